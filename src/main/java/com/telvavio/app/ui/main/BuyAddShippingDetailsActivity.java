/*
 * Collects a buyer's shipping address, quantity and payment choice for a product that arrives by
 * intent, validates it, and forwards it to a preview screen. onCreate inflates the layout into the
 * inherited main view, reads the "is_from_point" and "product_details" extras, and bindViews wires
 * the clickable views. Country, state and payment fields are filled by dialogs that call back into
 * the three listener methods, while the other fields are typed. The Next button runs isDataValid,
 * then showNextPage snapshots the form into a BuyShippingDetails that travels with the product and
 * flags to the preview, whose result decides whether this screen opens a returned URL or just
 * closes. productDetails must be present before payment selection or the quantity limit check,
 * since both dereference it.
 */
package com.telvavio.app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.model.BuyShippingDetails;
import com.telvavio.app.model.ProductDetail;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.fragment.SelectCountryDialog;
import com.telvavio.app.ui.fragment.SelectPaymentDialog;
import com.telvavio.app.ui.fragment.SelectStateDialog;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;

public class BuyAddShippingDetailsActivity extends BaseActivity implements View.OnClickListener,
        SelectCountryDialog.SelectCountryDialogListener, SelectStateDialog.SelectStateDialogListener,
        SelectPaymentDialog.SelectPaymentDialogListener {

    /**
     * Root of the inflated layout; every form view is looked up inside it rather than through the
     * activity.
     */
    private View contents;
    private TextView tvActionBarTitle;
    private EditText etAddShippingDetailsFirstName;
    private EditText etAddShippingDetailsLastName;
    private TextView tvAddShippingDetailsCountry;
    private TextView tvAddShippingDetailsState;
    private EditText etAddShippingDetailsAddr1;
    private EditText etAddShippingDetailsAddr2;
    private EditText etAddShippingDetailsCity;
    private EditText etAddShippingDetailsZip;
    private EditText etAddShippingDetailsComments;
    private EditText etAddShippingDetailsQuantity;
    private TextView ivAddShippingDetailsNext;
    /**
     * Set from the "product_details" extra and left null when that extra is absent, yet onClick
     * and isDataValid both call methods on it.
     */
    private ProductDetail productDetails;
    private TextView tvAvailableQuantity;
    private TextView tvSelectPaymentMethod;
    /**
     * Request code for the preview launch; onActivityResult ignores it and branches on resultCode
     * alone.
     */
    private static final int NEXT_SCREEN = 1132;

    /**
     * Comes from the "is_from_point" extra, false by default, and is passed unchanged to the
     * preview.
     */
    private boolean isFromPoints = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the BaseActivity overload that also takes a title string.
        super.onCreate(savedInstanceState, "Add Shipping Details");

        inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so explicit MATCH_PARENT params are supplied when adding it
        // to mainView.
        contents = inflater.inflate(
                R.layout.activity_buy_add_shipping_details, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);
        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "Add Shipping Details");
        showBackButton(true);
        isFromPoints = getIntent().getBooleanExtra("is_from_point", false);
        // Must run before the extra handling below, because tvAvailableQuantity is null until
        // bound.
        bindViews();

        if (getIntent().hasExtra("product_details")) {
            productDetails = (ProductDetail) getIntent().getSerializableExtra(
                    "product_details");
            // For example, a product whose max items is 5 shows " (Available Quantity: 5)" next to
            // the quantity field.
            tvAvailableQuantity.setText(" (Available Quantity: " + productDetails.getMax_items() + ")");
        }
    }

    private void bindViews() {
        etAddShippingDetailsFirstName = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsFirstName);
        etAddShippingDetailsLastName = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsLastName);
        tvAddShippingDetailsCountry = (TextView) contents
                .findViewById(R.id.tvAddShippingDetailsCountry);
        tvAddShippingDetailsState = (TextView) contents
                .findViewById(R.id.tvAddShippingDetailsState);
        etAddShippingDetailsCity = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsCity);
        etAddShippingDetailsAddr1 = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsAddr1);
        etAddShippingDetailsAddr2 = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsAddr2);
        etAddShippingDetailsZip = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsZip);
        etAddShippingDetailsComments = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsComments);
        etAddShippingDetailsQuantity = (EditText) contents
                .findViewById(R.id.etAddShippingDetailsQuantity);
        ivAddShippingDetailsNext = (TextView) contents
                .findViewById(R.id.ivAddShippingDetailsNext);
        tvAvailableQuantity = (TextView) contents
                .findViewById(R.id.tvAvailableQuantity);
        tvSelectPaymentMethod = (TextView) contents
                .findViewById(R.id.tvSelectPaymentMethod);
        // Only these four views react to taps; the remaining fields are plain text inputs.
        tvSelectPaymentMethod.setOnClickListener(this);
        tvAddShippingDetailsCountry.setOnClickListener(this);
        tvAddShippingDetailsState.setOnClickListener(this);
        ivAddShippingDetailsNext.setOnClickListener(this);

    }

    /**
     * Builds a fresh BuyShippingDetails from the trimmed text of every field and does not
     * navigate; onClick calls it only after isDataValid has passed, so the values are the
     * validated ones.
     */
    private BuyShippingDetails showNextPage() {

        BuyShippingDetails buyShippingDetails = new BuyShippingDetails();

        buyShippingDetails.setFirstName(etAddShippingDetailsFirstName.getText()
                .toString().trim());
        buyShippingDetails.setLatsName(etAddShippingDetailsLastName.getText()
                .toString().trim());
        buyShippingDetails.setCountry(tvAddShippingDetailsCountry.getText()
                .toString().trim());
        buyShippingDetails.setState(tvAddShippingDetailsState.getText()
                .toString().trim());
        buyShippingDetails.setAddr1(etAddShippingDetailsAddr1.getText()
                .toString().trim());
        buyShippingDetails.setAddr2(etAddShippingDetailsAddr2.getText()
                .toString().trim());
        buyShippingDetails.setCity(etAddShippingDetailsCity.getText()
                .toString().trim());
        buyShippingDetails.setZipcode(etAddShippingDetailsZip.getText()
                .toString().trim());
        buyShippingDetails.setComments(etAddShippingDetailsComments.getText()
                .toString().trim());
        buyShippingDetails.setQuantity(etAddShippingDetailsQuantity.getText()
                .toString().trim());
        buyShippingDetails.setPaymentOption(tvSelectPaymentMethod.getText()
                .toString().trim());

        return buyShippingDetails;

    }

    private void showSelectCountryDialog() {

        FragmentManager fm = getSupportFragmentManager();
        SelectCountryDialog countryDialog = new SelectCountryDialog();
        countryDialog.show(fm, "fragment_select_country");

    }

    /**
     * The product id is handed to the dialog's constructor; onClick supplies
     * productDetails.getId().
     */
    private void showSelectPaymentMethodDialog(String pid) {
        FragmentManager fm = getSupportFragmentManager();
        SelectPaymentDialog countryDialog = new SelectPaymentDialog(pid);
        countryDialog.show(fm, "fragment_select_payment");


    }

    @Override
    public void onFinishSelectCountryDialog(String text) {
        // Clears any error isDataValid left on this view, so a new choice removes the old warning.
        tvAddShippingDetailsCountry.setText(text);
        tvAddShippingDetailsCountry.setError(null);
        L.v("Selected Country-->" + text);
    }

    private void showSelectStateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        SelectStateDialog countryDialog = new SelectStateDialog();
        // Shows under the same tag as the country dialog.
        countryDialog.show(fm, "fragment_select_country");
    }

    @Override
    public void onFinishSelectStateDialog(String text) {
        // Writes the chosen state and clears any earlier validation error on it.
        tvAddShippingDetailsState.setText(text);
        tvAddShippingDetailsState.setError(null);
        L.v("Selected State-->" + text);
    }

    @Override
    public void onFinishSelectPaymentDialog(String text) {

        L.e("payment method ::" + text);
        // The chosen method becomes the text that isDataValid checks for emptiness and
        // showNextPage copies.
        tvSelectPaymentMethod.setText(text);
        tvSelectPaymentMethod.setError(null);
    }

    /**
     * Checks fields top to bottom and stops at the first failure: that view gets focus plus an
     * inline error, or a toast for an empty country, state or payment choice, since those are
     * picked through dialogs. Returns true only when every check passes, and each call may leave
     * one error shown.
     */
    public boolean isDataValid() {

        boolean isValid = false;
        // Each text field is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(etAddShippingDetailsFirstName.getText().toString().trim())) {
            etAddShippingDetailsFirstName.requestFocus();
            etAddShippingDetailsFirstName.setError("Enter First Name");

        } else if (!Utils.pss.matcher(etAddShippingDetailsFirstName.getText().toString().trim()).matches()) {
            etAddShippingDetailsFirstName.requestFocus();
            etAddShippingDetailsFirstName.setError("First Name should not contain some special characters");

        } else if (TextUtils.isEmpty(etAddShippingDetailsLastName.getText().toString().trim())) {

            etAddShippingDetailsLastName.requestFocus();
            etAddShippingDetailsLastName.setError("Enter Last Name");

        } else if (!Utils.pss.matcher(etAddShippingDetailsLastName.getText().toString().trim()).matches()) {

            etAddShippingDetailsLastName.requestFocus();
            etAddShippingDetailsLastName.setError("Last Name should not contain some special characters");

        } else if (TextUtils.isEmpty(tvAddShippingDetailsCountry.getText().toString().trim())) {

            tvAddShippingDetailsCountry.requestFocus();
            Toast.makeText(getContext(), "Select Country", Toast.LENGTH_LONG).show();

        } else if (!Utils.pss.matcher(tvAddShippingDetailsCountry.getText().toString().trim()).matches()) {
            tvAddShippingDetailsCountry.requestFocus();
            tvAddShippingDetailsCountry.setError("Country Name should not contain some special characters");
        } else if (TextUtils.isEmpty(tvAddShippingDetailsState.getText().toString().trim())) {
            tvAddShippingDetailsState.requestFocus();
            Toast.makeText(getContext(), "Select State", Toast.LENGTH_LONG).show();

        } else if (!Utils.pss.matcher(tvAddShippingDetailsState.getText().toString().trim()).matches()) {
            tvAddShippingDetailsState.requestFocus();
            tvAddShippingDetailsState.setError("State Name should not contain some special characters");

        } else if (TextUtils.isEmpty(etAddShippingDetailsCity.getText().toString().trim())) {

            etAddShippingDetailsCity.requestFocus();
            etAddShippingDetailsCity.setError("Enter City");

        } else if (!Utils.pss.matcher(etAddShippingDetailsCity.getText().toString().trim()).matches()) {

            etAddShippingDetailsCity.requestFocus();
            etAddShippingDetailsCity.setError("City Name should not contain some special characters");
        } else if (TextUtils.isEmpty(etAddShippingDetailsAddr1.getText().toString().trim())) {

            etAddShippingDetailsAddr1.requestFocus();
            etAddShippingDetailsAddr1.setError("Enter Address 1");

        } else if (!Utils.pss.matcher(etAddShippingDetailsAddr1.getText().toString().trim()).matches()) {

            etAddShippingDetailsAddr1.requestFocus();
            etAddShippingDetailsAddr1.setError("Address 1 Name should not contain some special characters");

        } else if (!(Utils.pss.matcher(etAddShippingDetailsAddr2.getText().toString().trim()).matches())) {

            etAddShippingDetailsAddr2.requestFocus();
            etAddShippingDetailsAddr2.setError("Address 2 Name should not contain some special characters");

        } else if (TextUtils.isEmpty(etAddShippingDetailsZip.getText().toString().trim())) {

            etAddShippingDetailsZip.requestFocus();
            etAddShippingDetailsZip.setError("Enter Zip Code");

        } else if (!Utils.pss.matcher(etAddShippingDetailsZip.getText().toString().trim()).matches()) {

            etAddShippingDetailsZip.requestFocus();
            etAddShippingDetailsZip.setError("Zip should not contain some special characters");

        } else if (!Utils.isValidZipCode(etAddShippingDetailsZip.getText().toString().trim())) {

            etAddShippingDetailsZip.requestFocus();
            etAddShippingDetailsZip.setError("Enter Valid Zip Code");

        } else if (!Utils.pss.matcher(etAddShippingDetailsComments.getText().toString().trim()).matches()) {

            etAddShippingDetailsComments.requestFocus();
            etAddShippingDetailsComments.setError("Comments should not contain some special characters");

        } else if (TextUtils.isEmpty(etAddShippingDetailsQuantity.getText().toString().trim())) {

            etAddShippingDetailsQuantity.requestFocus();
            etAddShippingDetailsQuantity.setError("Enter Quantity");

        } else if (!Utils.pss.matcher(etAddShippingDetailsQuantity.getText().toString().trim()).matches()) {
            etAddShippingDetailsQuantity.requestFocus();
            etAddShippingDetailsQuantity.setError("Quantity should not contain some special characters");

        } else if (!isInteger(etAddShippingDetailsQuantity.getText().toString().trim())) {
            etAddShippingDetailsQuantity.requestFocus();
            etAddShippingDetailsQuantity.setError("Enter Valid Quantity");

        } else if (Integer.parseInt(etAddShippingDetailsQuantity.getText().toString().trim()) <= 0) {

            etAddShippingDetailsQuantity.requestFocus();
            etAddShippingDetailsQuantity.setError("Need to add atleast one quantity");
        } else if (Integer.parseInt(productDetails.getMax_items().toString()) < Integer.parseInt(etAddShippingDetailsQuantity.getText().toString().trim())) {
            etAddShippingDetailsQuantity.requestFocus();
            etAddShippingDetailsQuantity.setError("Requested quantity is out of limit");

        } else if (TextUtils.isEmpty(tvSelectPaymentMethod.getText().toString().trim())) {
            tvSelectPaymentMethod.requestFocus();
            Toast.makeText(getContext(), "Select payment method", Toast.LENGTH_LONG).show();

        } else if (!TextUtils.isEmpty(etAddShippingDetailsFirstName.getText().toString().trim())) {
            isValid = true;
        }


        return isValid;

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the three selector views open dialogs, and Next validates before
        // navigating.
        switch (v.getId()) {
            case R.id.tvAddShippingDetailsCountry:
                showSelectCountryDialog();
                break;
            case R.id.tvAddShippingDetailsState:
                showSelectStateDialog();
                break;
            case R.id.tvSelectPaymentMethod:
                showSelectPaymentMethodDialog(productDetails.getId());
                break;
            case R.id.ivAddShippingDetailsNext:
                // On a failed check the user stays here with the error shown and nothing is
                // launched.
                if (isDataValid()) {
                    Intent intent = new Intent(BuyAddShippingDetailsActivity.this,
                            BuyShippingPreviewActivity.class);
                    intent.putExtra("buy_shipping_details", showNextPage());
                    intent.putExtra("product_details", productDetails);
                    intent.putExtra("is_from_point", isFromPoints);
                    // Forwarded only when the incoming intent carried it, so the preview sees the
                    // same presence or absence.
                    if (getIntent().hasExtra("store_points")){
                        intent.putExtra("store_points", getIntent().getStringExtra("store_points"));
                    }
                    // Launched for a result so this screen can react when the preview closes.
                    startActivityForResult(intent, NEXT_SCREEN);
                }

                break;

            default:
                break;
        }
        // Runs after the switch for every click, including ids the switch ignores.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK expects data holding a "url" extra; that URL is opened with ACTION_VIEW and
        // this screen closes.
        switch (resultCode) {
            case Activity.RESULT_OK:

                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(data.getStringExtra("url")));
                startActivity(intent1);
                finish();


                break;
            // Backing out of the preview closes this screen too, returning past the shipping form.
            case Activity.RESULT_CANCELED:

                finish();

                break;
            // Any other result code leaves the form open with its entries intact.
            default:
                break;
        }
    }

    /**
     * Returns the activity itself, used as the context for the validation toasts.
     */
    private Context getContext() {
        return this;
    }

    /**
     * True when Integer.parseInt accepts the text: "12" and "-3" give true, while "" or "abc"
     * throw NumberFormatException and give false.
     */
    private static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}

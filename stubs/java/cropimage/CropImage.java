// Stand-in for an image-crop library's CropImage screen (started by Utils.startCropImage for result Utils.CROP_IMAGE):
// shows the picture, and Save crops the largest centred square and writes it as a JPEG. It is not the
// real library.
package cropimage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CropImage extends Activity {

	/** Extra holding the picture's path: the source in the starting intent, the cropped file in the result. */
	public static final String IMAGE_PATH = "image-path";

	private static final String TAG = "CropImage";

	private String imagePath;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		if (imagePath != null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);

		Button btnCancel = new Button(this);
		btnCancel.setText("Cancel");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		Button btnSave = new Button(this);
		btnSave.setText("Save");
		btnSave.setEnabled(bitmap != null);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(btnSave, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		setResult(RESULT_CANCELED);
	}

	/** Crops the largest centred square, writes it beside the source (or in the cache dir) and returns its path. */
	private void save() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);

		File source = new File(imagePath);
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		name = (dot > 0 ? name.substring(0, dot) : name) + "_crop.jpg";
		File dir = source.getParentFile();
		if (dir == null || !dir.canWrite()) {
			dir = getCacheDir();
		}
		File out = new File(dir, name);

		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (IOException e) {
			Log.e(TAG, "Cannot write " + out + ": " + e.getMessage());
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, out.getAbsolutePath()));
		finish();
	}
}

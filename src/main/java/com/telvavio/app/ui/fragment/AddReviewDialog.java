package com.telvavio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvavio.app.R;

/**
 * Shows a title field, a rating bar and a comment field, and hands the entered values to the host
 * activity when the keyboard's Done action fires.
 */
public class AddReviewDialog extends DialogFragment implements TextView.OnEditorActionListener
{

	/**
	 * Dialog for adding a review: a title field, a rating bar and a comment field.
	 */
	private EditText etAddReviewTitle, etAddReviewComment;
	private RatingBar ratingBarAddReviewVote;

	public AddReviewDialog()
	{
		// Empty constructor required for DialogFragment
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_add_review, container);
		etAddReviewTitle = (EditText) view.findViewById(R.id.etAddReviewTitle);
		ratingBarAddReviewVote = (RatingBar) view.findViewById(R.id.ratingBarAddReviewVote);
		etAddReviewComment = (EditText) view.findViewById(R.id.etAddReviewComment);
		getDialog().setTitle(R.string.add_review_dialog_title);
		etAddReviewTitle.requestFocus();
		// Opens the keyboard together with the dialog, so the focused title field can be typed
		// into at once.
		getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		etAddReviewTitle.setOnEditorActionListener(this);
		etAddReviewComment.setOnEditorActionListener(this);
		return view;
	}

	/**
	 * NEXT moves focus to the comment field, and DONE delivers the review and closes the dialog.
	 * Returning true marks the action as handled. Any other action returns false so the default
	 * handling runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (EditorInfo.IME_ACTION_NEXT == actionId)
		{
			// Move focus from the title to the comment field
			etAddReviewComment.requestFocus();
			return true;
		}

		if (EditorInfo.IME_ACTION_DONE == actionId)
		{
			// Return input text back to activity through the implemented
			// listener
			AddReviewDialogListener listener = (AddReviewDialogListener) getActivity();
			// Title and comment are passed as typed, so either may be empty. The rating is the
			// RatingBar's float value.
			listener.onFinishAddReviewDialog(etAddReviewTitle.getText().toString(), ratingBarAddReviewVote.getRating(),
					etAddReviewComment.getText().toString());
			// Close the dialog and return back to the parent activity
			dismiss();
			return true;
		}

		return false;
	}

	/* Implemented by the host activity to receive the entered review */
	public interface AddReviewDialogListener
	{
		void onFinishAddReviewDialog(String title, float vote, String comment);
	}
}

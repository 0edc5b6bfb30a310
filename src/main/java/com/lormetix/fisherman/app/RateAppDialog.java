/*
 * Builds the rate-this-app dialog: a prompt naming the app and a rating bar handled by
 * RatingChangeListener. When the "quit" argument is true, it also adds an exit button that
 * finishes the activity through FinishOnClickListener.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.BaseDialogFragment;

public class RateAppDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		FragmentActivity context = getActivity();
		Bundle b = getArguments();
		boolean finish = false;
		// With no arguments, "quit" counts as false and no exit button is added.
		if (b != null) {
			finish = b.getBoolean("quit");
		}

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.rate_app_layout, null, false);

		TextView textView = (TextView)dialogView.findViewById(R.id.ratingText);
		// The rate_it string is formatted with the app name as its argument.
		textView.setText(getString(R.string.rate_it, getString(R.string.app_name)));

		RatingBar ratingBar = (RatingBar)dialogView.findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, context));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(dialogView);
		// Cancel only closes the dialog. Rating is handled as the bar changes, not on a button.
		builder.setNegativeButton(android.R.string.cancel, null);
		context = getActivity();
		// The exit button appears only when "quit" was set and getActivity() returns non-null.
		if (finish && context != null) {
			builder.setPositiveButton(R.string.exit_title, new FinishOnClickListener(this, context));
		}
		
		return builder.create();
	}
}

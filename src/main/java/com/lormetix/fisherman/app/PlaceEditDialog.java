/*
 * Edits a PlaceItem passed in the arguments, where id 0 means a new place and a positive id an
 * existing one. The coordinates field is read-only; coordinates arrive through onActivityResult
 * with request code 103, which stores them in place and starts a background time-zone lookup that
 * fills the GMT field. The value 111 in place.gmtOffset marks an offset that is not set: the GMT
 * field stays empty on open and shows "0" after a lookup. When a callback is set, onStart replaces
 * the OK handler with PlaceSaveClickListener, which reads the edit fields.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.NetworkUtils;

import java.io.IOException;

public class PlaceEditDialog extends com.lormetix.common.BaseDialogFragment
{
	EditText nameEdit;
	EditText gmtEdit;
	EditText commentEdit;

	private EditText coordinatesEdit;

	PlaceItem place;

	//  Insert - when id = 0
	//  Update - when id > 0
	public static PlaceEditDialog newInstance(PlaceItem place)
	{
		PlaceEditDialog dlg = new PlaceEditDialog();

		Bundle args = new Bundle();
		args.putParcelable("place", place);
		dlg.setArguments(args);

		return dlg;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments a blank PlaceItem is edited, which counts as a new place since its id
        // is 0.
        if (args != null) place = (PlaceItem)args.getParcelable("place");
	    else place = new PlaceItem();

        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.edit_place, null);

	    nameEdit = customView.findViewById(R.id.editPlaceName);
	    nameEdit.setText(String.valueOf(place.name));

	    gmtEdit = customView.findViewById(R.id.editPlaceGmt);
	    // A stored offset of 111 leaves the field empty rather than showing that number.
	    if (place.gmtOffset != 111) gmtEdit.setText(String.valueOf(place.gmtOffset));

	    commentEdit = customView.findViewById(R.id.editPlaceComment);
	    commentEdit.setText(place.comment);

	    coordinatesEdit = customView.findViewById(R.id.editPlaceCoordinates);
	    // Removing the key listener stops typing, so coordinates change only through the location
	    // result.
	    coordinatesEdit.setKeyListener(null);

	    // Coordinates are shown only for saved places, and (0, 0) is treated as no coordinates.
	    if (place.id > 0 && (place.latitude != 0 || place.longitude != 0))
		    coordinatesEdit.setText(AppSettings.formatCoordinates(getActivity(), place.latitude, place.longitude, false));

	    ImageButton coordinatesBtn = customView.findViewById(R.id.btnCoordinates);
	    coordinatesBtn.setOnClickListener(new OpenLocationClickListener(this));

	    ImageButton gmtBtn = customView.findViewById(R.id.btnGmt);
	    gmtBtn.setOnClickListener(new ActionClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	    if (place.id == 0) builder.setTitle(R.string.menu_new);
	    else builder.setTitle(R.string.menu_edit);

        builder.setView(customView);

        // A null listener would close the dialog on OK; onStart replaces it when a callback is
        // present.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        Dialog result = builder.create();

		// ADJUST_RESIZE shrinks the dialog window instead of letting the keyboard cover the
		// fields.
		if (result.getWindow() != null) result.getWindow().setSoftInputMode
        (
	        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		);

        return result;
    }

    @Override
	public void onStart()
	{
		super.onStart();

		// Without a callback the default OK behaviour remains and the dialog just closes.
		if (callback == null) return;

		// Свой обработчик на кнопку Ок
        AlertDialog dialog = (AlertDialog) getDialog();
        // The button exists only after the dialog is shown, hence onStart; a listener set directly
        // on it keeps the dialog open until PlaceSaveClickListener dismisses it, for example after
        // validation.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new PlaceSaveClickListener(this, dialog));
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the location request is handled; a result other than RESULT_OK leaves the place
		// unchanged.
		if (requestCode != 103) return;
		if (resultCode == Activity.RESULT_OK)
		{
			Bundle extras = data.getExtras();
			Activity activity = getActivity();
			if (extras == null || activity == null) return;

			place.latitude = extras.getDouble("latitude");
			place.longitude = extras.getDouble("longitude");
			coordinatesEdit.setText(AppSettings.formatCoordinates(activity, place.latitude, place.longitude, false));
			// The new coordinates are stored first because the lookup reads them from place.
			lookupGmt();
		}
	}

	final void lookupGmt()
	{
		// The lookup is skipped offline and for (0, 0), leaving the GMT field as it was.
		if (!NetworkUtils.isOnline(getActivity())) return;

		if (place.latitude == 0 && place.longitude == 0) return;

		new GmtLookupTask().execute();
	}

	@SuppressLint("StaticFieldLeak")
	private class GmtLookupTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... params)
		{
			// An IOException leaves the offset at 0, which is then stored as 111; for example a
			// result of 10800 is stored as is, while a failure shows "0" in the field.
			int offsetSeconds = 0;
			try { offsetSeconds = TimezoneOffsetFetcher.fetchGmtOffset(String.valueOf(place.latitude), String.valueOf(place.longitude)); }
			catch (IOException ignored) {}

			place.gmtOffset = (offsetSeconds == 0) ? 111 : offsetSeconds;

			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The non-cancelable progress dialog blocks input until onPostExecute closes it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getResources().getString(R.string.get_gmt_message));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.hide();
				progressDialog.dismiss();
			}

			// Runs on the UI thread after doInBackground, so place.gmtOffset written there is
			// visible here.
			if (place.gmtOffset != 111) gmtEdit.setText(String.valueOf(place.gmtOffset));
			else gmtEdit.setText("0");
		}
	}
}

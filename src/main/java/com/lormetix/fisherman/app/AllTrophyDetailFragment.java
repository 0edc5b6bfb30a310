/*
 * Builds the detail screen of one trophy from the "trophy" parcelable argument: its date, fish,
 * weight, length and place as text, and its photo fetched from a web address made from the stored
 * photo path. The place button shows only when the place has coordinates, and its
 * AllTrophyPlaceClickListener comes back through the static openLocation to open the map.
 */
package com.lormetix.fisherman.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.DateUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.NetworkUtils;

/**
 * Shows one trophy read from the "trophy" parcelable. With no bundle from getArguments(), a blank TrophyItem
 * is shown instead.
 */
public class AllTrophyDetailFragment extends Fragment
{
	// Lets the place button's listener open the map for the trophy's place.
	static void openLocation(AllTrophyDetailFragment fragment, PlaceItem item)
	{
		// The listener is a separate class, so this static bridge is how it reaches the private
		// instance method.
		fragment.openLocation(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		TrophyItem trophy;

		// getParcelable may still give null when the bundle has no "trophy" key; the branch at the
		// null check below handles that.
		if (args != null)
			trophy = args.getParcelable("trophy");
		else
			trophy = new TrophyItem(); 
		
		AppSettings prefs = AppSettings.getInstance();
		View view = inflater.inflate(R.layout.fragment_alltrophyitem_detail, container, false);

		TextView trophyDate = (TextView) view.findViewById(R.id.trophyDate);
		TextView trophyFish = (TextView) view.findViewById(R.id.trophyFish);
		trophyFish.setTextIsSelectable(true);
		TextView trophyWeight = (TextView) view.findViewById(R.id.trophyWeight);
		TextView trophyLength = (TextView) view.findViewById(R.id.trophyLength);
		TextView placeName = (TextView) view.findViewById(R.id.trophyPlace);
		ImageView photoView = (ImageView) view.findViewById(R.id.imageTrophy);
		ImageView mapButton = (ImageView) view.findViewById(R.id.placeBtn);
		
		String photoPath = "";
		String date = "";
		String weight = "";
		String length = "";
		String fish = "";
		String place = "";
		
		if (trophy != null)
		{
			PlaceItem placeItem = trophy.place;
			// A place at latitude 0 and longitude 0 counts as having no location, so there is
			// nothing to show on the map.
			if ((placeItem.latitude == 0) && (placeItem.longitude == 0))
				mapButton.setVisibility(View.GONE);
			else
				mapButton.setVisibility(View.VISIBLE);

			// A date of 0 formats as an empty text.
			date = DateUtils.formatLongDate(trophy.date);
			weight = prefs.formatWeight(trophy.weight);
			length = prefs.formatLength(trophy.length);
			fish = trophy.fish.name;
			place = placeItem.name;
			photoPath = trophy.photo;
			
			mapButton.setOnClickListener(new AllTrophyPlaceClickListener(this, trophy));
		}
		else
		{
			mapButton.setVisibility(View.GONE);
		}

		trophyDate.setText(date);
		trophyFish.setText(fish);
		trophyWeight.setText(weight);
		trophyLength.setText(length);
		placeName.setText(place);

		// Устанавливаем фотографию, если она есть.
		FragmentActivity activity = getActivity();
		
		// With no photo path the image view stays as the layout left it.
		if ((activity != null) && (!TextUtils.isEmpty(photoPath)))
		{
			// When onlyWifi is false, the photo loads without checking the network.
			if (!prefs.onlyWifi || NetworkUtils.isOnline(activity))
			{
				String photoUrl = "http://trophy-photos.example/" + photoPath;
				// With placeholder 0 and placeholderFirst, the view is emptied while the download
				// runs and stays empty if it fails; 120 scales the picture down to fit 120 by 120.
				ImageLoader.loadImage(getActivity(), false, true, photoUrl, 0, 120, photoView, true);
			}
		}

		setRetainInstance(true);
		
		return view;
	}
		
	private void openLocation(PlaceItem item)
	{
		// The map opens only when the Play services check passes.
		if (LocationChecker.getInstance().checkPlayServices(getActivity()))
		{
			Intent localIntent = new Intent(getActivity(), LocationActivity.class);
			Bundle localBundle = new Bundle();
			localBundle.putDouble("latitude", item.latitude);
			localBundle.putDouble("longitude", item.longitude);
			localBundle.putString("place_name", item.name);
			localBundle.putBoolean("place_show", true);
			localIntent.putExtras(localBundle);
			startActivity(localIntent);
		}
	}
}

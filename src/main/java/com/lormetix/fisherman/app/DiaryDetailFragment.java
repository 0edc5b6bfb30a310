/*
 * Shows one fishing trip, chosen by the "item_id" argument, and lets the user share it. Creating
 * the view starts DiaryLoadTask, which reads the trip row and its photos from the database in the
 * background. On the UI thread it then fills the text fields, moon image, place button, main photo
 * and horizontal photo strip. The task writes diaryItem and photoList, which the UI, the strip
 * adapter and the share action read afterwards. Sharing sends the labelled non-empty fields as
 * text, plus a content URI for each photo.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormetix.common.CustomImageView;
import com.lormetix.common.DateUtils;
import androidx.core.content.FileProvider;
import com.lormetix.common.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class DiaryDetailFragment extends Fragment {

    /**
     * -1 means no trip; it stays so when the arguments lack "item_id", and then nothing is loaded.
     */
    private long itemId;
    private FishermanDatabase dbHelper;
    private PhotoAdapter photoAdapter;
    private RecyclerView recyclerView;
    /**
     * Set by the background load; it becomes an empty DiaryItem when no row matches.
     */
    DiaryItem diaryItem;
    /**
     * Null until a trip is found; it holds the trip's own photo, if any, at index 0, followed by
     * the extra photos.
     */
    private PhotoList photoList;
    private TextView dateText;
    private TextView dateEndText;
    private TextView placeText;
    private TextView weightText;
    private TextView commentText;
    private TextView temperatureText;
    private TextView pressureText;
    private TextView humidityText;
    private TextView cloudinessText;
    private TextView windText;
    private TextView precipitationText;
    private TextView moonText;
    private ImageView moonImage;
    private ImageView diaryImage;
    private ImageView placeButton;
    /**
     * Size used for the main photo, taken from settings.
     */
    private int thumbSize;
    /**
     * Size passed to the loader for each strip thumbnail.
     */
    private int imageSize;
    private final AppSettings settings = AppSettings.getInstance();

    public DiaryDetailFragment() {
        itemId = -1L;
    }

    private void shareDiary() {
        // An id at or below zero never loads a trip, and photoList stays unset until a trip is
        // found and loaded; sharing stops here in both cases.
        if (itemId <= 0 || photoList == null) {
            return;
        }
        FragmentActivity activity = getActivity();

        Intent intent;
        ArrayList<Uri> imageUris = new ArrayList<>();
        // With photos, the intent sends several images with a FileProvider content URI per file;
        // without photos it sends text only.
        if (photoList.count() > 0) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            for (int i = 0; i < photoList.count(); ++i) {
                imageUris.add(FileProvider.getUriForFile(activity, "com.lormetix.fisherman.app.provider",
                        new File(photoList.get(i).filePath)));
            }
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
        }

        Resources res = getResources();
        // The labels and values are parallel arrays of 12 entries; buildShareText pairs them by
        // index, so a new field needs an entry at the same place in both.
        int[] stringsResIds = { R.string.text_date_begin, R.string.text_date_end, R.string.text_place_name,
                R.string.text_weight_name, R.string.pref_title_temperature, R.string.pref_title_pressure,
                R.string.humidity, R.string.cloudiness, R.string.wind, R.string.text_comment_name,
                R.string.precipitation, R.string.moon };
        String[] strings = {
                DateUtils.formatFullDate(diaryItem.date),
                DateUtils.formatFullDate(diaryItem.dateEnd),
                diaryItem.place.toString(),
                settings.formatWeightFloat(diaryItem.weight),
                settings.formatTemperature(diaryItem.temperature, false, true),
                settings.formatPressure(diaryItem.pressure, false, true),
                settings.formatPercent(diaryItem.humidity, true),
                settings.formatPercent(diaryItem.cloudiness, true),
                settings.formatWind(activity, diaryItem.windPower, diaryItem.windDirection),
                diaryItem.comment, diaryItem.precipitation,
                settings.getMoonPhase(activity,
                        MoonPhaseCalculator.getPhase(DateUtils.longToDate(diaryItem.date)))
        };
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(res, stringsResIds, strings));
        // From Android N, file paths are shared as content URIs, so the receiver needs read
        // permission on them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The stream extra is added even when the list is empty, as in a text-only share.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                shareDiary();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Fragment:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageSize = 120;
        // The main image uses the size from settings; strip items use the fixed 120.
        thumbSize = settings.getImageSize();

        Context context = getActivity();
        dbHelper = FishermanDatabase.getInstance(context);

        Bundle args = getArguments();
        // A missing argument leaves -1, which skips the load in onCreateView.
        itemId = (args != null && args.containsKey("item_id"))
                ? getArguments().getLong("item_id")
                : -1;

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diaryitem_detail, container, false);

        dateText = view.findViewById(R.id.diaryDate);
        dateEndText = view.findViewById(R.id.diaryDateEnd);
        placeText = view.findViewById(R.id.diaryPlace);
        weightText = view.findViewById(R.id.diaryWeight);
        commentText = view.findViewById(R.id.diaryComment);
        precipitationText = view.findViewById(R.id.diaryPrecipitation);
        temperatureText = view.findViewById(R.id.diaryTemperature);
        pressureText = view.findViewById(R.id.diaryPressure);
        humidityText = view.findViewById(R.id.diaryHumidity);
        cloudinessText = view.findViewById(R.id.diaryCloudiness);
        windText = view.findViewById(R.id.diaryWind);
        moonText = view.findViewById(R.id.diaryMoon);
        moonImage = view.findViewById(R.id.imageMoon);
        diaryImage = view.findViewById(R.id.imageDiary);

        placeButton = view.findViewById(R.id.placeBtn);

        recyclerView = view.findViewById(R.id.recycleView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // The adapter is created here but attached only after the load finds more than one photo.
        photoAdapter = new PhotoAdapter();

        if (itemId >= 0) {
            // Runs on every view creation, so a rebuilt view loads the trip again.
            new DiaryLoadTask().execute(itemId);
        }

        return view;
    }

    // Private:

    @SuppressLint("StaticFieldLeak")
    class DiaryLoadTask extends AsyncTask<Long, Void, Void> {

        /**
         * Stays false when no row matches, and onPostExecute then leaves the screen unfilled.
         */
        private boolean found = false;
        Context context;
        private long diaryId;
        private int moonPhase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context = getActivity();
            // Detaches the strip before photoList is replaced, so the adapter does not bind from a
            // list that is changing.
            recyclerView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Long... params) {
            diaryId = params[0];

            // загружаем поездку
            DiaryTable diary = (DiaryTable) dbHelper.getTable("diary");
            Cursor c = dbHelper.rawQuery(diary.getBaseQuery() + " WHERE A1._id=" + diaryId);
            // An empty cursor leaves found false and photoList untouched, so sharing stays blocked
            // for an unloaded trip.
            if (!c.moveToFirst()) {
                diaryItem = new DiaryItem();
                c.close();
                return null;
            }
            found = true;

            diaryItem = new DiaryItem(c);
            // The moon phase comes from the trip's start date and is computed here, off the UI
            // thread.
            moonPhase = MoonPhaseCalculator.getPhase(DateUtils.longToDate(diaryItem.date));
            c.close();

            // загружаем фотографии поездки
            PhotoTable pt = (PhotoTable) dbHelper.getTable("photo");
            photoList = pt.findPhotos(0, diaryId);
            if (!TextUtils.isEmpty(diaryItem.photo)) {
                // The trip's own photo goes first, so index 0 is the main image.
                photoList.insert(new PhotoItem(diaryItem.photo), 0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignored) {
            super.onPostExecute(ignored);
            if (found) {
                dateText.setText(DateUtils.formatFullDate(diaryItem.date));
                dateEndText.setText(DateUtils.formatFullDate(diaryItem.dateEnd));
                placeText.setText(diaryItem.place.toString());
                weightText.setText(settings.formatWeightFloat(diaryItem.weight));
                temperatureText.setText(settings.formatTemperature(diaryItem.temperature, false, true));
                pressureText.setText(settings.formatPressure(diaryItem.pressure, false, true));
                humidityText.setText(settings.formatPercent(diaryItem.humidity, true));
                cloudinessText.setText(settings.formatPercent(diaryItem.cloudiness, true));
                windText.setText(settings.formatWind(context, diaryItem.windPower, diaryItem.windDirection));
                commentText.setText(diaryItem.comment);
                precipitationText.setText(diaryItem.precipitation);
                moonText.setText(settings.getMoonPhase(context, moonPhase));
                // The phase number picks the asset, so phase 3 loads "weather/moon_3.png".
                ImageLoader.loadImage(getActivity(), true, false, "weather/moon_" + moonPhase + ".png",
                        0, 0, moonImage, true);

                // The map button appears only for a stored place whose coordinates are not both
                // zero.
                if (diaryItem.place.id != 0 && (diaryItem.place.latitude != 0 || diaryItem.place.longitude != 0)) {
                    placeButton.setVisibility(View.VISIBLE);
                    placeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLocation(diaryItem.place);
                        }
                    });
                } else {
                    placeButton.setVisibility(View.GONE);
                }

                photoAdapter.notifyDataSetChanged();
                // With zero or one photo the strip is hidden, since one photo already fills the
                // main image.
                if (photoList.count() <= 1) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setAdapter(photoAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // The first photo is the trip's own one when it has one, else the first extra.
                if (photoList.count() > 0) {
                    loadImage(photoList.get(0).filePath, diaryImage, thumbSize);
                }
            }
        }

    }

    /**
     * Decodes a bitmap sampled to size by size only if the file exists; otherwise the view keeps
     * its current image.
     */
    private void loadImage(String path, ImageView image, int size) {
        File f = new File(path);
        if (f.exists()) {
            image.setImageBitmap(ImageLoader.decodeSampledBitmap(path, size, size));
        }
    }

    // Открыть карту.
    private void openLocation(PlaceItem place) {
        LocationChecker locationChecker = LocationChecker.getInstance();
        if (locationChecker.checkPlayServices(getActivity())) {
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            Bundle args = new Bundle();
            args.putDouble("latitude", place.latitude);
            args.putDouble("longitude", place.longitude);
            args.putString("place_name", place.name);
            args.putBoolean("place_show", true);
            // Unlike the trophy list, this flag asks the map for the exact place.
            args.putBoolean("place_exactly", true);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Builds one "Label: value" line per field and skips null or empty values, so a trip with no
     * comment gets no comment line.
     */
    private String buildShareText(Resources res, int[] resIds, String[] strings) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < resIds.length; ++i) {
            if (!TextUtils.isEmpty(strings[i])) {
                b.append(res.getString(resIds[i]));
                b.append(": ");
                b.append(strings[i]);
                b.append("\n");
            }
        }
        return b.toString();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            PhotoItem p = photoList.get(position);
            ImageLoader.loadImage(getActivity(), false, false, p.filePath, 0, imageSize, holder.image, true);
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.galery_item, null);
            return new PhotoHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // The adapter is attached only after a successful load, so photoList is set by the
            // time this runs.
            return photoList.count();
        }

        class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected final CustomImageView image;

            PhotoHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Tapping a thumbnail shows that photo in the main image at the main size.
                loadImage(photoList.get(position).filePath, diaryImage, thumbSize);
            }

        }

    }

}

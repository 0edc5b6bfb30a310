/*
 * Shows one trophy's details, photos and place, and lets the user share them. onCreate takes the
 * trophy id from the "item_id" argument and onViewCreated starts LoadTrophyTask. The task reads
 * the trophy row and its photo list on a background thread into the trophy and photos fields. Its
 * onPostExecute then fills the text views, the place button, the main image and a horizontal photo
 * strip. Sharing and the gallery read those same fields, so they have data only once loading has
 * found the trophy.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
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

/**
 * Фрагмент отображения деталей трофея.
 */
public class TrophyDetailFragment extends Fragment {
    private final AppSettings settings;
    /**
     * -1 means there is no trophy to load; onCreate sets it from "item_id".
     */
    private long trophyId;
    TrophyItem trophy;
    private FishermanDatabase database;
    /**
     * Holds the trophy's own photo first, when it has one, followed by its extra photos.
     */
    private PhotoList photos;

    private TextView dateView;
    private TextView fishView;
    private TextView weightView;
    private TextView lengthView;
    private TextView placeView;
    private TextView commentView;
    private ImageView trophyImage;
    private ImageView placeButton;
    /**
     * Image size passed to ImageLoader for each item of the photo strip.
     */
    private int thumbSize;
    /**
     * Target size used when decoding the main trophy image.
     */
    private int screenWidth;
    private RecyclerView photoRecycler;

    private PhotoGalleryAdapter galleryAdapter;

    public TrophyDetailFragment() {
        trophyId = -1;
        settings = AppSettings.getInstance();
    }

    /**
     * Отправка информации о трофее в другие приложения.
     */
    private void shareTrophy() {
        // photos stays unset until a trophy is found and loaded.
        if (trophyId <= 0L || photos == null) {
            return;
        }
        Intent sendIntent;
        final FragmentActivity activity = getActivity();
        final ArrayList<Uri> photoUris = new ArrayList<>();
        // With photos, all images are sent as content URIs made by FileProvider. getUriForFile
        // throws IllegalArgumentException when a file lies outside the paths configured for that
        // provider.
        if (photos.count() > 0) {
            sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("image/*");
            for (int i = 0; i < photos.count(); i++) {
                photoUris.add(FileProvider.getUriForFile(activity, "com.lormetix.fisherman.app.provider",
                        new File(photos.get(i).filePath)));
            }
        } else {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
        }

        // Labels and values are paired by index; buildShareText leaves out any pair whose value is
        // empty.
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(getResources(),
                new int[] {
                        R.string.text_date,
                        R.string.text_fish_name,
                        R.string.text_weight_name,
                        R.string.text_length_name,
                        R.string.text_place_name,
                        R.string.text_comment_name
                },
                new String[] {
                        DateUtils.formatFullDate(trophy.date),
                        trophy.fish.toString(),
                        settings.formatWeight(trophy.weight),
                        settings.formatLength(trophy.length),
                        trophy.place.toString(),
                        trophy.comment
                }));
        // Lets the receiving app open the content URIs on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The stream extra is added even when the list is empty, as it is for a text-only share.
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoUris);
        startActivity(Intent.createChooser(sendIntent, null));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_share) {
            shareTrophy();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbSize = 120;
        screenWidth = settings.getScreenWidth();
        Bundle bundle = getArguments();
        // The database is fetched only when an id is given. LoadTrophyTask needs it, and the
        // trophyId check in onViewCreated keeps the task from running without it.
        if (bundle != null && bundle.containsKey("item_id")) {
            database = FishermanDatabase.getInstance(getActivity());
            trophyId = bundle.getLong("item_id");
        } else {
            trophyId = -1;
        }
        // Needed so that onOptionsItemSelected receives the share item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophyitem_detail, container, false);
        dateView = (TextView) view.findViewById(R.id.trophyDate);
        fishView = (TextView) view.findViewById(R.id.trophyFish);
        weightView = (TextView) view.findViewById(R.id.trophyWeight);
        lengthView = (TextView) view.findViewById(R.id.trophyLength);
        placeView = (TextView) view.findViewById(R.id.trophyPlace);
        commentView = (TextView) view.findViewById(R.id.trophyComment);
        trophyImage = (ImageView) view.findViewById(R.id.imageTrophy);
        placeButton = (ImageView) view.findViewById(R.id.placeBtn);
        photoRecycler = (RecyclerView) view.findViewById(R.id.recycleView);
        // The adapter is created here but attached only in onPostExecute, and only when there is
        // more than one photo.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        galleryAdapter = new PhotoGalleryAdapter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Загрузка информации; without an "item_id" argument there is no database and no load.
        if (trophyId >= 0) {
            new LoadTrophyTask().execute(trophyId);
        }
    }

    /**
     * Загружает изображение из файла в виджет, если файл существует.
     * @param fullPath путь к файлу изображения.
     */
    private void loadThumbnail(String fullPath, ImageView imageView, int imageSize) {
        final File file = new File(fullPath);
        // If the file is missing, the view keeps its current image. Otherwise the bitmap is
        // decoded sampled toward imageSize in both dimensions.
        if (file.exists()) {
            Bitmap bitmap = ImageLoader.decodeSampledBitmap(fullPath, imageSize, imageSize);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Показ рыболовного места на карте.
     * @param place рыболовное место.
     */
    void openLocation(PlaceItem place) {
        // Nothing happens when checkPlayServices returns false.
        if (LocationChecker.getInstance().checkPlayServices(getActivity())) {
            final Intent intent = new Intent(getActivity(), LocationActivity.class);
            final Bundle bundle = new Bundle();
            // Passes the coordinates and name to LocationActivity as extras, with place_show and
            // place_exactly both set to true.
            bundle.putDouble("latitude", place.latitude);
            bundle.putDouble("longitude", place.longitude);
            bundle.putString("place_name", place.name);
            bundle.putBoolean("place_show", true);
            bundle.putBoolean("place_exactly", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Собирает строку для отправки содержимого трофея в другие приложения.
     * @param resources ресурсы приложения.
     * @param labelIds ссылки на строки заголовков табличной части получаемой строки.
     * @param values табличная часть получаемой строки.
     * @return строка для отправки.
     */
    private String buildShareText(Resources resources, int[] labelIds, String[] values) {
        final StringBuilder sb = new StringBuilder();
        // The loop length comes from labelIds, so values needs at least as many entries. For
        // example, values {"", "Pike"} give the single line "<fish label>: Pike\n".
        for (int i = 0; i < labelIds.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                sb.append(resources.getString(labelIds[i]));
                sb.append(": ");
                sb.append(values[i]);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Loads one trophy and its photos off the main thread and then fills the fragment's views.
     * found records whether the row existed, so onPostExecute touches nothing when it did not.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadTrophyTask extends AsyncTask<Long, Void, Void> {
        // Фрагмент, для которого загружаются данные
        final TrophyDetailFragment owner = TrophyDetailFragment.this;
        private boolean found;
        private long loadedId;

        private LoadTrophyTask() {
            super();
            found = false;
        }

        @Override
        protected Void doInBackground(final Long... ids) {
            // Only the first id passed to execute is used.
            loadedId = ids[0];
            BaseTable table = (TrophyTable) database.getTable("trophy");
            // The id is a long, so it is appended to the SQL as a plain number.
            String query = table.getBaseQuery() + " WHERE A1._id=" + loadedId;
            Cursor cursor = database.rawQuery(query);
            // With no row, trophy becomes an empty item, found stays false and photos is left as
            // it was.
            if (!cursor.moveToFirst()) {
                trophy = new TrophyItem();
                cursor.close();
                return null;
            }

            found = true;

            trophy = new TrophyItem(cursor);
            cursor.close();

            PhotoTable photoTable = (PhotoTable) database.getTable("photo");
            // photos is replaced with the extra photos, and then the trophy's own photo, if set,
            // is put at index 0.
            photos = photoTable.findPhotos(1, loadedId);
            if (!TextUtils.isEmpty(trophy.photo)) {
                photos.insert(new PhotoItem(trophy.photo), 0);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Чистим адаптер, чтобы не затормаживать прокрутку при смене элементов данных.
            photoRecycler.setAdapter(null);
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            if (found) {
                dateView.setText(DateUtils.formatFullDate(trophy.date));
                fishView.setText(trophy.fish.toString());
                weightView.setText(settings.formatWeight(trophy.weight));
                lengthView.setText(settings.formatLength(trophy.length));
                placeView.setText(trophy.place.toString());
                commentView.setText(trophy.comment);
                // The button shows only for a saved place with a coordinate that is not zero. For
                // example, place id 5 at latitude 0 and longitude 30 is shown, while 0/0 or place
                // id 0 hides it.
                if (trophy.place.id != 0 && (trophy.place.latitude != 0 || trophy.place.longitude != 0)) {
                    placeButton.setVisibility(View.VISIBLE);
                    placeButton.setOnClickListener(new ShowPlaceListener(this));
                } else {
                    placeButton.setVisibility(View.GONE);
                }

                // Если есть дополнительные фото, отображаем их в ленте
                galleryAdapter.notifyDataSetChanged();
                // A single photo is already shown in the main image, so the strip is hidden. With
                // two or more, the adapter is attached and the strip appears.
                if (photos.count() <= 1) {
                    photoRecycler.setVisibility(View.GONE);
                } else {
                    photoRecycler.setAdapter(galleryAdapter);
                    photoRecycler.setVisibility(View.VISIBLE);
                }
                // The first photo is the trophy's own one when it has one, else the first extra.
                if (photos.count() > 0) {
                    loadThumbnail(photos.get(0).filePath, trophyImage, screenWidth);
                }
            }
        }
    }

    /**
     * Adapter over the photos field for the horizontal strip; it is attached only after a
     * successful load, so photos is then set.
     */
    private class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.PhotoViewHolder> {

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // The adapter position indexes photos directly, so the trophy's own photo, when
            // present, is item 0.
            PhotoItem photo = photos.get(position);
            ImageLoader.loadImage(getActivity(), false, false, photo.filePath, 0, thumbSize,
                    holder.image, true);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            view = inflater.inflate(R.layout.galery_item, null);
            return new PhotoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return photos.count();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final protected CustomImageView image;

            PhotoViewHolder(View itemView) {
                super(itemView);
                image = (CustomImageView) itemView.findViewById(R.id.image);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping a strip item shows that photo in the main image, decoded at the screen
                // width.
                int position = getAdapterPosition();
                PhotoItem photo = photos.get(position);
                loadThumbnail(photo.filePath, trophyImage, screenWidth);
            }
        }
    }
}

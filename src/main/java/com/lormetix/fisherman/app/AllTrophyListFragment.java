/*
 * Shows a list of trophies fetched in pages of 20 by TrophyLoader into TrophyAdapter. The first
 * page is requested once the view exists, and each later page is requested by the adapter when the
 * last row is bound. Loading stops when the adapter reaches its cap. Without a connection the
 * fragment shows an error dialog instead and the list stays empty. A row click is passed to the
 * host activity through TrophySelectListener, together with whether the layout has a detail pane.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.MessageDialogFragment;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.SystemUtils;

public class AllTrophyListFragment extends ListFragment {

    private Context context;
    /**
     * True when the inflated layout contains item_detail_container; it sets the choice mode and is
     * passed with every selection.
     */
    private boolean twoPane;
    /**
     * A shared no-op listener, so callbacks is never null before onAttach or after onDetach.
     */
    private final static TrophySelectListener noCallbacks = new EmptyTrophyListener();
    /**
     * Replaced by the host in onAttach and reset to this no-op in onDetach(), so a click never reaches a
     * released host.
     */
    private TrophySelectListener callbacks = noCallbacks;
    private AppSettings formatter;
    /**
     * Stays false when offline; otherwise true unless the only-Wi-Fi setting is on and the
     * connection is metered. When false, rows never load their remote photos.
     */
    private boolean online = false;

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = noCallbacks;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();

        // With no activity, the home case falls through to the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (activity != null) {
                    activity.finish();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    public AllTrophyListFragment() {
    }

    // Fragment:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        formatter = AppSettings.getInstance();

        setHasOptionsMenu(true);

        // The instance survives configuration changes, but its view is rebuilt, so onViewCreated
        // makes a new adapter and starts again from page 1.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog_layout, container, false);
        twoPane = (view.findViewById(R.id.item_detail_container) != null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lv = getListView();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The empty view is added to the list's parent because setEmptyView only toggles its
        // visibility; it has to be in the hierarchy already to appear.
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View empty = inflater.inflate(R.layout.empty_list, null, false);
        ((ViewGroup)lv.getParent()).addView(empty, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lv.setEmptyView(empty);
        lv.setDivider(null);
        lv.setDividerHeight(4);

        // In two-pane mode the clicked row stays checked while its details show beside it.
        lv.setChoiceMode(twoPane ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);

        TrophyAdapter adapter = new TrophyAdapter(context);
        setListAdapter(adapter);

        // This returns before any load, so online stays false and the empty view remains.
        if (!NetworkUtils.isOnline(context)) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessage(
                    context.getResources().getString(R.string.dialog_error_title),
                    context.getResources().getString(R.string.dialog_no_data1),
                    SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src));
            dialog.show(getActivity().getSupportFragmentManager(), "error");
            return;
        }
        online = !formatter.onlyWifi || NetworkUtils.isUnmetered(context);
        // Requests page 1 of 20 items; the adapter also starts at page 1, so its first own request
        // is page 2.
        TrophyLoader asyncTask =
                new TrophyLoader(context, formatter.currentUser.userId, 1, 20, adapter);
        asyncTask.execute();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must implement the listener; any other host fails at once rather than on the
        // first click.
        if (!(activity instanceof TrophySelectListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (TrophySelectListener)activity;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        TrophyItem trophy;

        trophy = (TrophyItem)listView.getItemAtPosition(position);
        callbacks.onTrophyItemSelected(trophy, twoPane);
    }

    /**
     * Opens the map screen only when the Play services check passes, passing the place's
     * coordinates and name.
     */
    void openLocation(PlaceItem place) {
        LocationChecker locationChecker = LocationChecker.getInstance();
        if (locationChecker.checkPlayServices(getActivity())) {
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            Bundle args = new Bundle();
            args.putDouble("latitude", place.latitude);
            args.putDouble("longitude", place.longitude);
            args.putString("place_name", place.name);
            args.putBoolean("place_show", true);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    private class TrophyHolder {
        TextView idText;
        TextView infoText;
        TextView placeText;
        TextView dateText;
        ImageView photoView;
        ImageView placeButton;
    }

    class TrophyAdapter extends ArrayAdapter<TrophyItem> {
        /**
         * Package-visible reference to the enclosing fragment for code that holds only the
         * adapter, such as the row's place listener.
         */
        final AllTrophyListFragment fragment = AllTrophyListFragment.this;
        private final Context context;
        /**
         * The last page number requested.
         */
        private int page;
        /**
         * Cleared once the 1000-item cap is hit, which stops further page requests.
         */
        boolean hasMore;
        /**
         * getView starts a page request only while this is false.
         */
        boolean loading;

        TrophyAdapter(Context context) {
            super(context, 0);
            this.context = context;
            this.hasMore = true;
            this.loading = false;
            this.page = 1;
        }

        @Override
        public void add(TrophyItem trophyItem) {
            // Caps the list at 1000 items: with 50 full pages of 20 the count is 1000, so the
            // first item of page 51 is dropped and hasMore becomes false.
            if (getCount() >= 1000) {
                this.hasMore = false;
            } else {
                super.add(trophyItem);
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // загрузим очередную страничку, если это была последняя позиция
            if (position == getCount() - 1 && hasMore && !loading) {
                // When offline, page is not incremented, so a later bind of the last row retries
                // the same page.
                if (NetworkUtils.isOnline(context)) {
                    page++;
                    FileUtils.logDebug("PAGE="+page+", POSITION="+position);
                    TrophyLoader asyncTask =
                            new TrophyLoader(AllTrophyListFragment.this.context,
                                    AllTrophyListFragment.this.formatter.currentUser.userId, page, 20, this);
                    asyncTask.execute();
                }
            }
            TrophyItem item = getItem(position);
            // New rows get a holder stored in the tag; recycled rows reuse theirs.
            if (view == null) {
                Activity activity = (Activity) context;
                LayoutInflater li = activity.getLayoutInflater();
                view = li.inflate(R.layout.all_trophy_row_view, null);
                TrophyHolder holder = new TrophyHolder();
                holder.idText = view.findViewById(R.id.trophyId);
                holder.dateText = view.findViewById(R.id.trophyDate);
                holder.infoText = view.findViewById(R.id.trophyInfo);
                holder.photoView = view.findViewById(R.id.trophyPhoto);
                holder.placeText = view.findViewById(R.id.trophyPlace);
                holder.placeButton = view.findViewById(R.id.placeBtn);
                view.setTag(holder);
            }
            TrophyHolder holder = (TrophyHolder) view.getTag();
            if (holder != null) {
                FishItem fish = item.fish;
                String s = fish.name;
                String imageFile = fish.photo;

                // Zero weight or length is left out, so a row reads just the fish name, or the
                // name followed by ", weight" and ", length" as they are set.
                if (item.weight > 0) {
                    s = s + ", " + formatter.formatWeight(item.weight);
                }
                if (item.length > 0) {
                    s = s + ", " + formatter.formatLength(item.length);
                }
                PlaceItem place = item.place;

                // Кнопку места показываем, только если известны координаты.
                if (place.latitude == 0 && place.longitude == 0) {
                    holder.placeButton.setVisibility(View.GONE);
                } else {
                    holder.placeButton.setVisibility(View.VISIBLE);
                }

                holder.idText.setText(String.valueOf(item.id));
                holder.infoText.setText(s);
                holder.dateText.setText(DateUtils.formatDate(DateUtils.longToDate(item.date)));
                holder.placeText.setText(item.place.name);
                // A new listener on every bind, because a recycled row now shows a different item.
                holder.placeButton.setOnClickListener(new AllTrophyRowPlaceClickListener(this, item));

                String url = item.photo;
                // Source order: the remote photo when one is set and network photos are allowed,
                // then the bundled asset for a fish with a positive ownId and a photo name, else
                // an empty string.
                if (!TextUtils.isEmpty(url) && online) {
                    url = "http://angler-site.example/" + url;
                } else if (fish.ownId > 0 && !TextUtils.isEmpty(imageFile)) {
                    // загружаем картинку
                    url = "file:///android_asset/fish/" + imageFile + ".png";
                } else {
                    url = "";
                }

                ImageLoader.loadImage(context, false, true, url,
                        SystemUtils.resolveThemeAttribute(getActivity(), R.attr.fish_resource_src), 120, holder.photoView, true);
            }
            return view;
        }
    }

    /**
     * The second argument carries the fragment's twoPane value.
     */
    interface TrophySelectListener {
        void onTrophyItemSelected(final TrophyItem trophy, boolean onlyLandscape);
    }

}

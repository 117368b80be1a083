/*
 * Lists points of interest in pages of ten, filtered by a text query, a type or subtype and a sort
 * order, and opens a detail screen when a row is tapped. onCreate reads the section from the
 * intent. If the stored POI types were saved for another language, the GetTypes task downloads and
 * stores them first and calls initViews only when that succeeds; otherwise the views are built at
 * once. The filter bar and the search view change the shared query, typeId, subtypeId and orderBy
 * fields and call refreshQuery, which swaps in a fresh IPEndlessAdapter. That adapter fetches each
 * page in the background through getInterestPoints, from local data in offline mode or from the
 * web services otherwise, and advances paginatorOffset.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;
import com.brironex.beyourguide.ribeirasacra.widget.FiltersView;
import com.brironex.beyourguide.ribeirasacra.widget.MyRatingBarIndicator;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;
import com.brironex.beyourguide.ribeirasacra.ws.WebServicesException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a search to the user to find POIs (interest points)
 * The user can search and go to POI detail menu from here
 */
public class SearchPoisActivity extends MyActivity {

    /**
     * Intent extra key holding the section's type id; when the extra is missing the all-types
     * section is used.
     */
    public static final String INTENT_SECTION = "INTENT_SECTION";

    /**
     * Page size for every fetch; a page that comes back shorter than this ends the endless
     * loading.
     */
    static final int PAGINATOR_SIZE = 10;

    MyApplication app;
    ListView listView;

    SearchView mSearchView;

    IPEndlessAdapter ipEndlessAdapter;
    /**
     * Offset of the next page to fetch; refreshQuery resets it to 0 and only the current adapter's
     * loads advance it.
     */
    int paginatorOffset = 0;

    String query = "";
    /**
     * In around mode the filter view later replaces this with the type the user picks.
     */
    int typeId = MyApplication.Section.ALL_TYPES.getTypeId();
    /**
     * Stays -1 until a subtype is picked in the filter view, which only happens outside around
     * mode.
     */
    int subtypeId = -1;
    OrderBy orderBy = OrderBy.ALPHABETICALLY;

    /**
     * True for the all-types section: the filter list then picks a type instead of a subtype, and
     * results start in distance order.
     */
    boolean aroundMode;

    FiltersView filtersView;

    /**
     * Kept so onDestroy can cancel the download; it stays null when the types were already stored.
     */
    GetTypes task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poss);

        // Application class
        app = (MyApplication) getApplication();

        typeId = getIntent().getIntExtra(INTENT_SECTION, MyApplication.Section.ALL_TYPES.getTypeId());

        // The all-types section is the around mode, so distance replaces the default alphabetical
        // order.
        aroundMode = (typeId == MyApplication.Section.ALL_TYPES.getTypeId());
        if (aroundMode){
            orderBy = OrderBy.DISTANCE;
        }

        // initViews needs the stored types, since the filter view is bound to them, so it waits
        // for the download when none are stored for the current language.
        if (!arePosTypesDownloaded()) {
            // Let's download POI types
            task = new GetTypes(new ProgressDialog(this));
            task.execute();
        } else {
            initViews(); // Init views immediately
        }

        // Show banner, if needed
        showBannerIfNeeded();
    }

    /**
     * Maps the section's type id to a banner type; any other id, including the all-types section,
     * falls back to CERCA.
     */
    private void showBannerIfNeeded() {
        Banner.Type bannerType;
        if (typeId == MyApplication.Section.MUSEUMS.getTypeId()){
            bannerType = Banner.Type.MUSEOS;
        } else if (typeId == MyApplication.Section.SERVICES.getTypeId()){
            bannerType = Banner.Type.SERVICIOS;
        } else if (typeId == MyApplication.Section.ACCOMMODATION.getTypeId()){
            bannerType = Banner.Type.ALOJAMIENTOS;
        } else if (typeId == MyApplication.Section.RESTAURANTS.getTypeId()){
            bannerType = Banner.Type.BARES;
        } else if (typeId == MyApplication.Section.NIGHT.getTypeId()){
            bannerType = Banner.Type.VIDA_NOCTURNA;
        } else if (typeId == MyApplication.Section.SHOPPING.getTypeId()){
            bannerType = Banner.Type.COMPRAS;
        } else {
            bannerType = Banner.Type.CERCA;
        }

        // Show real banner
        app.getSession().getBannerManager().showBannerIfNeeded(this, bannerType);
    }

    /**
     * Returns true if poi types are downloaded for the current language
     */

    private boolean arePosTypesDownloaded() {
        // The language saved with the last type download must match the device's current language,
        // so changing the language triggers a new download.
        String lang = app.getSession().getPreferencesManager().loadPoiTypesLang();
        return lang.equals(UtilsAndroid.getLang());
    }

    /**
     * Init views required
     */
    private void initViews() {

        // Set listview adapter
        List<Poi> poisList = new ArrayList<Poi>();
        // The list starts empty; the endless adapter's loading row then triggers the first page
        // fetch.
        ipEndlessAdapter = new IPEndlessAdapter(poisList);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(ipEndlessAdapter);

        // Filters
        filtersView = (FiltersView) findViewById(R.id.filtersView);
        if (aroundMode){
            // Around mode binds the filter view without a type list; other sections pass the types
            // the data manager holds for typeId.
            filtersView.bind(orderBy.ordinal(), 0);
        } else {
            filtersView.bind(orderBy.ordinal(), 0, app.getSession().getDataManager().getTypesByTypeId(typeId));
        }

        filtersView.setOnChangeFiltersListener(new FiltersView.OnChangeFiltersListener() {
            @Override
            public void onFilterSelected(int newFilterId) {
                // In around mode the chosen filter replaces the type; otherwise it narrows the
                // section to a subtype.
                if (aroundMode){
                    typeId = newFilterId;
                } else {
                    subtypeId = newFilterId;
                }
                refreshQuery();
            }

            @Override
            public void onOrderBySelected(OrderBy newOrderBy) {
                orderBy = newOrderBy;
                refreshQuery();
            }
        });

        ViewGroup filtersBar = (ViewGroup) findViewById(R.id.filtersBar);
        filtersBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtersView.show();
            }
        });

        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                query = text;
                refreshQuery();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Only clearing a non-empty query refreshes the list; other keystrokes wait for
                // submit, and returning false leaves the default handling to SearchView.
                if (text.length() == 0 && query.length() > 0) {
                    query = "";
                    refreshQuery();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the type download when the screen is destroyed before it finishes.
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Replaces the adapter instead of clearing it, so a load still running on the old adapter
     * fills a list that is no longer shown and leaves the new offset alone.
     */
    private void refreshQuery() {
        // Clear list and reset paginator
        paginatorOffset = 0;
        ipEndlessAdapter = new IPEndlessAdapter(new ArrayList<Poi>());
        listView.setAdapter(ipEndlessAdapter);
    }

    private List<Poi> getInterestPoints() throws WebServicesException {
        // Without a location fix both coordinates stay 0 and are still sent with the request.
        double latitude = 0, longitude = 0;
        Location location = app.getSession().getLocationManager().getBestLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // Offline mode reads local data and passes the OrderBy value itself; online, the web
        // service gets its ordinal, so the order of the enum's constants matters.
        if (app.getSession().getPreferencesManager().loadOfflineMode()) {
            return app.getSession().getDataManager().getPois(paginatorOffset, PAGINATOR_SIZE, query, typeId, subtypeId, orderBy, latitude, longitude);
        } else {
            return WebServices.getPois(paginatorOffset, PAGINATOR_SIZE, query, typeId, subtypeId, orderBy.ordinal(), latitude, longitude);
        }
    }

    //---------------------------------------------------------------
    //	onItemClick
    //---------------------------------------------------------------

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's Poi is put in the intent under PoiActivity's extra key for the
            // detail screen.
            Poi interestPoint = (Poi) ipEndlessAdapter.getItem(position);
            Intent intent = new Intent(SearchPoisActivity.this, PoiActivity.class);
            intent.putExtra(PoiActivity.INTENT_EXTRA_POI, interestPoint);
            startActivity(intent);
        }
    };

    //---------------------------------------------------------------
    //	IPEndlessAdapter
    //---------------------------------------------------------------

    class IPEndlessAdapter extends EndlessAdapter {

        /**
         * Result of the latest background fetch, added to the list by appendCachedData.
         */
        List<Poi> morePoints;
        /**
         * Failure of a background fetch, turned into an error dialog by appendCachedData.
         */
        WebServicesException error;
        private RotateAnimation rotate = null;

        private View pendingView = null;

        public IPEndlessAdapter(List<Poi> list) {
            super(new PoiAdapter(SearchPoisActivity.this, list));

            // Spins the loading icon one full turn around its centre every 600 ms, restarting
            // forever.
            rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(600);
            rotate.setRepeatMode(RotateAnimation.RESTART);
            rotate.setRepeatCount(RotateAnimation.INFINITE);
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // Inflates the loading row that the endless adapter shows at the bottom while a page
            // is being fetched.
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, null);
            pendingView = row.findViewById(R.id.image);
            startProgressAnimation();
            return row;
        }

        @Override
        protected boolean cacheInBackground() {
            // Cleared first, so a failed fetch leaves null. appendCachedData then adds nothing
            // and shows the error, and false stops further loading.
            morePoints = null;
            try {
                morePoints = getInterestPoints();
                // A load of an adapter that refreshQuery has replaced leaves the new offset alone.
                if (ipEndlessAdapter == this) {
                    paginatorOffset += PAGINATOR_SIZE;
                }
            } catch (WebServicesException e) {
                e.printStackTrace();
                error = e;
            }

            // A full page means more may follow: 10 results return true and keep loading, while 7
            // results, or a failure, return false and end the list.
            return (morePoints != null && morePoints.size() == PAGINATOR_SIZE);
        }

        @Override
        protected void appendCachedData() {
            // The dialog is skipped while the activity is finishing.
            if (error != null && !isFinishing()) {
                UtilsDialogs.showWSErrorDialog(SearchPoisActivity.this, error);
            }
            if (morePoints != null) {
                // Rows are added through the wrapped PoiAdapter, whose add call refreshes the
                // list.
                @SuppressWarnings("unchecked")
                PoiAdapter a = (PoiAdapter) getWrappedAdapter();

                for (Poi interestPoint : morePoints) {
                    a.add(interestPoint);
                }
            }
        }

        /**
         * Guarded because pendingView stays null until getPendingView has run.
         */
        void startProgressAnimation() {
            if (pendingView != null) {
                pendingView.startAnimation(rotate);
            }
        }
    }

    //---------------------------------------------------------------
    //	PoiAdapter
    //---------------------------------------------------------------

    private class PoiAdapter extends ArrayAdapter<Poi> {

        private Context mContext;

        public PoiAdapter(Context context, List<Poi> list) {
            super(context, R.layout.row_pos, list);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a new one is inflated only when none is given.
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_pos, parent, false);
            }

            // Find poi & views
            Poi poi = getItem(position);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
            // The image is cleared and the spinner shown first, so a recycled row never shows the
            // previous POI's logo while the new one loads.
            imageView.setImageBitmap(null);
            ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            // Load img
            if (app.getSession().getPreferencesManager().loadOfflineMode()) {
                // Offline, the logo bitmap comes from the Poi itself, so no spinner is needed.
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(poi.getLogoBitmap());
            } else {
                UtilsInternet.loadImage(WebServices.getImageUrl(poi.getLogoUrl()), imageView, progressBar);
            }

            // Fill text fields
            TextView textView = (TextView) rowView.findViewById(R.id.name);
            textView.setText(poi.getName());

            // Falls back to a blank subtype label when no stored type matches the POI's subtype
            // id.
            PoiType poiType = app.getSession().getDataManager().getTypeBySubtypeId(poi.getSubtypeId());
            textView = (TextView) rowView.findViewById(R.id.subtype);
            textView.setText((poiType != null) ? poiType.getSubtypeName() : "");

            MyRatingBarIndicator ratingBar = (MyRatingBarIndicator) rowView.findViewById(R.id.rating);
            ratingBar.setRating(poi.getRatingAverage());

            textView = (TextView) rowView.findViewById(R.id.distance);
            Location bestLocation = app.getSession().getLocationManager().getBestLocation();
            if (bestLocation != null) {
                float[] results = new float[2];
                Location.distanceBetween(poi.getLatitude(), poi.getLongitude(), bestLocation.getLatitude(), bestLocation.getLongitude(), results);
                // distanceBetween writes metres into results[0], which are divided by 1000 and
                // truncated: 2750 m shows "2 km" and anything under 1000 m shows "0 km".
                textView.setText(String.format("%d km", (int) (results[0] / 1000)));
            } else {
                textView.setText("");
            }

            return rowView;
        }
    }

    //---------------------------------------------------------------
    //	OrderBy
    //---------------------------------------------------------------

    public static enum OrderBy {
        /**
         * The ordinals are passed to FiltersView.bind and to the web service, so reordering these
         * constants changes what is requested.
         */
        DISTANCE,
        ALPHABETICALLY,
        RATING,
        ZONE;
    }

    //---------------------------------------------------------------
    //	Get POI Types (WS)
    //---------------------------------------------------------------

    class GetTypes extends AsyncTaskProgressDialog<List<PoiType>> {


        /**
         * Failure from the background step, checked on the UI thread in onPostExecute.
         */
        Exception e;

        public GetTypes(ProgressDialog progressDialog) {
            super(progressDialog);
        }

        @Override
        protected List<PoiType> doInBackground(Void... voids) {
            List<PoiType> result = null;
            try {
                result = WebServices.getPoiTypes();
                // Let's store
                if (result != null) {
                    // Old types are wiped only when the download returns a list; each new type is
                    // then saved and the language recorded, so arePosTypesDownloaded skips the
                    // download next time.
                    app.getSession().getDataManager().resetPosTypes();
                    for (PoiType poiType : result) {
                        app.getSession().getDataManager().saveType(poiType);
                    }

                    app.getSession().getPreferencesManager().savePoiTypesLang(UtilsAndroid.getLang());
                }
            } catch (Exception e1) {
                this.e = e1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<PoiType> result) {
            super.onPostExecute(result);

            // On failure only the error dialog is shown and initViews is not called.
            if (e != null) {
                UtilsDialogs.showWSErrorDialog(SearchPoisActivity.this, e);
            } else {
                initViews();
            }
        }
    }
}

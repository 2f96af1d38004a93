/*
 * Shows the POI manager's results as a pull-to-refresh list with an empty-state message, a compass
 * heading in each visible row and a context menu of actions. While resumed it is a manager
 * listener and has the manager's sensors registered. Change, progress, status and orientation
 * callbacks drive updateList, the refresh spinner and the row compass views. updateList uses the
 * same status scheme as the map fragment (2 nothing, 3 location only, 4 POIs), keyed by the
 * request state, and replaces the adapter only when the status changes. A tap either moves the
 * camera of each attached map fragment on large non-watch screens or opens a details activity.
 * refresh discards the cached result for the current location kind and starts a new fetch.
 */
package app.map.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import views.PoiItemViews;

import display.DimenUtil;

import app.fuel.PoiListener;
import app.fuel.PoiManager;
import app.icon.IconManager;
import app.place.LoadStatus;
import app.place.LocationKey;
import app.place.LocationKind;
import app.place.LocationUpdate;
import app.place.Poi;
import app.place.SearchState;
import app.place.UpdateType;
import app.util.AppPackageUtils;
import app.util.LocationPermissions;

import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.activities.AppDetailsActivity;
import de.alratia.osmlocator.base.activities.ReportErronousActivity;
import de.alratia.osmlocator.base.activities.WearDetailsActivity;
import de.alratia.osmlocator.base.views.CompassView;

import actions.PoiActions;
import app.cache.LocationCache;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.Objects;

public class PoiListFragment extends ListFragment implements PoiListener {
    
    /**
     * Assigned in onCreateView; the manager callbacks and refresh use it without a null check, so
     * they rely on the view having been created.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    
    public View emptyView;
    public TextView emptyTextView;
    
    /**
     * Set on every list tap and read inside the asynchronous map callback, so a newer tap made
     * before the map is ready changes the target.
     */
    public Poi clickedPoi;
    /**
     * Set when the context menu is built and read when one of its items is chosen.
     */
    public Poi contextPoi;

    /**
     * Describes most recent known location update.
     * The initial status 1 makes the next update re-create the adapter.
     */
    public LocationUpdate locationStatus = new LocationUpdate(null, 1);

    /**
     * Rows reuse recycled views and are filled by PoiItemViews from the POI at their position.
     */
    public class PoiAdapter extends ArrayAdapter<Poi> {
        
        public PoiAdapter(Context context) {
            super(context, R.layout.layout_list_item_poi);
        }
        
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            
            Poi poi = getItem(position);            
            
            // Inflates only when no recycled view is offered; passing the parent with attachToRoot
            // false applies its layout params without adding the view.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.layout_list_item_poi, parent, false);
            }

            PoiItemViews.bind(getContext(), convertView, poi);
            
            return convertView;
        }
    }
    
    /** Callback by POI Manager
     */
    @Override public void onChange(UpdateType updateType) {
        // A details change only redraws the existing rows (UPDATE_SINGLE); any other change
        // reloads the items from the manager.
        updateList(updateType == UpdateType.eDetailsChange ? UPDATE_SINGLE : UPDATE_LIST);
    }
    
    /** Request coming from POI Manager
     */
    @Override public void onStatusChanged(LocationKind kind) {
        // A status change ends the refresh spinner that onProgress started.
        swipeRefreshLayout.setRefreshing(false);
    }
    
    /** Request coming from POI Manager
     */
    @Override public void onProgress(SearchState progress) {
        swipeRefreshLayout.setRefreshing(true);
    }
    
    @Override public void onOrientationChanged(float azimuth) {
        
        ListView listView = getListView();
        
        // Only the rows currently laid out are child views, so only they receive the heading. A
        // change of 0.1 or less is ignored, e.g. 90.05 after 90.0 causes no redraw.
        for (int i = 0; i < listView.getChildCount(); i++) {
            CompassView compassView = listView.getChildAt(i).findViewById(R.id.listItemCompassView);
            if (compassView != null && Math.abs(compassView.heading - azimuth) > 0.1f) {
                compassView.heading = azimuth;
                compassView.invalidate();
            }
        }
    }
    
    @Override public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        
        // Reads through the list view so header rows count in the position; the watch header
        // carries no data, so a tap on it gives null and is ignored below.
        clickedPoi = (Poi)((ListView)getView().findViewById(android.R.id.list)).getItemAtPosition(position);
        
        if (clickedPoi != null) {
            
            // Move map to clicked position
            if (DimenUtil.isLargeScreen(getContext()) && !AppPackageUtils.isWatch(getContext())) {

                // Every MainMapFragment currently attached gets the camera update. If none is
                // attached, the tap does nothing.
                for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
                    if (f instanceof MainMapFragment) {
                        ((MainMapFragment)f).mapView.getMapAsync(new OnMapReadyCallback() {
                            @Override public void onMapReady(final GoogleMap map) {
                                LatLng position = clickedPoi.location.toLatLng();
                                IObjectWrapper update;
                                try {
                                    update = CameraUpdateFactory.getDelegate().newLatLng(position);
                                    // Throws NullPointerException with the message "null
                                    // reference" if the factory delegate returns no update.
                                    Objects.requireNonNull(update, "null reference");
                                } catch (RemoteException e) {
                                    throw new RuntimeRemoteException(e);
                                }
                                try {
                                    map.delegate.animateCamera(update);
                                } catch (RemoteException e) {
                                    throw new RuntimeRemoteException(e);
                                }
                            }
                        });
                    }
                }
                                
            // Open app / details activity
            } else {

                // Watches open the wear details screen and other small screens the regular one;
                // the POI travels as the "poi" extra.
                Intent i = new Intent(getActivity(), AppPackageUtils.isWatch(getContext()) ? WearDetailsActivity.class : AppDetailsActivity.class);
                i.putExtra("poi", clickedPoi);
                startActivity(i);
            }
        }
    }
    
    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        // Create list adapter
        setListAdapter(new PoiAdapter(getContext()));
        
        // Set up pull-to-refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refresh(PoiListFragment.this);
            }
        });
        
        // Paint up pull-to-refresh
        TypedArray attributes = getContext().obtainStyledAttributes(new int[] {
            android.R.attr.colorPrimary
        });
        // Takes the theme's colorPrimary, falling back to black; the typed array is recycled only
        // after the color has been read.
        int color = attributes.getColor(0, Color.BLACK);
        attributes.recycle();
        swipeRefreshLayout.setColorSchemeColors(color);
        
        // Create context menu
        if (!AppPackageUtils.isWatch(getContext())) {
            // Long-press menus exist only off the watch, so the context callbacks below never run
            // there.
            registerForContextMenu(getListView());
        }
    }
    
    /**
     * Request code that lets onActivityResult recognise the result of the report screen.
     */
    private static final int ERROR_REPORT = 7776;
    
    @Override public void onActivityResult(final int requestCode, final int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == ERROR_REPORT && resultCode == Activity.RESULT_OK) {
            // Confirms success only when the report screen finishes with RESULT_OK.
            Snackbar.make(getActivity().findViewById(R.id.mainCoordLayout), R.string.report_successful, Snackbar.LENGTH_LONG).show();
        }
    }
    
    @Override public boolean onContextItemSelected(MenuItem item) {
        
        // Each handled item returns true.
        if (contextPoi != null) {
            // Without a contextPoi, or for an unknown item, false is returned so other handlers
            // may take the selection.
            if (item.getItemId() == R.id.contextShowDetails) {
                Intent i = new Intent(getActivity(), AppDetailsActivity.class);
                i.putExtra("poi", contextPoi);
                startActivity(i);
                return true;
            } else if (item.getItemId() == R.id.contextReportErroneous) {
                Intent i = new Intent(getContext(), ReportErronousActivity.class);
                i.putExtra("poi", contextPoi);
                startActivityForResult(i, ERROR_REPORT);
                return true;
            } else if (item.getItemId() == R.id.contextSearchInWeb) {
                PoiActions.searchInWeb(getActivity(), contextPoi);
                return true;
            } else if (item.getItemId() == R.id.contextNavigateTo) {
                PoiActions.navigateTo(getActivity(), contextPoi);
                return true;
            } else if (item.getItemId() == R.id.contextSendAddress) {
                PoiActions.sendAddress(getActivity(), contextPoi);
                return true;
            }
        }
        return false;
    }
    
    /**
     *
     * @see Fragment#onCreate(android.os.Bundle)
     */
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            locationStatus = savedInstanceState.getParcelable("locationUpdateStatus");
        }
    }
    
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        
        // Stores the long-pressed POI for onContextItemSelected; the position is resolved through
        // the list view, so header rows are counted.
        contextPoi = (Poi)((ListView)getView().findViewById(android.R.id.list)).getItemAtPosition(info.position);
        getActivity().getMenuInflater().inflate(R.menu.menu_context_listview, menu);
    }
    
    /** Initialize fragment view elements.
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.layout_fragment_poi_list, container, false);
        
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTextView = view.findViewById(R.id.emptyTextView);
        
        FloatingActionButton emptyFAB = view.findViewById(R.id.emptyFAB);
        emptyFAB.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                refresh(PoiListFragment.this);
            }
        });
        
        // On Watch, add list header and set round empty view padding properly 
        if (AppPackageUtils.isWatch(getContext())) {
            
            ListView list = view.findViewById(android.R.id.list);
            // Inflated without a parent because addHeaderView attaches it to the list.
            TextView header = (TextView)getLayoutInflater().inflate(R.layout.layout_wear_header, null);
            header.setText(R.string.nearby);
            list.addHeaderView(header);
            
            if (getContext().getResources().getConfiguration().isScreenRound()) {
                // On round screens 50 dp of bottom padding with clipping off lets the last rows
                // scroll clear of the curved edge.
                list.setPadding(0, 0, 0, (int)DimenUtil.dpToPx(getContext(), 50.f));
                list.setClipToPadding(false);
            }
            
            View emptyViewContent = view.findViewById(R.id.emptyViewContent);
            emptyViewContent.setPadding(emptyViewContent.getPaddingLeft(), 
                                        emptyViewContent.getPaddingTop(), 
                                        emptyViewContent.getPaddingRight(), 
                                        (int)DimenUtil.dpToPx(getContext(), 40.0f));
            
            // Pushes the empty view 58 dp down on the watch so it sits below the header.
            emptyView.setPadding(0, (int)DimenUtil.dpToPx(getContext(), 58.0f), 0, 0); 
        }
        
        return view;
    }
    
    /**
     * @see Fragment#onPause()
     */
    @Override public void onPause() {
        super.onPause();
        // Stops the manager's sensor updates and removes this listener; onResume reverses both.
        PoiManager.getInstance().sensorManager.unregisterListener(PoiManager.getInstance());
        PoiManager.getInstance().listeners.remove(this);
    }
    
    /**
     * @see Fragment#onResume()
     */
    @Override public void onResume() {
        super.onResume();
        PoiManager.getInstance().listeners.add(this);
        PoiManager.getInstance().registerSensors();
        // Catches up on changes that were not delivered while paused.
        updateList(UPDATE_LIST);
    }
    
    /**
     * @see Fragment#onSaveInstanceState(Bundle)
     */
    @Override public void onSaveInstanceState(final Bundle out) {
        super.onSaveInstanceState(out);
        out.putParcelable("locationUpdateStatus", locationStatus);
    }
    
    /**
     * Static so the refresh gesture and the empty-view button can share it with the fragment
     * passed in. It starts a new icon configuration download on every call, then resets the cache
     * of the active location kind. With a known location it discards that kind's result and starts
     * a fetch; otherwise it stops the spinner and asks for permission when user location is active
     * and permission is missing.
     */
    public static void refresh(final PoiListFragment fragment) {
        
        // Starts a new IconConfigDownloader from IconManager each time the user asks for a refresh.
        IconManager.getInstance().new IconConfigDownloader().execute();
        
        // Reset state
        LocationCache cache = PoiManager.getInstance().requestState.kind == LocationKind.eUserLocation 
                                ? PoiManager.getInstance().userLocationState
                                : PoiManager.getInstance().searchLocationState;
        
        // Sets both the current and the previous load status of the active cache to unknown.
        cache.status = cache.previousStatus = LoadStatus.eUnknown;
        
        if (PoiManager.getInstance().hasLocation()) {
            
            // Reset result
            if (PoiManager.getInstance().requestState.kind == LocationKind.eUserLocation) {
                // Discards the last fetch location and POIs of the active kind before the fetch;
                // the other kind's cache is kept.
                PoiManager.getInstance().userLocationState.lastFetchLocation = null;
                PoiManager.getInstance().userLocationState.pois.clear();
            } else {
                PoiManager.getInstance().searchLocationState.lastFetchLocation = null;
                PoiManager.getInstance().searchLocationState.pois.clear();
            }
                
            PoiManager.getInstance().startFetch(PoiManager.getInstance().requestState.kind);
        
        } else {

            // Without a location nothing can be fetched, so the spinner started by the pull
            // gesture is stopped here.
            fragment.swipeRefreshLayout.setRefreshing(false);
            
            if (!LocationPermissions.hasLocationPermission(fragment.getContext())
            && PoiManager.getInstance().requestState.kind == LocationKind.eUserLocation)
            {
                LocationPermissions.requestLocationPermission(fragment.getActivity());
            }
        }
    }
    
    /**
     * Rebuilds the list from the POI manager's state and shows the empty view if needed.
     */
    public final void updateList(int updateType) {
        
        // A different request state resets the status to 1, which matches none of the branches
        // below and so forces a new adapter.
        if (locationStatus.key == null || !locationStatus.key.equals(PoiManager.getInstance().requestState)) {
            locationStatus = new LocationUpdate(new LocationKey(PoiManager.getInstance().requestState), 1);
        }
        
        // Status 4: POIs found
        if (PoiManager.getInstance().hasPois()) {
            if (locationStatus.type != 4) {
                // A new adapter only on entering status 4; later updates in that status refill the
                // same adapter.
                setListAdapter(new PoiAdapter(getContext()));
            }

            PoiAdapter adapter = (PoiAdapter)getListAdapter();
            ArrayList<Poi> pois = PoiManager.getInstance().getPois();
            
            // For a full reload, notify-on-change is switched off so clear and each add do not
            // redraw; the single notifyDataSetChanged below redraws once and turns it back on. For
            // UPDATE_SINGLE the items stay and only the rows are redrawn.
            if (updateType == UPDATE_LIST) {
                adapter.setNotifyOnChange(false);
                adapter.clear();

                for (Poi poi : pois) {
                    adapter.add(poi);
                }
            }
            
            adapter.notifyDataSetChanged();
            
            locationStatus.type = 4;

        // Status 3: only a location found
        } else if (PoiManager.getInstance().hasLocation()) {
            if (locationStatus.type != 3) {
                // Statuses 3 and 2 install an empty adapter on entry, so the empty-state check
                // below always runs for them.
                setListAdapter(new PoiAdapter(getContext()));
            }

            locationStatus.type = 3;

        // Status 2: nothing found
        } else {
            if (locationStatus.type != 2) {
                setListAdapter(new PoiAdapter(getContext()));
            }

            locationStatus.type = 2;
        }

        // Message priority for an empty list: a pending update for the user location shows the
        // permission text, then a network error, then no POIs; in any other load status the empty
        // view is hidden.
        if (getListAdapter().isEmpty()) {
            if (PoiManager.getInstance().requestState.kind == LocationKind.eUserLocation
            && PoiManager.getInstance().hasPendingUpdate) {
                emptyTextView.setText(R.string.location_permission_denied_empty_text);    
                emptyView.setVisibility(View.VISIBLE);
            } else if (PoiManager.getInstance().getFetchStatus() == LoadStatus.eNetworkError) {
                emptyTextView.setText(R.string.fetch_error);
                emptyView.setVisibility(View.VISIBLE);
            } else if (PoiManager.getInstance().getFetchStatus() == LoadStatus.eNoPOIs) {
                emptyTextView.setText(R.string.empty_poi_list); 
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * UPDATE_LIST reloads all items from the manager; UPDATE_SINGLE only redraws the rows already
     * shown.
     */
    public static final int   UPDATE_LIST      = 1;
    public static final int   UPDATE_SINGLE    = 2;
}

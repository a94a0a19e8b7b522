/*
 * Shows the fountains on a Google map inside a tab of the host activity, and hands marker
 * creation, info-window text and detail lookups to a presenter that it creates in onCreate and
 * also gives to the activity. The map is fetched asynchronously from a child SupportMapFragment on
 * resume; once it arrives, the fragment configures it, centres the camera, lets the presenter add
 * markers, and turns every marker on. A side filter panel, three quarters of the screen wide,
 * slides in and out through chained animations. When it closes, marker visibility is recomputed
 * from the filter state kept in AppData and in static flags of TabMapaMostrarTodoOnClickListener.
 * While resumed, the fragment takes user-location events from the EventBus; on pause it saves the
 * camera position to shared preferences.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.ITabMapaView;
import cat.bcn.fontspubliques.listeners.TabMapaMostrarTodoOnClickListener;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.models.UserLocation;
import cat.bcn.fontspubliques.presenters.TabMapaPresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.ITabMapaPresenter;
import cat.bcn.fontspubliques.utils.Utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Fragment con el mapa
 */
public class TabMapaFragment extends Fragment implements ITabMapaView, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    /**
     * Inflated layout, kept so onViewCreated can look up its children.
     */
    private View rootView;
    /**
     * Host activity, cast in onAttach; gives shared preferences, the loading indicator and the
     * my-location button wiring.
     */
    private IContenedorTabsActivity activity;

    private ITabMapaPresenter presenter;
    /**
     * Static so the static activa/desactiva methods can reach it; it points at the view of
     * whichever instance ran onViewCreated last.
     */
    private static TextView itemMostrarTodos;
    private LinearLayout filtroLateral;
    private TextView tituloFiltrar;

    private Animation animMoveToLeft;
    private Animation animFadeIn;
    private Animation animFadeOut;
    private Animation animMoveToRight;
    /**
     * True while the panel is hidden; it flips only when a slide animation ends, so during a slide
     * it still reports the old state.
     */
    private boolean hiddenFilter = true;
    /**
     * Panel width in pixels, computed in onCreate and applied in setUpFiltroLateral.
     */
    private int anchoFiltroLateral = 0;

    private FrameLayout contenedorMapa = null;
    private SupportMapFragment mapFragment;
    /**
     * Null until the getMapAsync callback delivers the map; every map access checks it or runs
     * after that callback.
     */
    private GoogleMap mMap = null;

    /**
     * Stays true until the first non-null user location has centred the camera.
     */
    private boolean primeraVez = true;

    /**
     * Dimming overlay that fades in and out together with the panel.
     */
    private View capaNegra = null;


    // OVERRIDE FRAGMENT METHODS ***************************************************************************************
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IContenedorTabsActivity fails at once, with a message
            // naming the host.
            this.activity = (IContenedorTabsActivity) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IContenedorTabsActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already set because onAttach runs first; the width must be known before
        // onViewCreated sizes the panel.
        get34ScreenWidth();
        AppData.desactivaTodosLosTiposMapa();
        setHasOptionsMenu(true);

        // The presenter must exist before onViewCreated, which calls it to set up the "show all"
        // item and the filter list.
        presenter = new TabMapaPresenterImpl(this);
        activity.setTabMapaPresenter(presenter);
        // The listeners reach capaNegra and filtroLateral only when an animation runs, so they can
        // be loaded before the views exist.
        setUpAnimations();

        Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "Map");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_mapa, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        filtroLateral = (LinearLayout) rootView.findViewById(R.id.filtro_lateral);
        tituloFiltrar = (TextView) filtroLateral.findViewById(R.id.tv_titulo_filtro);
        // Tapping the panel title toggles the panel, like the toolbar filter action does.
        tituloFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHideFiltroLateral();
            }
        });
        itemMostrarTodos = (TextView) filtroLateral.findViewById(R.id.tv_item_filtro_todos);
        contenedorMapa = (FrameLayout) rootView.findViewById(R.id.tabMap_mapView);

        capaNegra = rootView.findViewById(R.id.capa_negra);

        presenter.setUpMostrarTodos(rootView, filtroLateral);
        setUpFiltroLateral();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so location events are handled only
        // while the fragment is in the foreground.
        EventBus.getDefault().register(this);

        // The map is requested only once; later resumes reuse the map already received.
        if (mMap == null) {
            getMap();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // Last GoogleMaps position
        if (mMap != null) {
            // SharedPreferences has no double type, so the exact bits are stored as a long;
            // Double.longBitsToDouble turns them back into the value.
            long latitud = Double.doubleToRawLongBits(mMap.getCameraPosition().target.latitude);
            long longitud = Double.doubleToRawLongBits(mMap.getCameraPosition().target.longitude);
            float zoom = mMap.getCameraPosition().zoom;
            float tilt = mMap.getCameraPosition().tilt;
            float bearing = mMap.getCameraPosition().bearing;

            SharedPreferences.Editor editor = activity.getSharedPrefs().edit();
            editor.putLong(Constantes.SP_MAPA_LAST_LATITUD, latitud);
            editor.putLong(Constantes.SP_MAPA_LAST_LONGITUD, longitud);
            editor.putFloat(Constantes.SP_MAPA_LAST_ZOOM, zoom);
            editor.putFloat(Constantes.SP_MAPA_LAST_TILT, tilt);
            editor.putFloat(Constantes.SP_MAPA_LAST_BEARING, bearing);
            // commit writes synchronously, so the position is on disk before the fragment pauses.
            editor.commit();
        }

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host or by other tabs before this tab's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.tab_mapa_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filtro_tabMapa:
                showHideFiltroLateral();
                return true;
            case R.id.action_tipo_tabMapa:
                // Nothing to change until the map has been delivered.
                if (mMap == null) {
                    return true;
                }
                // Cycles NORMAL to SATELLITE to HYBRID and back to NORMAL; any other type, such as
                // terrain, goes to NORMAL.
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    // INTERFACES METHODS **********************************************************************************************
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public void showHideFiltroLateral() {
        // Picks the direction from hiddenFilter. Because the flag changes only at the end of an
        // animation, a second tap during a slide restarts the same direction.
        if (hiddenFilter) {
            filtroLateral.startAnimation(animMoveToLeft);
        } else {
            filtroLateral.startAnimation(animMoveToRight);
        }
    }

    @Override
    public boolean isHiddenFilter() {
        return hiddenFilter;
    }

    @Override
    public void ocultaFiltroLateral() {
        // Only an open panel is slid out; a hidden one is left alone, so its close-time marker
        // update does not run.
        if (!hiddenFilter) {
            filtroLateral.startAnimation(animMoveToRight);
        }
    }

    /**
     * Marks "all types" as on for the click listener and shows the "on" icon; needs onViewCreated
     * to have run so that itemMostrarTodos is set.
     */
    public static void activaItemMostrarTodos() {
        TabMapaMostrarTodoOnClickListener.todosActivado = true;
        itemMostrarTodos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtro_fuente_todos_on, 0, 0, 0);
    }

    public static void desactivaItemMostrarTodos() {
        TabMapaMostrarTodoOnClickListener.todosActivado = false;
        itemMostrarTodos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtro_fuente_todos_off, 0, 0, 0);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new view for each marker shown; the presenter fills it by calling back
        // setInfoWindow. Because a view is returned, the map does not consult getInfoContents.
        View ventana = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
        presenter.setInfoWindow(ventana, marker);
        return ventana;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void setInfoWindow(View ventana, String nombre, String calle, String distancia) {
        // Puts the name, street and distance chosen by the presenter into the three text views of
        // the info window.
        TextView tvNombre = ((TextView) ventana.findViewById(R.id.info_window_nombre));
        TextView tvCalle = ((TextView) ventana.findViewById(R.id.info_window_calle));
        TextView tvDistancia = ((TextView) ventana.findViewById(R.id.info_window_km));

        tvNombre.setText(nombre);
        tvCalle.setText(calle);
        tvDistancia.setText(distancia);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Closes the panel, shows the loading indicator and asks the presenter for the fountain
        // details; this method does not hide the indicator.
        ocultaFiltroLateral();
        showLoading();
        presenter.getDetallesFuente(activity, marker);
    }

    @Override
    public IContenedorTabsActivity getTabActivity() {
        return activity;
    }



    // OTHERS METHODS **************************************************************************************************
    // Relacionados con el mapa de GoogleMaps
    private void getMap() {
        // After the fragment is recreated, the child manager has already restored the map
        // fragment; looking it up first prevents adding a second map.
        if (mapFragment == null) {
            // After a recreation the child manager has restored the map fragment.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.tabMap_mapView);
        }
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.tabMap_mapView, mapFragment);
            ft.commit();
        }

        // In the callback, mMap is assigned before setUpMapa, which uses it; activaTodosLosTipos
        // comes last so that it walks the markers the presenter has just created.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                setUpMapa();
                activaTodosLosTipos();
            }
        });
    }

    private void setUpMapa() {
        // Each time the map arrives, it is reset to the normal type and the fixed set of gesture
        // and UI options below.
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowClickListener(this);

        // Enables the my-location layer, which needs location permission to be granted; the host
        // then wires its own button to this map.
        mMap.setMyLocationEnabled(true);
        activity.setOnMyLocationButtonClickListener(mMap);

        // The camera is placed before the markers are added.
        setUpCamera();
        presenter.setUpMarcadores(mMap);
    }

    private void setUpCamera() {
        // Jumps without animation to the constant Barcelona centre, with the default zoom, tilt
        // and bearing.
        LatLng center = new LatLng(Constantes.latitudBarcelona, Constantes.longitudBarcelona);
        CameraPosition cPos = new CameraPosition.Builder().target(center).zoom(Constantes.defaultZoom).tilt(Constantes.defaultTilt).bearing(Constantes.defaultBearing).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cPos));
    }

    private void get34ScreenWidth() {
        int width = 0;
        Point size = new Point();
        WindowManager windowManager = getActivity().getWindowManager();

        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = windowManager.getDefaultDisplay().getWidth(); // deprecated
        }

        // Example: a display 1080 px wide gives (int)(1080 * 0.75) = 810 px for the panel.
        anchoFiltroLateral = (int) (width * 0.75);
    }

    private void setUpFiltroLateral() {
        ViewGroup.LayoutParams layoutParams = filtroLateral.getLayoutParams();
        layoutParams.width = anchoFiltroLateral;
        filtroLateral.setLayoutParams(layoutParams);
        // The width is applied before the presenter fills the filter list.
        presenter.setUpFiltroLateral(getView());
    }

    /**
     * Turns "show all" on, makes every marker in the presenter's static map visible, clears the
     * per-type flags in AppData and redraws the filter list, so it starts in the "all" state.
     */
    private void activaTodosLosTipos() {
        activaItemMostrarTodos();
        for (Map.Entry<Marker, FuenteYDistancia> entry : TabMapaPresenterImpl.mapaMarkerYDistancia.entrySet()) {
            if (entry.getKey().isVisible() == false) {
                entry.getKey().setVisible(true);
            }
        }
        AppData.desactivaTodosLosTiposMapa();
        TabMapaPresenterImpl.listaItemsFiltro.invalidateViews();
    }



    // OTROS MÉTÓDOS **************************************************************************************************
    // Actualiza los markers cuando se cierra el filtro
    private void updateMarkers() {
        // Solo cuando se ha clickado el item de 'Todos los tipos de fuentes'
        if (TabMapaMostrarTodoOnClickListener.itemTodosPulsado) {
            // The flag is reset so that a click on "all types" changes marker visibility only
            // once, on the next close.
            TabMapaMostrarTodoOnClickListener.itemTodosPulsado = false;

            // Todos los tipos activados -> mostrar todos
            if (TabMapaMostrarTodoOnClickListener.todosActivado) {
                Log.d(Constantes.TAG, "Item 'Todos los tipos' activado -> mostramos todos");
                for (Map.Entry<Marker, FuenteYDistancia> entry : TabMapaPresenterImpl.mapaMarkerYDistancia.entrySet()) {
                    if (entry.getKey().isVisible() == false) {
                        entry.getKey().setVisible(true);
                    }
                }
            }
            // Todos los tipos desactivados -> ocultar todos
            else {
                Log.d(Constantes.TAG, "Item 'Todos los tipos' desactivado -> ocultamos todos");
                for (Map.Entry<Marker, FuenteYDistancia> entry : TabMapaPresenterImpl.mapaMarkerYDistancia.entrySet()) {
                    if (entry.getKey().isVisible() == true) {
                        entry.getKey().setVisible(false);
                    }
                }
            }
        }
        // Cuando se presiona otro item diferente
        else {
            // If "all" is off and no type is selected, markers keep their state; the alert in
            // onAnimationEnd then tells the user. Otherwise, when no type is set or every type is
            // set, all markers are shown; if only some are set, a marker is shown only if its
            // fountain's type is on, and hidden markers also lose their info window. Example: with
            // type A on and type B off, a type-B marker is hidden and closed.
            if (TabMapaMostrarTodoOnClickListener.todosActivado || ! AppData.isTodosLosTiposDesactivadosTabMapa()) {
                for (Map.Entry<Marker, FuenteYDistancia> entry : presenter.getMapaMarkerFuenteDistancia().entrySet()) {

                    if (AppData.isTodosLosTiposDesactivadosTabMapa()) {
                        entry.getKey().setVisible(true);
                    }
                    else {
                        if (AppData.isTodosLosTiposActivadosTabMapa()) {
                            entry.getKey().setVisible(true);
                        }
                        else {
                            if (AppData.isTipoActivadoTabMapa(entry.getValue().getFuente().getTipo())) {
                                entry.getKey().setVisible(true);
                            } else {
                                entry.getKey().setVisible(false);
                                entry.getKey().hideInfoWindow();
                            }
                        }
                    }
                }
            }
        }
    }



    // ANIMATIONS METHODS **********************************************************************************************
    private void setUpAnimations() {
        // Opening runs move_to_left on the panel, whose start triggers the overlay fade-in.
        // Closing runs move_to_right, whose start triggers the fade-out and whose end hides the
        // panel and updates the markers.
        animMoveToLeft = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move_to_left);
        animMoveToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The fade-in's start makes the panel visible, so it is shown before it slides in.
                capaNegra.startAnimation(animFadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hiddenFilter = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animMoveToRight = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move_to_right);
        animMoveToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                capaNegra.startAnimation(animFadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Order matters: the panel is removed from layout and the flag is set before the
                // markers are recomputed from the final filter state.
                filtroLateral.setVisibility(View.GONE);
                hiddenFilter = true;
                updateMarkers();
                // Warns when the panel closes with no type selected and "all" off, which is the
                // case where updateMarkers changes nothing.
                if (AppData.isTodosLosTiposDesactivadosTabMapa() && ! TabMapaMostrarTodoOnClickListener.todosActivado) {
                    presenter.showAlertTodosDesactivados();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animFadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
        animFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // bringToFront puts the panel above the map container.
                filtroLateral.setVisibility(View.VISIBLE);
                filtroLateral.bringToFront();

                capaNegra.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animFadeOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Puts the map and then the overlay back in front of the panel, and hides the
                // overlay, which restores the closed stacking.
                contenedorMapa.bringToFront();
                capaNegra.bringToFront();

                capaNegra.setVisibility(View.INVISIBLE);
            }
        });
    }



    // EVENTS METHODS **************************************************************************************************
    public void onEvent(final UserLocation event) {
        // The map may only be touched on the UI thread, so the handling is posted there whatever
        // thread delivers the event.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first usable fix moves the camera; a null location leaves primeraVez
                // set so that a later fix can still centre.
                if (event != null && mMap != null && primeraVez) {
                    Location location = event.getUserLocation();

                    if (location != null) {
                        primeraVez = false;
                        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition cPos = new CameraPosition.Builder().target(center).zoom(Constantes.defaultZoom).tilt(Constantes.defaultTilt).bearing(Constantes.defaultBearing).build();
                        // Animates to the user's position with the same zoom, tilt and bearing as
                        // the default camera.
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cPos));
                    }
                }
                // Runs for every event, including null or later locations, so any pending loading
                // indicator is cleared.
                hideLoading();
            }
        });
    }


}

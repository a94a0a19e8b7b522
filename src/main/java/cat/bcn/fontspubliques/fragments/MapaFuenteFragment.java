/*
 * Shows one fountain's position on a Google map with a single marker and a custom info window. The
 * fountain's coordinates, type, state, name, street and distance come from the fragment arguments
 * read in onCreate. onResume asks a child SupportMapFragment, found or newly added, for the map;
 * when it is ready setUpMapa sets the gestures, moves the camera to the fountain and adds a marker
 * whose icon depends on type and state. Tapping the info window logs an analytics event and opens
 * a directions intent to the fountain, with Barcelona's coordinates as the target when either
 * coordinate is zero. Loading calls are passed through to the host activity.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IMapaFuenteActivity;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.IMapaFuenteView;
import cat.bcn.fontspubliques.presenters.MapaFuentePresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.IMapaFuentePresenter;
import cat.bcn.fontspubliques.utils.Utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapaFuenteFragment extends Fragment implements IMapaFuenteView, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener{

    private IMapaFuenteActivity activity;
    /**
     * Built in onCreate with this fragment as its view.
     */
    private IMapaFuentePresenter presenter;

    /**
     * Null until onMapReady delivers the map.
     */
    private GoogleMap mMap = null;
    private SupportMapFragment mapFragment = null;

    /**
     * The fountain fields stay at their defaults, 0 or null, when the fragment has no arguments.
     */
    private double latitud;
    private double longitud;
    private int tipo;
    private String nombre;
    private String calle;
    private String distancia;
    private int estado;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (IMapaFuenteActivity) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement IMapaFuenteActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MapaFuentePresenterImpl(this);

        Bundle args = getArguments();
        // Without arguments the camera centres on 0,0 and the info window shows empty texts.
        if (args != null){
            latitud = args.getDouble(Constantes.FUENTE_LATITUD);
            longitud = args.getDouble(Constantes.FUENTE_LONGITUD);
            tipo = args.getInt(Constantes.FUENTE_TIPO);
            nombre = args.getString(Constantes.FUENTE_NOMBRE);
            calle = args.getString(Constantes.FUENTE_CALLE);
            distancia = args.getString(Constantes.FUENTE_DISTANCIA);
            estado = args.getInt(Constantes.FUENTE_ESTADO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapa_fuente, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMap survives a pause. The map is requested again only if it was never delivered, so the
        // marker is added once.
        if (mMap == null) {
            getMap();
        }
    }

    //IMapaFuenteView

    @Override
    public Context getContext() {
        return activity.getContext();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    //Utils

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated each time the window is drawn; the null root leaves layout to the
        // map.
        View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
        setInfoWindow(infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window, so the map does
        // not use this method.
        return null;
    }

    private void setInfoWindow(View infoWindow){
        TextView nameTextView = (TextView) infoWindow.findViewById(R.id.info_window_nombre);
        TextView calleTextView = (TextView) infoWindow.findViewById(R.id.info_window_calle);
        TextView distanciaTextView = (TextView) infoWindow.findViewById(R.id.info_window_km);

        // The texts come from the fragment fields, not from the marker, which works because only
        // one marker is added.
        nameTextView.setText(nombre);
        calleTextView.setText(calle);
        distanciaTextView.setText(distancia);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "Route");

        double latitudMapa = latitud;
        double longitudMapa = longitud;

        // A zero in either coordinate counts as missing; both are then replaced, e.g. 41.4 and 0
        // both become the Barcelona constants.
        if (latitudMapa == 0 || longitudMapa == 0){
            latitudMapa = Constantes.latitudBarcelona;
            longitudMapa = Constantes.longitudBarcelona;
        }

        // Only the destination is given, so the maps app picks the starting point.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitudMapa + "," + longitudMapa));
        startActivity(intent);
    }

    private void getMap(){
        if (mapFragment == null) {
            // After a recreation the child manager has restored the map fragment.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapa_fuente);
        }
        // Added through the child manager into R.id.mapa_fuente so the map fragment follows this
        // fragment's lifecycle.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.mapa_fuente, mapFragment);
            fragmentTransaction.commit();
        }

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Stored before setup so later resumes skip getMap and do not add a second marker.
                mMap = googleMap;
                setUpMapa();
            }
        });
    }

    private void setUpMapa(){
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        // Both this adapter and this click listener serve the single marker added below.
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowClickListener(this);

        LatLng latLng = new LatLng(latitud, longitud);

        // Zoom 19 is a close street-level view; tilt and bearing come from shared constants.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(19f).tilt(Constantes.defaultTilt).bearing(Constantes.defaultBearing).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Icon by fountain type; estado 2 selects the active variant
        int icon;
        switch (tipo) {
            case Constantes.COD_TIPO_FUENTE_MAGICA:
                // Each type has a normal and an _x icon; the normal one is chosen only when estado
                // equals COD_ESTADO_FUENTE_EN_USO.
                icon = estado == Constantes.COD_ESTADO_FUENTE_EN_USO ? R.drawable.fuente_magica : R.drawable.fuente_magica_x;
                break;
            case Constantes.COD_TIPO_FUENTE_ORNAMENTAL:
                icon = estado == Constantes.COD_ESTADO_FUENTE_EN_USO ? R.drawable.fuente_orna : R.drawable.fuente_orna_x;
                break;
            case Constantes.COD_TIPO_FUENTE_SINGULAR:
                icon = estado == Constantes.COD_ESTADO_FUENTE_EN_USO ? R.drawable.fuente_singu : R.drawable.fuente_singu_x;
                break;
            case Constantes.COD_TIPO_FUENTE_BEBER:
                icon = estado == Constantes.COD_ESTADO_FUENTE_EN_USO ? R.drawable.fuente_beber : R.drawable.fuente_beber_x;
                break;
            default:
                // Unknown types fall back to the drinking fountain icons.
                icon = estado == Constantes.COD_ESTADO_FUENTE_EN_USO ? R.drawable.fuente_beber : R.drawable.fuente_beber_x;
                break;
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(icon);

        // showInfoWindow opens the info window at once, without waiting for a tap on the marker.
        mMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor)).showInfoWindow();
    }
}

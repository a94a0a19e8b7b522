/*
 * Shows the list of public fountains with three sort buttons, a free-text filter and a slide-in
 * side panel of filter items, and passes every user action to an ITabListaPresenter that fills
 * both lists. The host activity is captured in onAttach and the presenter is created in onCreate;
 * both must exist before onCreateView, because setUpViews hands the two ListViews to the presenter
 * to set their adapters. The showingFiltroLateral flag is the single record of whether the side
 * panel is open; the toolbar action, the panel title, the search field and the back key all read
 * or toggle it through showHideFiltroLateral.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.fragments.iface.ITabListaView;
import cat.bcn.fontspubliques.presenters.TabListaPresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.ITabListaPresenter;
import cat.bcn.fontspubliques.utils.Utils;

/**
 * Acts as the view the presenter calls back into, as the one click listener for every clickable
 * child, and as the listener for both panel animations.
 */
public class TabListaFragment extends Fragment implements ITabListaView, View.OnClickListener,
        Animation.AnimationListener {

    /**
     * Set in onAttach and used to show or hide the loading indicator and to hide the keyboard from
     * the editor action.
     */
    private IContenedorTabsActivity activity = null;
    private ITabListaPresenter presenter = null;

    private LinearLayout contenedorListaFuentes = null;
    private EditText etFiltro = null;
    private ImageView ivX = null;
    private Button btnDistancia = null;
    private Button btnNombre = null;
    private Button btnCalle = null;
    private LinearLayout filtroLateral = null;
    private TextView tvTituloFiltro = null;
    public ListView listViewItemsFiltro = null;
    private ListView listViewFuentes = null;

    private TextView itemMostrarTodosFiltroLateral;
    private Animation animMoveToLeft;
    private Animation animMoveToRight;
    /**
     * True while the side panel is visible; only showHideFiltroLateral changes it, so every open
     * or close must go through that method to keep it in step.
     */
    private boolean showingFiltroLateral = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here, with a message naming the host,
        // rather than later at first use.
        try {
            this.activity = (IContenedorTabsActivity) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IContenedorTabsActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crea el presentador
        presenter = new TabListaPresenterImpl(this);

        // Para que el fragment sobreescriba el menu
        setHasOptionsMenu(true);

        // Animaciones para el lateral de items de filtro
        animMoveToLeft = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move_to_left);
        // Both animations share this listener, and onAnimationEnd tells them apart only by the
        // panel's visibility, not by which animation ended.
        animMoveToLeft.setAnimationListener(this);

        animMoveToRight = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move_to_right);
        animMoveToRight.setAnimationListener(this);

        // Registra este Screenview en Google Analytics
        Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_lista, container, false);

        // Referencia views e inicia el necesario
        setUpViews(rootView);
        // Must run after setUpViews, since it resizes the filtroLateral reference that setUpViews
        // fills in.
        setUpFiltroLateral();

        return rootView;
    }

    @Override
    public void onResume() {
        // The back-key listener is attached on every resume because it depends on the root view
        // holding focus, which it requests again each time.
        super.onResume();

        // Listener para el botón atrás
        setUpBackButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops menu items added by the activity or other tabs, so only this tab's
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.tab_lista_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filtro_tabLista) {
            showHideFiltroLateral();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The three sort buttons share one pattern: clear the filter text, hide the keyboard, ask
        // the presenter for the new order, then leave exactly one button selected.
        switch (v.getId()) {
            case R.id.btn_distancia:
                // Oculta el teclado, borra el texto del filtro y cambia de tab
                etFiltro.setText("");
                // The setText("") above has already fired afterTextChanged, which passed an empty
                // filter to the presenter and hid the clear icon before the new sort is applied.
                esconderTeclado();
                presenter.mostrarFuentesPorDistancia(listViewFuentes);

                // Selección drawables
                btnDistancia.setSelected(true);
                btnNombre.setSelected(false);
                btnCalle.setSelected(false);

                break;

            case R.id.btn_nombre:
                // Oculta el teclado, borra el texto del filtro y cambia de tab
                etFiltro.setText("");
                esconderTeclado();
                presenter.mostrarFuentesPorNombre(listViewFuentes);

                // Selección drawables
                btnDistancia.setSelected(false);
                btnNombre.setSelected(true);
                btnCalle.setSelected(false);

                break;

            case R.id.btn_calle:
                // Oculta el teclado, borra el texto del filtro y cambia de tab
                etFiltro.setText("");
                esconderTeclado();
                presenter.mostrarFuentesPorCalle(listViewFuentes);

                // Selección drawables
                btnDistancia.setSelected(false);
                btnNombre.setSelected(false);
                btnCalle.setSelected(true);

                break;

            case R.id.et_filtro:
                // Tapping the search field closes the side panel if it is open, so the panel does
                // not stay over the list while typing.
                if (showingFiltroLateral) {
                    showHideFiltroLateral();
                }
                break;

            case R.id.iv_x:
                // Clearing the text triggers the TextWatcher, which resets the presenter's filter
                // and hides this icon.
                etFiltro.setText("");
                break;

            case R.id.tv_item_filtro_todos:
                presenter.mostrarTodosLosTiposDeFuente();
                break;

            case R.id.tv_titulo_filtro:
                showHideFiltroLateral();
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // On hide the panel is already GONE when the animation ends, so the list is raised back
        // above it; after the show animation the panel stays on top.
        if (filtroLateral.getVisibility() == View.GONE)
            contenedorListaFuentes.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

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
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void activaItemMostrarTodos() {
        // The flag is a static field on the presenter class, so the presenter's state and this
        // item's icon are changed together here.
        TabListaPresenterImpl.todosActivado = true;
        itemMostrarTodosFiltroLateral.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtro_fuente_todos_on, 0, 0, 0);
    }

    @Override
    public void desactivaItemMostrarTodos() {
        TabListaPresenterImpl.todosActivado = false;
        itemMostrarTodosFiltroLateral.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtro_fuente_todos_off, 0, 0, 0);
    }

    @Override
    public void showHideFiltroLateral() {
        if (showingFiltroLateral) {
            // Visibility changes right after the animation starts; the list's stacking order is
            // fixed later in onAnimationEnd.
            filtroLateral.startAnimation(animMoveToRight);
            filtroLateral.setVisibility(View.GONE);
        } else {
            // Opening hides the keyboard and raises the panel above the list so it slides in over
            // it.
            esconderTeclado();
            filtroLateral.bringToFront();
            filtroLateral.startAnimation(animMoveToLeft);
            filtroLateral.setVisibility(View.VISIBLE);
        }
        // The flag flips in both branches, so each call toggles the panel.
        showingFiltroLateral = !showingFiltroLateral;
    }

    @Override
    public boolean isShowingFiltroLateral() {
        return showingFiltroLateral;
    }

    @Override
    public IContenedorTabsActivity getContenedorTabsActivity() {
        return activity;
    }

    @Override
    public int getCurrentListPosition() {
        return listViewFuentes.getFirstVisiblePosition();
    }

    private void setUpViews(View rootView) {
        contenedorListaFuentes = rootView.findViewById(R.id.lista_fuentes_contenedor);

        etFiltro = rootView.findViewById(R.id.et_filtro);
        etFiltro.setOnClickListener(this);

        // Returning false lets the default handling of the editor action still run after the
        // keyboard is hidden.
        etFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Listener para poder ocultar el teclado con la acción de la keyboard
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    activity.esconderTeclado();
                return false;
            }
        });

        etFiltro.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a field holding only spaces counts as empty: the
                // presenter gets "" and the clear icon is hidden.
                String textoFiltro = etFiltro.getText().toString().trim();
                presenter.aplicarFiltroTexto(textoFiltro);

                if (textoFiltro.length() > 0)
                    ivX.setVisibility(View.VISIBLE);
                else
                    ivX.setVisibility(View.GONE);
            }
        });

        ivX = rootView.findViewById(R.id.iv_x);
        ivX.setOnClickListener(this);
        // The field starts empty, so the clear icon starts hidden to match the TextWatcher's rule.
        ivX.setVisibility(View.GONE);

        listViewFuentes = rootView.findViewById(R.id.lista_fuentes);
        listViewFuentes.setFastScrollEnabled(true);
        // The presenter, not this fragment, owns the list adapter.
        presenter.setListaFuentesAdapter(listViewFuentes);

        filtroLateral = rootView.findViewById(R.id.filtro_lateral);

        itemMostrarTodosFiltroLateral = rootView.findViewById(R.id.tv_item_filtro_todos);
        itemMostrarTodosFiltroLateral.setOnClickListener(this);

        listViewItemsFiltro = rootView.findViewById(R.id.lista_items_filtro);
        // The side panel's item list also gets its adapter from the presenter.
        presenter.setFiltroLateralAdapter(listViewItemsFiltro);

        tvTituloFiltro = rootView.findViewById(R.id.tv_titulo_filtro);
        tvTituloFiltro.setOnClickListener(this);

        btnDistancia = rootView.findViewById(R.id.btn_distancia);
        btnDistancia.setOnClickListener(this);

        btnNombre = rootView.findViewById(R.id.btn_nombre);
        btnNombre.setOnClickListener(this);

        btnCalle = rootView.findViewById(R.id.btn_calle);
        btnCalle.setOnClickListener(this);

        // Calle seleccionado al inicio
        btnDistancia.setSelected(false);
        btnNombre.setSelected(false);
        // This initial selection matches the state the sort buttons set in onClick, with only one
        // of the three selected.
        btnCalle.setSelected(true);
    }

    private void setUpFiltroLateral() {
        // Calcula el ancho que tendrá el filtro lateral
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int anchoPantalla = metrics.widthPixels;
        ViewGroup.LayoutParams llparams = filtroLateral.getLayoutParams();
        // The panel takes three quarters of the screen width; for a 1080 px wide screen that is
        // 810 px, and for 1081 px the cast truncates 810.75 to 810.
        llparams.width = (int) (anchoPantalla * 0.75);
        filtroLateral.setLayoutParams(llparams);
    }

    private void esconderTeclado() {
        // Hiding needs the window token of the focused view; when nothing has focus the keyboard
        // is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setUpBackButton() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so the key-down passes through. Back is
                // consumed only to close an open panel; otherwise false lets the activity handle
                // back as usual.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (showingFiltroLateral) {
                            showHideFiltroLateral();
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        });
    }

}

/*
 * Presenter for the choreography detail view. It checks whether every song of a choreography is
 * already present locally.
 */
package cat.bcn.fontspubliques.presenters;

import android.support.v4.app.FragmentActivity;

import cat.bcn.fontspubliques.fragments.iface.IDetalleCoreografiaView;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.presenters.iface.ICoreografiaPresenter;
import cat.bcn.fontspubliques.utils.Utils;

public class CoreografiaPresenterImpl implements ICoreografiaPresenter {

    private IDetalleCoreografiaView view;

    public CoreografiaPresenterImpl(IDetalleCoreografiaView view) {

        this.view = view;
    }

    /**
     * Counts the songs for which Utils.existeCancion is true and compares that count with the list
     * size. For example, 3 songs with 2 found gives false. An empty list gives 0 == 0, so it
     * returns true. Each list entry is checked on its own, so a repeated song is counted each
     * time.
     */
    @Override
    public boolean cancionesDescargadasOK(FragmentActivity activity, Coreografia coreografia) {

        int tamanny_lista_canciones = coreografia.getListaCanciones().size();
        int tamanny_lista_encontrados = 0;
        for (Cancion cancion : coreografia.getListaCanciones())
        {
            if (Utils.existeCancion(activity, coreografia, cancion))
                tamanny_lista_encontrados++;
        }

        return tamanny_lista_canciones == tamanny_lista_encontrados;
    }
}

/*
 * Presenter for the fountain detail view. It passes a fountain rating to SendValoracionService,
 * using the view it was built with.
 */
package cat.bcn.fontspubliques.presenters;

import android.content.Context;

import cat.bcn.fontspubliques.fragments.iface.IDetallesFuenteView;
import cat.bcn.fontspubliques.presenters.iface.IDetallesFuentePresenter;
import cat.bcn.fontspubliques.ws.services.SendValoracionService;

public class DetallesFuentePresenterImpl implements IDetallesFuentePresenter {

    private IDetallesFuenteView view;

    public DetallesFuentePresenterImpl(IDetallesFuenteView view) {

        this.view = view;
    }

    @Override
    public void enviarComentario(String comentario, String email) {

    }

    /**
     * The service gets the view's context, not the context argument, along with the fountain id
     * and the float rating.
     */
    @Override
    public void sendValoracion(Context context, int idFuente, float valoracion) {

        new SendValoracionService().sendValoracion(view.getContext(), idFuente, valoracion);
    }
}

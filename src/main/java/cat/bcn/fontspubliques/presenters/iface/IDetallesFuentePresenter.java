package cat.bcn.fontspubliques.presenters.iface;

import android.content.Context;

/**
 * @class IDetallesFuentePresenter
 * Interfaz Presenter para el detalle de una Fuente
 */
public interface IDetallesFuentePresenter {

	
    public void sendValoracion(Context contexto, int idFuente, float nuevaValoracion);
			
	public void enviarComentario(String comentario, String fecha);
	
	
}

/*
 * Click handler that asks the gallery view which position is shown, picks the matching URL from
 * DetallesFuente's video list, and hands the parsed Uri back to the view to launch.
 */
package cat.bcn.fontspubliques.listeners;

import android.net.Uri;
import android.view.View;

import cat.bcn.fontspubliques.fragments.iface.IGaleriaVideoImagenes;
import cat.bcn.fontspubliques.models.DetallesFuente;

import java.util.List;

public class DetallePlayVideoOnClickListener implements View.OnClickListener {

    private IGaleriaVideoImagenes view = null;
    private DetallesFuente detallesFuente = null;

    public DetallePlayVideoOnClickListener(IGaleriaVideoImagenes view,
                                           DetallesFuente detallesFuente) {
        this.view = view;
        this.detallesFuente = detallesFuente;
    }

    public void onClick(View v) {
        int imagenMostrada = view.getImagenMostrada();
        // Positions are 1-based. For example, position 2 with three videos opens videos.get(1),
        // while 0 or a position past the list end does nothing.
        if (imagenMostrada > 0 && imagenMostrada <= detallesFuente.getVideos().size()) {
            List<String> videos = detallesFuente.getVideos();
            Uri uri = Uri.parse(videos.get(imagenMostrada - 1));
            view.lanzaVideoYoutube(uri);
        }
    }
}

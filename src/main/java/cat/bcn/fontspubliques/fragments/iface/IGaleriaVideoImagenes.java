package cat.bcn.fontspubliques.fragments.iface;

import android.net.Uri;

/**
 * Gallery contract that reports the shown position and launches a video Uri.
 */
public interface IGaleriaVideoImagenes {
    public int getImagenMostrada();
    public void lanzaVideoYoutube(Uri uri);
}

package cat.bcn.fontspubliques.fragments.iface;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * View contract that receives a photo as a Bitmap plus its content Uri.
 */
public interface IIncidenciasView {
    public void setFotoIncidenciaWithBitmap(Bitmap bitmap, Uri contentUri);
}

/*
 * Callback through which a downloaded photo's Bitmap is handed to its receiver.
 */
package cat.bcn.fontspubliques.utils.ifaces;

import android.graphics.Bitmap;

public interface IPhotoSetter {

	public abstract void onPhotoDownloaded(Bitmap bitmap);

}

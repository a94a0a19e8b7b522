package cat.bcn.fontspubliques.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file behind an image Uri: a file Uri's own path, or the DATA column of a content Uri.
 */
public class ImageFileUtils {

	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] columnas = {MediaStore.Images.Media.DATA};
			try (Cursor cursor = context.getContentResolver().query(uri, columnas, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			}
			return null;
		}
		return uri.getPath();
	}
}

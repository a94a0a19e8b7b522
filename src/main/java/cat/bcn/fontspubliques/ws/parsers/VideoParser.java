/*
 * Collects the video URLs of one source from its "Fuentevideo" array, where each element wraps its
 * data in a nested "Fuentevideo" object that holds "url".
 */
package cat.bcn.fontspubliques.ws.parsers;

import cat.bcn.fontspubliques.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser {
	
	public static final String FUENTE_VIDEO = "Fuentevideo";
	public static final String VIDEO_URL = "url";
	
	public static List<String> parseaVideos (JSONObject jsonObjectFuente) {
		List<String> videolist = new ArrayList<>();
		try {
			JSONArray videoArray = jsonObjectFuente.getJSONArray(FUENTE_VIDEO);
			for (int i=0; i < videoArray.length(); i++) {
				JSONObject aux = ((JSONObject) videoArray.get(i)).getJSONObject(FUENTE_VIDEO);
				String urlVideo = aux.getString(VIDEO_URL);
				// Empty or null URLs are dropped. A JSON error stops the loop, but the URLs
				// already gathered are still returned, and a missing array gives an empty list.
				if (!StringUtils.isEmptyOrNull(urlVideo)) {
					videolist.add(urlVideo);
				}
			}
			
    	}
    	catch (JSONException e) {
    		e.printStackTrace();
    	}
		
		return videolist;
	}

}

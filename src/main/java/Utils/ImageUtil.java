package Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Blocking image download; call it off the main thread.
 */
public class ImageUtil {
	/** The image at url, or null when it cannot be loaded. */
	public static Bitmap getBitmap(Context context, String url) {
		// Uses the shared loader, which UIApplication initialises at start.
		return ImageLoader.getInstance().loadImageSync(url);
	}
}

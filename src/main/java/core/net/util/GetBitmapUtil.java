package core.net.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Blocking image download; call it off the main thread.
 */
public class GetBitmapUtil {
	/** The image at url, or null when it cannot be loaded. */
	public Bitmap getBitmapByUrl(String url) {
		// Blocks until the image is decoded. ImageLoader must be initialised before the first
		// call.
		return ImageLoader.getInstance().loadImageSync(url);
	}
}

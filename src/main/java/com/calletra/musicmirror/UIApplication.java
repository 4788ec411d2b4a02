/*
 * Runs once per process before any activity. It starts the shared imageLoader that the adapters
 * and screens display through, reads the bundled config.json into ConfigModel, and restores the
 * stored user.
 */
package com.calletra.musicmirror;

import android.app.Application;

import com.calletra.musicmirror.model.ConfigModel;
import com.calletra.musicmirror.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Starts the image loader, loads the feature switches from assets/config.json and restores the signed-in user.
 */
public class UIApplication extends Application {
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// A missing or malformed config.json is only logged and setFuncobj is not called; startup
		// goes on and the user is still restored.
		try {
			InputStream in = getAssets().open("config.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			ConfigModel.getInstance().setFuncobj(new JSONObject(out.toString("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UserModel.restore(this);
	}
}

package Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET; call it off the main thread.
 */
public class DataFromURL {
	/** The body of url as UTF-8 text, or an empty text when the request fails. */
	public String datafromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 yields the empty text, the same as a thrown error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			// Bytes are gathered first and decoded once, so a multi-byte character split across
			// reads stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

package Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while a screen fetches its data.
 */
public class CommonUtil {
	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context) {
		// Dismisses any dialog still open, so a second call never leaves an earlier one showing.
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("");
		dialog.setMessage("正在获取数据...");
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}

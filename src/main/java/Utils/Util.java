package Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.musicmirror.NewsInActivity;
import com.calletra.musicmirror.NoteDetailActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.VideoDetailActivity;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import core.domain.Accessory;
import core.domain.Article;
import core.globel.MyGlobel;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: the sign-in check, the daily sign, like / favourite / follow actions and their button states,
 * sharing, the detail-screen Intent of a feed entry, and the round avatar crop.
 */
public class Util {
	private static final Util instance = new Util();

	public static Util getInstance() {
		return instance;
	}

	/** True when a user is signed in. */
	public boolean vaildUser(Context context) {
		// Signed in means only that a user id is held; the id is not checked with the server.
		return UserModel.getInstance().getUserid() != null;
	}

	/** Same as vaildUser; the list adapters call this one. */
	public boolean vaildUser2(Context context) {
		return vaildUser(context);
	}

	/**
	 * Sends the signed-in user's sign (type, num, act) to user_sign.php. The answer's coin total becomes the user's
	 * score and, on a screen with a coin_textView, its text.
	 */
	public void handleSign(final Context context, String type, String num, String act) {
		RequestParams params = new RequestParams();
		// Callers check vaildUser first; a signed-out user has no id to send.
		params.put("userid", UserModel.getInstance().getUserid());
		params.put("type", type);
		params.put("num", num);
		params.put("act", act);
		post("/apns/user_sign.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// The answer's coin value is the new total, not the amount just earned, so it
					// replaces the score.
					String total = response.getString("coin");
					UserModel.getInstance().setScore(total);
					Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
					// Only an Activity has views to search; from any other context the score is
					// still updated but no text is.
					if (context instanceof Activity) {
						TextView coinText = (TextView) ((Activity) context).findViewById(R.id.coin_textView);
						if (coinText != null)
							coinText.setText(context.getString(R.string.text_tab_coin) + total);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** State 0 shows "already following" (text_cancel_focus), any other state text_focus. */
	public void handFocus(Button button, int state) {
		// The button offers the next action: state 0 means already following, so it offers to
		// stop.
		button.setText(state == 0 ? R.string.text_cancel_focus : R.string.text_focus);
	}

	/** tick 1 shows the liked icon. */
	public void handleLove(TextView loveBtn, int tick) {
		setTopIcon(loveBtn, tick == 1 ? R.drawable.act_love_tick : R.drawable.act_love);
	}

	/** tick 1 shows the favourite icon. */
	public void handleFav(TextView favBtn, int tick) {
		setTopIcon(favBtn, tick == 1 ? R.drawable.act_fav_tick : R.drawable.act_fav);
	}

	private void setTopIcon(TextView view, int drawableId) {
		Drawable icon = view.getResources().getDrawable(drawableId);
		// setCompoundDrawables needs explicit bounds; without them the icon draws at zero size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		view.setCompoundDrawables(null, icon, null, null);
	}

	/**
	 * action 1 likes (aid = the Intent's "artid"), 2 favourites the article, 3 follows its author (authorid = the
	 * Intent's "authorid"). Each toggles on the server; the answer sets the given button's state and shows a toast.
	 */
	public void postFunctionAction(final Context context, final Button focusBtn, final TextView loveBtn,
			final TextView favBtn, final int action, Intent data) {
		RequestParams params = new RequestParams();
		params.put("userid", UserModel.getInstance().getUserid());
		String path;
		final String key;
		// Follow acts on the author, while like and favourite act on the article, so the two send
		// different ids.
		if (action == 3) {
			path = "/iosapi/API_FOCUS_POST.php";
			key = "ArticleFocus";
			params.put("authorid", data.getStringExtra("authorid"));
		} else {
			path = action == 1 ? "/iosapi/API_LOVE_POST.php" : "/iosapi/API_FAV_POST.php";
			key = action == 1 ? "ArticleLove" : "ArticleFav";
			params.put("aid", data.getStringExtra("artid"));
		}
		post(path, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Each endpoint answers under its own key. "succ" means the toggle turned the
					// state on, and anything else is treated as turned off.
					boolean succ = response.getString(key).contentEquals("succ");
					// Like and favourite mark the on state with 1, but follow marks it with 0, so
					// the value for focusBtn is inverted.
					if (action == 1)
						handleLove(loveBtn, succ ? 1 : 0);
					else if (action == 2)
						handleFav(favBtn, succ ? 1 : 0);
					else
						handFocus(focusBtn, succ ? 0 : 1);
					Toast.makeText(context, context.getString(succ ? R.string.tip_success : R.string.tip_cancel),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Offers the article's title to the share targets; nothing to share until the article is loaded. */
	public void share(Context context, Article article) {
		if (article == null)
			return;
		Intent shareintent = new Intent(Intent.ACTION_SEND);
		shareintent.setType("text/plain");
		shareintent.putExtra(Intent.EXTRA_SUBJECT, "美妆魔镜分享");
		shareintent.putExtra(Intent.EXTRA_TEXT, article.getTitle());
		context.startActivity(Intent.createChooser(shareintent, article.getTitle()));
	}

	/**
	 * The detail-screen Intent for accessories[index], with the extras the list screens put. An index past the end
	 * (the empty cell of an odd last photo row) opens the last entry.
	 */
	public Intent setArticlePara(Context context, List<Accessory> accessories, int index) {
		// Only the upper end is clamped: index 5 on a 5-entry list opens entry 4. An empty list
		// still throws.
		Accessory a = accessories.get(Math.min(index, accessories.size() - 1));
		Intent intent;
		// Video wins over the source check, so an app post with a video URL of 6 or more
		// characters opens the video screen. None of the three fields may be null.
		if (a.getVideourl().length() > 5 || a.getType().contains("video"))
			intent = new Intent(context, VideoDetailActivity.class);
		else if (a.getPostfrom().contains("app"))
			intent = new Intent(context, NoteDetailActivity.class);
		else
			intent = new Intent(context, NewsInActivity.class);
		intent.putExtra("artid", a.getAccessoryID());
		intent.putExtra("title", a.getAccessoryName());
		intent.putExtra("authorname", a.getAuthorname());
		// Author id and the counts go out as strings, and readers call getStringExtra, as
		// postFunctionAction does for "authorid".
		intent.putExtra("authorid", "" + a.getAuthorid());
		intent.putExtra("imgurl", a.getImgurl());
		intent.putExtra("avatar", a.getAvatar());
		intent.putExtra("videourl", a.getVideourl());
		intent.putExtra("videotime", a.getVideotime());
		intent.putExtra("isvip", a.getIsvip());
		intent.putExtra("isfocus", a.getIsfocus());
		intent.putExtra("viewcount", "" + a.getViewcount());
		intent.putExtra("replycount", "" + a.getReplycount());
		intent.putExtra("goodcount", "" + a.getGoodcount());
		return intent;
	}

	/** The source scaled into a size-by-size circle, or null for a null source. */
	public static Bitmap getCroppedBitmap(Bitmap source, int size) {
		if (source == null)
			return null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// size / 2 is integer division: for size 101 the centre and the radius are both 50.
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		// SRC_IN keeps the source only where the circle was drawn, so the circle must be painted
		// first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect scales the whole source into the square, which stretches a non-square
		// image.
		canvas.drawBitmap(source, null, new Rect(0, 0, size, size), paint);
		return target;
	}

	private void post(String path, RequestParams params, JsonHttpResponseHandler handler) {
		// Paths are appended to MyGlobel.server unchanged, so each one begins with a slash.
		new AsyncHttpClient().post(MyGlobel.server + path, params, handler);
	}
}

/*
 * Drives the article, note and video detail screens under Robolectric against the test's
 * StubServer. Each screen is opened with the intent the app's own list code builds from an
 * author's feed. Helpers read the detail list's laid-out rows by view id, so every check sees only
 * what is on screen after the main looper idles. Tests cover the rendered header, body and
 * replies, comments stored on the server and shown again, sign-in gating of comment, like,
 * favourite and follow, the toggling of saved states, sharing and video playback.
 */
package com.calletra.musicmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.video.widget.MediaHelp;
import com.calletra.musicmirror.adapter.ArticelContentViewAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import Utils.Util;
import core.domain.Accessory;
import core.service.GetAccessoryService;

/** Article, video and note screens opened with the intent the app's lists build. */
@Config(qualifiers = "w360dp-h2000dp")
public class ArticleScreensTest extends AppTestBase {

	/** The author's posts as the app lists them, and the detail intent the app builds for the one with id aid. */
	private Intent articleIntent(String author, String aid) {
		// Pages 0 to 2 of the author's "dongtai" feed are fetched synchronously on the test
		// thread. The first entry whose id equals aid is passed with its index to
		// Util.setArticlePara, so the intent matches a real row tap.
		for (int page = 0; page < 3; page++) {
			List<Accessory> list = new GetAccessoryService().getAccessories(page, 0, "dongtai", author);
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).getAccessoryID().equals(aid))
					return Util.getInstance().setArticlePara(RuntimeEnvironment.getApplication(), list, i);
		}
		// Reached when aid is absent from all three pages.
		throw new AssertionError("no article " + aid);
	}

	/** Opens the screen for the article, waits for API_COMMENT's answer, checks the number of replies shown. */
	private Activity open(String author, String aid, int replies) throws Exception {
		Intent intent = articleIntent(author, aid);
		// setup runs the activity through create, start, resume and visible. The class comes from
		// the intent, so a note or video opens its own screen.
		final Activity a = (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		// The adapter's getArticle is the readiness signal: reply rows are counted only after it
		// is non-null.
		waitFor(() -> ((ArticelContentViewAdapter) list(a).getAdapter()).getArticle() != null);
		assertEquals(replies, texts(a, R.id.reply_text).size());
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_artcontent);
	}

	/** The views with this id in the list's laid-out rows, in row order. */
	private static List<View> rows(Activity a, int id) {
		// Idles the main looper first so posted adapter updates reach the rows. Only children the
		// ListView has laid out are searched, which is why the class asks for a 2000dp-tall
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> r = new ArrayList<View>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(id) != null)
				r.add(lv.getChildAt(i).findViewById(id));
		return r;
	}

	private static View row(Activity a, int id) {
		// Throws IndexOutOfBoundsException when no laid-out row holds the id.
		return rows(a, id).get(0);
	}

	private static List<String> texts(Activity a, int id) {
		List<String> r = new ArrayList<String>();
		for (View v : rows(a, id))
			r.add(((TextView) v).getText().toString());
		return r;
	}

	private static int topIcon(TextView v) {
		// Index 1 of getCompoundDrawables is the top drawable. Comparing the resource id it was
		// created from tells the plain icon from the ticked one.
		return shadowOf(v.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** True when the view or one inside it shows this text (the section headers have no ids). */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return true;
		// The instanceof test in the condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	private static void comment(Activity a, String text) {
		((EditText) a.findViewById(R.id.comment_editText)).setText(text);
		// The send button lives in the activity, outside the list rows, so it is found directly.
		a.findViewById(R.id.comment_bnt).performClick();
	}

	@Test
	public void readsArticleHeaderHtmlBodyAndAllReplies() throws Exception {
		Activity a = open("8", "1001", 3);
		assertTrue(a instanceof NewsInActivity);
		assertEquals("春季底妆流行趋势", texts(a, R.id.title_textView).get(0));
		// The header name must be the server record's "username" for the article.
		assertEquals(server.article("1001").getString("username"), texts(a, R.id.name_textView).get(0));
		assertEquals("3", texts(a, R.id.replycount_textView).get(0));
		assertEquals("3", texts(a, R.id.goodcount_textView).get(0));
		assertEquals("关注", texts(a, R.id.focus_bnt).get(0));
		WebView wb = (WebView) row(a, R.id.web_webView);
		// The body is checked through the data last passed to loadDataWithBaseURL on the WebView.
		assertTrue(shadowOf(wb).getLastLoadDataWithBaseURL().data.contains("轻薄透气成为关键词"));
		// every reply, the first one included, under the replies header
		assertTrue(shows(list(a), "最新评论"));
		// Comparing the whole lists also checks that the rows keep the server's reply order.
		assertEquals(server.replies("1001"), texts(a, R.id.reply_text));
		assertEquals("2024-04-01 09:12", texts(a, R.id.pubdate_text).get(0));
	}

	@Test
	public void readsNoteTextImagesAndVideoThumbnail() throws Exception {
		Activity note = open("1", "1032", 2);
		assertTrue(note instanceof NoteDetailActivity);
		LinearLayout body = (LinearLayout) row(note, R.id.blank_layout);
		assertEquals("第一次尝试橘色眼影，大家觉得怎么样？", ((TextView) body.getChildAt(0)).getText().toString());
		// Expects four children: the note's text first and an ImageView last.
		assertEquals(4, body.getChildCount());
		assertTrue(body.getChildAt(3) instanceof ImageView);

		final Activity video = open("2", "1028", 2);
		assertTrue(video instanceof VideoDetailActivity);
		// The thumbnail arrives from an image request, so the drawable is awaited.
		waitFor(() -> ((ImageView) video.findViewById(R.id.icon)).getDrawable() != null);
	}

	@Test
	public void commentSignedInIsStoredAndListedWhenReopened() throws Exception {
		signIn("1");
		Activity a = open("2", "1003", 0);
		// with no replies the replies header still shows
		assertTrue(shows(list(a), "最新评论"));
		comment(a, "学到了");
		// Posting runs off the main thread, so the server's stored list is polled.
		waitFor(() -> server.replies("1003").size() == 1);
		assertEquals("学到了", server.replies("1003").get(0));
		// Reopening builds a new activity that fetches replies again, so the count of 1 proves the
		// comment was stored.
		Activity again = open("2", "1003", 1);
		assertEquals("学到了", texts(again, R.id.reply_text).get(0));
		// Index 0 of name_textView is the header's author, so index 1 is the writer of the first
		// reply.
		assertEquals("小美", texts(again, R.id.name_textView).get(1));
	}

	@Test
	public void noteAndVideoCommentsGoToTheirArticle() throws Exception {
		signIn("6");
		comment(open("1", "1032", 2), "颜色好温柔");
		comment(open("2", "1028", 2), "收藏了");
		// Both posts start with two replies, so each new comment is expected at index 2.
		waitFor(() -> server.replies("1032").size() == 3 && server.replies("1028").size() == 3);
		assertEquals("颜色好温柔", server.replies("1032").get(2));
		assertEquals("收藏了", server.replies("1028").get(2));
	}

	@Test
	public void signedOutCommentLikeFavouriteFollowOpenLogin() throws Exception {
		Activity a = open("8", "1001", 3);
		int[] ids = { R.id.comment_bnt, R.id.act_love, R.id.act_fav, R.id.focus_bnt };
		for (int id : ids) {
			// The comment button is in the activity; the other three are inside list rows.
			View v = id == R.id.comment_bnt ? a.findViewById(id) : row(a, id);
			v.performClick();
			// nextStarted consumes the started intent, so each tap is checked against its own
			// LoginActivity start.
			assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the reply count is unchanged and none of the three post endpoints was
		// called.
		assertEquals(3, server.replies("1001").size());
		assertEquals(0, server.requests("/iosapi/API_LOVE_POST.php") + server.requests("/iosapi/API_FAV_POST.php")
				+ server.requests("/iosapi/API_FOCUS_POST.php"));
	}

	@Test
	public void likeFavouriteFollowAreRecordedAndShown() throws Exception {
		signIn("2");
		final Activity a = open("8", "1001", 3);
		final TextView love = (TextView) row(a, R.id.act_love), fav = (TextView) row(a, R.id.act_fav);
		// User 2 has not liked article 1001 before the tap, so the plain icon shows.
		assertEquals(R.drawable.act_love, topIcon(love));
		love.performClick();
		// Both the server record and the swapped icon are awaited, since the request and the
		// redraw happen later.
		waitFor(() -> server.isLoved("2", "1001") && topIcon(love) == R.drawable.act_love_tick);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		fav.performClick();
		waitFor(() -> server.isFav("2", "1001") && topIcon(fav) == R.drawable.act_fav_tick);
		final TextView focus = (TextView) row(a, R.id.focus_bnt);
		focus.performClick();
		// Article 1001 is by author 8, so that is the follow the server must record.
		waitFor(() -> server.isFollowing("2", "8") && "已关注".contentEquals(focus.getText()));
	}

	/** Opens the screen with the intent a list row built and follows the article's author. */
	private void followFrom(Intent row, String uid, String author) throws Exception {
		// Same readiness wait as open, but the intent comes from a list tap instead of
		// articleIntent.
		final Activity a = (Activity) Robolectric.buildActivity(activityClass(row), row).setup().get();
		waitFor(() -> ((ArticelContentViewAdapter) list(a).getAdapter()).getArticle() != null);
		row(a, R.id.focus_bnt).performClick();
		waitFor(() -> server.isFollowing(uid, author));
	}

	@Test
	public void followWorksOnArticlesOpenedFromTheClubAndHotLists() throws Exception {
		signIn("6");
		StartActivity s = StartTabsTest.start();
		StartTabsTest.tab(s, 1);
		ListView club = (ListView) s.findViewById(R.id.club_xListView);
		waitFor(() -> StartTabsTest.data(club).getCount() == 20);
		club.performItemClick(StartTabsTest.row(club, 1), 1, 0);
		followFrom(nextStarted(s), "6", "8");

		Intent hotList = new Intent(RuntimeEnvironment.getApplication(), FindListActivity.class).putExtra("catid", "39");
		FindListActivity f = Robolectric.buildActivity(FindListActivity.class, hotList).setup().get();
		ListView hot = (ListView) f.findViewById(R.id.xListView);
		waitFor(() -> hot.getCount() == 6);
		hot.performItemClick(StartTabsTest.row(hot, 1), 1, 1);
		// The hot list's row 1 belongs to author 4, whom the follow must target.
		followFrom(nextStarted(f), "6", "4");
	}

	@Test
	public void savedStatesShowOnOpenAndASecondTapCancels() throws Exception {
		signIn("1");
		final Activity a = open("8", "1001", 3);
		final TextView love = (TextView) row(a, R.id.act_love);
		// Seed user 1 already likes, favourites and follows for article 1001, so all three show
		// their set state on opening.
		assertEquals(R.drawable.act_love_tick, topIcon(love));
		assertEquals(R.drawable.act_fav_tick, topIcon((TextView) row(a, R.id.act_fav)));
		assertEquals("已关注", texts(a, R.id.focus_bnt).get(0));
		// A second tap on a set like removes it on the server and reverts the icon.
		love.performClick();
		waitFor(() -> !server.isLoved("1", "1001") && topIcon(love) == R.drawable.act_love);
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheChooserWithTheTitle() throws Exception {
		Activity a = open("1", "1032", 2);
		row(a, R.id.act_share).performClick();
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("今天的约会妆", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("今天的约会妆", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void playButtonPlaysTheVideoAndBackIconClosesPlayerAndScreen() throws Exception {
		Activity a = open("2", "1028", 2);
		String url = a.getIntent().getStringExtra("videourl");
		assertTrue(url.endsWith("/video/v3.mp4"));
		// Registering the url with a 2000 ms duration lets the shadow player prepare and later
		// complete this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		View player = a.findViewById(R.id.video), play = a.findViewById(R.id.play_btn);
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, player.getVisibility());
		// MediaHelp's shared MediaPlayer is the one whose shadow records the data source and
		// state.
		ShadowMediaPlayer mp = shadowOf(MediaHelp.getInstance());
		assertEquals(DataSource.toDataSource(url), mp.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
		// at the end the player hides and the play button shows again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.GONE, player.getVisibility());
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, player.getVisibility());
		// The back icon both hides the player and finishes the activity.
		a.findViewById(R.id.back_icon).performClick();
		assertEquals(View.GONE, player.getVisibility());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertTrue(a.isFinishing());
	}
}

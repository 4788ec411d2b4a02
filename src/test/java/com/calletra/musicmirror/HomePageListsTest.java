/*
 * Robolectric tests for the home page, user-list, favourites, hot-list, discover and photo-show
 * activities, run against the server provided by the base class. Each test can seed data with form
 * POSTs, open an activity through the intent its caller builds, and wait until the list reaches a
 * given position count and is laid out. It then reads row texts, clicks rows or buttons, and
 * asserts on the adapter type and on the extras of the next started intent. Pull-to-refresh and
 * load-more are driven by touch events or footer clicks, then by idling the main looper past the 2
 * s delay.
 */
package com.calletra.musicmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.musicmirror.adapter.FindHomeAdapter;
import com.calletra.musicmirror.adapter.FindListViewAdapter;
import com.calletra.musicmirror.adapter.HomeDongTaiAdapter;
import com.calletra.musicmirror.adapter.HomeExpertInfoAdapter;
import com.calletra.musicmirror.adapter.HomeInfoAdapter;
import com.calletra.musicmirror.adapter.HomePhotoAdapter;
import com.calletra.musicmirror.adapter.HomeVideoAdapter;

import core.domain.Accessory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's home page, the user lists, favourites, the hot list, the discover page and the makeup-show photos, each
 * started with the intent its caller builds. A tall screen lays out the short lists whole.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class HomePageListsTest extends AppTestBase {

	/**
	 * setup() moves the activity through create, start and resume so its views exist. The live
	 * instance is returned, so tests can read views and started intents from it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds an explicit intent on the application context. Extras are chained on by the callers.
	 */
	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** The intent a hot-VIP name, a user-list row, an expert row or a post's avatar builds. */
	private static Intent home(String uid) {
		// Later tests compare the "uid" extra of intents other screens start with the ids used
		// here.
		return intent(HomePageActivity.class).putExtra("uid", uid);
	}

	private static Intent started(Activity a, Class<?> type) {
		// Fails with a NullPointerException if nothing was started. Tests that expect no activity
		// to start therefore call nextStarted directly and compare it with null.
		Intent in = nextStarted(a);
		assertEquals(type.getName(), in.getComponent().getClassName());
		return in;
	}

	private static ListAdapter adapter(ListView l) {
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
		// The cast assumes that wrapping, and the unwrapped adapter is the one whose class the
		// tests check.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** Waits until the list holds n positions (XListView's header and footer included) and is laid out. */
	private static ListView rows(Activity a, int listId, int n) throws Exception {
		// n counts XListView's header and footer as well. On a user list a full page of 20 users
		// waits for 22 positions, and one more page of 3 waits for 25.
		ListView l = (ListView) a.findViewById(listId);
		// Checking the layout flag stops rows being read before the list has made child views for
		// the new data.
		waitFor(() -> l.getCount() == n && !l.isLayoutRequested());
		return l;
	}

	/** The row at a position, scrolled to when it is not laid out. */
	private static View row(ListView l, int pos) throws Exception {
		// Only laid-out positions have child views. An off-screen position is first scrolled to,
		// then the layout is waited for.
		if (pos < l.getFirstVisiblePosition() || pos > l.getLastVisiblePosition()) {
			l.setSelection(pos);
			waitFor(() -> !l.isLayoutRequested());
		}
		// Child indexes are relative to the first visible position. With position 20 first on
		// screen, position 23 is child 3.
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** XListView's "load more" footer. */
	private static View footer(ListView l) {
		// The last position is the footer. For header and footer positions the wrapping adapter
		// returns the footer view itself, so its first child is the part tests click or check for
		// GONE.
		return ((ViewGroup) l.getAdapter().getView(l.getCount() - 1, null, l)).getChildAt(0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of every view with this id, in row order. */
	private static List<String> texts(ListView l, int id) {
		// Only laid-out children are read, so the tall screen set by @Config is what lets the
		// short lists be compared whole.
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i).findViewById(id);
			// Rows without the id, such as headers and tab rows, are skipped, so the result holds
			// item rows only.
			if (v != null)
				r.add(((TextView) v).getText().toString());
		}
		return r;
	}

	/** Pulls the list, scrolled to its top, down past its header and lets the 2 s delay pass. */
	private static void pull(ListView l) throws Exception {
		// Scrolls up by half a screen at a time until the top is reached. The loop is capped at 50
		// steps so a list that never gets there cannot loop forever.
		for (int i = 0; i < 50 && l.getFirstVisiblePosition() > 0; i++)
			l.scrollListBy(-l.getHeight() / 2);
		waitFor(() -> !l.isLayoutRequested() && l.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// A down at y=10 and a move to y=900 drag the list 890 px, well past the header height.
		// All three events share one timestamp.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
		// 2100 ms is 100 ms past the 2 s delay, so any runnable posted for 2000 ms runs before
		// this returns.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
	}

	/** Clicks the "load more" footer and lets the 2 s delay pass. */
	private static void loadMore(ListView l) {
		footer(l).performClick();
		// The same 2100 ms idle as in pull lets the delayed page load run before the caller counts
		// rows.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
	}

	/** A form POST to the stand-in, as another client would send it. */
	private JSONObject post(String path, String form) throws Exception {
		// setDoOutput makes the connection send a POST, as another client would.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole response body one token, which is then parsed as a
			// JSON object.
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	// ---- HomePageActivity ----

	@Test
	public void vipHomePageOpensOnTheInfoTabWithTheProfile() throws Exception {
		// For user 2 the list opens with four fixed positions: XListView's header, a counts row at
		// 1, a tab row at 2 and the footer. Items start at 3, so 5 positions means one profile
		// row.
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		ListView l = rows(a, R.id.xListView, 5);
		assertEquals("莉莉", a.getTitle().toString());
		assertTrue(adapter(l) instanceof HomeExpertInfoAdapter);
		View info = row(l, 3);
		assertEquals("化妆师", text(info, R.id.expert_cat_text));
		// the profile's years, price and online state show (the guards read "not empty")
		assertEquals("从业8年", text(info, R.id.expert_workyear_text));
		assertEquals("99元/次", text(info, R.id.expert_price_text));
		assertEquals("在线", text(info, R.id.expert_buy_bnt));
		assertEquals("35", text(info, R.id.expert_fudaonum_text));
		assertEquals("八年新娘妆与影视妆经验", text(info, R.id.expert_intro_text));
		assertEquals("1", text(row(l, 1), R.id.text_focus_count));
		assertEquals("4", text(row(l, 1), R.id.text_fensi_count));
	}

	@Test
	public void plainHomePageOpensOnPostsAndItsInfoTabListsTheProfile() throws Exception {
		// User 1's page opens on the posts adapter. One post plus the four fixed positions gives
		// 5.
		HomePageActivity a = open(HomePageActivity.class, home("1"));
		ListView l = rows(a, R.id.xListView, 5);
		assertEquals("小美", a.getTitle().toString());
		assertTrue(adapter(l) instanceof HomeDongTaiAdapter);
		assertEquals(Arrays.asList("今天的约会妆"), texts(l, R.id.main_listview_text_accessory_name));
		row(l, 2).findViewById(R.id.intro_text).performClick();
		// The info tab lists five values, so the count becomes 5 + 4 = 9.
		l = rows(a, R.id.xListView, 9);
		assertTrue(adapter(l) instanceof HomeInfoAdapter);
		assertEquals(Arrays.asList("小美", "爱美的普通女孩", "混合性", "女", "1995-03-12"), texts(l, R.id.info_value));
	}

	@Test
	public void homePageSectionsListPostsPhotosThreeToARowAndVideos() throws Exception {
		// Three photo posts by user 2 in category 169 are seeded before the page opens, so they
		// come first, newest first: photo3, photo2, photo1.
		for (int i = 1; i <= 3; i++)
			post("/iosapi/API_CONTENT_POST.php", "uid=2&username=lili&title=photo" + i + "&message=m&catid=169&photourl=p" + i + ".png");
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		ListView l = rows(a, R.id.xListView, 5);
		row(l, 2).findViewById(R.id.dongtai_text).performClick();
		// Eight posts plus the four fixed positions give 12.
		l = rows(a, R.id.xListView, 12);
		assertTrue(adapter(l) instanceof HomeDongTaiAdapter);
		assertEquals(Arrays.asList("photo3", "photo2", "photo1", "影视妆作品", "给新娘试妆", "新娘妆全流程", "视频：十分钟日常妆", "化妆师教你选粉底"),
				texts(l, R.id.main_listview_text_accessory_name));

		// four photos (category 169): a row of three and a row of one
		row(l, 2).findViewById(R.id.photo_text).performClick();
		// Four photos at three to a row make two rows, so 2 + 4 = 6 positions.
		l = rows(a, R.id.xListView, 6);
		assertTrue(adapter(l) instanceof HomePhotoAdapter);
		// Row 3 holds the first three photos, newest first, so its third slot is photo1. Row 4's
		// first slot is the fourth photo, article 1037.
		row(l, 3).findViewById(R.id.photo3).performClick();
		assertEquals("photo1", started(a, NoteDetailActivity.class).getStringExtra("title"));
		row(l, 4).findViewById(R.id.photo1).performClick();
		assertEquals("1037", started(a, NoteDetailActivity.class).getStringExtra("artid"));

		row(l, 2).findViewById(R.id.video_text).performClick();
		// The video tab holds one item, so 1 + 4 = 5.
		l = rows(a, R.id.xListView, 5);
		assertTrue(adapter(l) instanceof HomeVideoAdapter);
		assertEquals("视频：十分钟日常妆", text(row(l, 3), R.id.main_listview_text_accessory_name));
		assertEquals(View.VISIBLE, row(l, 3).findViewById(R.id.list_play_bnt).getVisibility());

		row(l, 2).findViewById(R.id.intro_text).performClick();
		assertTrue(adapter(rows(a, R.id.xListView, 5)) instanceof HomeExpertInfoAdapter);
	}

	@Test
	public void homePageRowOpensTheDetailItsTypeAndPostfromChoose() throws Exception {
		// The posts tab here holds five items (9 positions). Position 3 is the first post, 5 the
		// third and 6 the fourth, and each type opens a different detail activity.
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		row(rows(a, R.id.xListView, 5), 2).findViewById(R.id.dongtai_text).performClick();
		ListView l = rows(a, R.id.xListView, 9);
		Object[][] cases = { { 3, NoteDetailActivity.class, "1037" }, { 5, NewsInActivity.class, "1029" },
				{ 6, VideoDetailActivity.class, "1028" } };
		for (Object[] c : cases) {
			int pos = (Integer) c[0];
			// The position is passed as both position and id, matching a real tap on that row.
			l.performItemClick(row(l, pos), pos, pos);
			Intent in = started(a, (Class<?>) c[1]);
			assertEquals(c[2], in.getStringExtra("artid"));
			assertEquals("2", in.getStringExtra("authorid"));
			assertEquals("莉莉", in.getStringExtra("authorname"));
		}
		// the header rows open nothing
		l.performItemClick(row(l, 1), 1, 1);
		assertEquals(null, nextStarted(a));
	}

	@Test
	public void homePageFocusButtonFollowsTheAuthorOnceSignedIn() throws Exception {
		HomePageActivity a = open(HomePageActivity.class, home("1"));
		ListView l = rows(a, R.id.xListView, 5);
		// Signed out, the focus button sends the user to the login screen.
		row(l, 3).findViewById(R.id.focus_bnt).performClick();
		started(a, LoginActivity.class);

		// User 10 is signed in and a fresh page is opened, so the button reflects the signed-in
		// user's follow state for author 2.
		signIn("10");
		a = open(HomePageActivity.class, home("2"));
		row(rows(a, R.id.xListView, 5), 2).findViewById(R.id.video_text).performClick();
		l = rows(a, R.id.xListView, 5);
		TextView focus = (TextView) row(l, 3).findViewById(R.id.focus_bnt);
		assertEquals("关注", focus.getText().toString());
		focus.performClick();
		// Waits for both the server's follow record and the button's new label, so a passing check
		// means the request finished and the UI was updated.
		waitFor(() -> server.isFollowing("10", "2") && "已关注".equals(focus.getText().toString()));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	// ---- UserListActivity ----

	@Test
	public void followAndFansButtonsOpenUserListsWhoseRowsOpenHomePages() throws Exception {
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		// Position 1 is the counts row, which holds both the fans and the follows buttons.
		View head = row(rows(a, R.id.xListView, 5), 1);
		head.findViewById(R.id.text_bnt_fensi).performClick();
		Intent fans = started(a, UserListActivity.class);
		head.findViewById(R.id.text_bnt_focus).performClick();
		Intent follows = started(a, UserListActivity.class);
		assertEquals("2", fans.getStringExtra("userid"));

		UserListActivity u = open(UserListActivity.class, fans);
		// Four fans plus the header and footer give 6 positions.
		ListView l = rows(u, R.id.user_xListView, 6);
		assertEquals("粉丝", u.getTitle().toString());
		assertEquals(Arrays.asList("小美", "阿紫", "小鹿", "晓晓"), texts(l, R.id.expert_name_text));
		// Position 4 is the fourth fan, user 9.
		l.performItemClick(row(l, 4), 4, 4);
		assertEquals("9", started(u, HomePageActivity.class).getStringExtra("uid"));

		u = open(UserListActivity.class, follows);
		assertEquals(Arrays.asList("安娜"), texts(rows(u, R.id.user_xListView, 3), R.id.expert_name_text));
		assertEquals("关注", u.getTitle().toString());

		// the hot VIPs, as the VIP page's strip opens them
		u = open(UserListActivity.class, intent(UserListActivity.class).putExtra("act", "hotvip"));
		assertEquals(Arrays.asList("莉莉", "安娜", "陈老师", "王小丫", "晓晓"),
				texts(rows(u, R.id.user_xListView, 7), R.id.expert_name_text));
	}

	@Test
	public void userListLoadsMorePagesAndRefreshes() throws Exception {
		// Each login call returns a new uid, which then follows user 3. Together with the two fans
		// from the seed data, user 3 has 23 fans.
		for (int i = 0; i < 21; i++) {
			String uid = post("/apns/login.php", "username=fan" + i).getString("uid");
			post("/iosapi/API_FOCUS_POST.php", "userid=" + uid + "&authorid=3");
		}
		// 23 fans of 安娜: a full page of 20, then 3
		UserListActivity u = open(UserListActivity.class,
				intent(UserListActivity.class).putExtra("act", "fensi").putExtra("userid", "3"));
		ListView l = rows(u, R.id.user_xListView, 22);
		loadMore(l);
		// The second page adds the remaining 3 fans, taking 22 positions to 25. Row 23 is the 22nd
		// fan.
		l = rows(u, R.id.user_xListView, 25);
		assertEquals("fan20", text(row(l, 23), R.id.expert_name_text));
		// a short page turns load-more off
		assertEquals(View.GONE, footer(l).getVisibility());

		// A 24th fan is added before the refresh, so the pulled list starts again from the first
		// page of 20.
		post("/iosapi/API_FOCUS_POST.php", "userid=7&authorid=3");
		pull(l);
		l = rows(u, R.id.user_xListView, 22);
		assertEquals("fan0", text(row(l, 2), R.id.expert_name_text));
		loadMore(l);
		assertEquals(24, rows(u, R.id.user_xListView, 24).getCount());
	}

	// ---- CollectListActivity ----

	@Test
	public void collectListShowsFavouritesAndFollowedPostsAndOpensThem() throws Exception {
		// The favourites list needs a signed-in user. User 1's two favourites plus the header and
		// footer give 4 positions.
		signIn("1");
		CollectListActivity c = open(CollectListActivity.class, intent(CollectListActivity.class).putExtra("act", "fav"));
		ListView l = rows(c, R.id.xListView, 4);
		assertEquals("我的收藏", c.getTitle().toString());
		assertEquals(Arrays.asList("视频：十分钟日常妆", "春季底妆流行趋势"), texts(l, R.id.main_listview_text_accessory_name));
		l.performItemClick(row(l, 1), 1, 1);
		// Position 1 is the first favourite, a video, so the video detail opens with that post's
		// article and author ids.
		Intent in = started(c, VideoDetailActivity.class);
		assertEquals("1028", in.getStringExtra("artid"));
		assertEquals("2", in.getStringExtra("authorid"));

		c = open(CollectListActivity.class, intent(CollectListActivity.class).putExtra("act", "focus"));
		// 22 positions is a full first page of 20 followed posts.
		l = rows(c, R.id.xListView, 22);
		assertEquals("我的关注", c.getTitle().toString());
		assertEquals("樱花美甲", text(row(l, 1), R.id.main_listview_text_accessory_name));
		l.performItemClick(row(l, 1), 1, 1);
		assertEquals("1040", started(c, NewsInActivity.class).getStringExtra("artid"));
	}

	@Test
	public void collectListFollowsAnAuthorAndPosts() throws Exception {
		signIn("1");
		CollectListActivity c = open(CollectListActivity.class, intent(CollectListActivity.class).putExtra("act", "fav"));
		ListView l = rows(c, R.id.xListView, 4);
		// Row 2 is the second favourite, whose author 8 user 1 already follows. Tapping the button
		// unfollows, and the test waits for both the server record and the label.
		TextView focus = (TextView) row(l, 2).findViewById(R.id.focus_bnt);
		assertEquals("已关注", focus.getText().toString());
		focus.performClick();
		waitFor(() -> !server.isFollowing("1", "8") && "关注".equals(focus.getText().toString()));
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.button_forward).performClick();
		started(c, PostActivity.class);
	}

	// ---- FindListActivity ----

	@Test
	public void findListShowsItsCategoryOrTheFirstAndSwitches() throws Exception {
		// Category buttons take their category id as their view id, so findViewById(39) is the
		// button for category 39.
		FindListActivity f = open(FindListActivity.class, intent(FindListActivity.class).putExtra("catid", "39"));
		ListView l = rows(f, R.id.xListView, 6);
		assertEquals("热门榜", f.getTitle().toString());
		assertEquals(Arrays.asList("妆发搭配要点", "视频：晚宴妆教程", "新娘妆全流程", "视频：十分钟日常妆"),
				texts(l, R.id.main_listview_text_accessory_name));
		// The selected category button has the main colour and the others are transparent. Both
		// are checked so a stale highlight would fail.
		int main = f.getResources().getColor(R.color.main_color), none = f.getResources().getColor(R.color.de_transparent);
		assertEquals(main, ((ColorDrawable) f.findViewById(39).getBackground()).getColor());
		assertEquals(none, ((ColorDrawable) f.findViewById(37).getBackground()).getColor());

		f.findViewById(38).performClick();
		ListView l38 = rows(f, R.id.xListView, 6);
		// The count stays at 6 after the switch, so the test waits for row 2's text to change to
		// know the new category's rows have arrived.
		waitFor(() -> row(l38, 2) != null && "精华液使用顺序".equals(text(row(l38, 2), R.id.main_listview_text_accessory_name)));
		assertEquals(main, ((ColorDrawable) f.findViewById(38).getBackground()).getColor());
		assertEquals(none, ((ColorDrawable) f.findViewById(39).getBackground()).getColor());

		// without a category, as the home tab's hot-list button opens it: the first category
		f = open(FindListActivity.class, intent(FindListActivity.class));
		l = rows(f, R.id.xListView, 22);
		assertEquals("本周美妆新品速递", text(row(l, 1), R.id.main_listview_text_accessory_name));
		loadMore(l);
		assertEquals("春季底妆流行趋势", text(row(rows(f, R.id.xListView, 25), 23), R.id.main_listview_text_accessory_name));
	}

	@Test
	public void findListRowOpensFollowsAvatarOpensItsAuthorAndPosts() throws Exception {
		signIn("10");
		FindListActivity f = open(FindListActivity.class, intent(FindListActivity.class).putExtra("catid", "39"));
		ListView l = rows(f, R.id.xListView, 6);
		// Position 2 is a video by user 9 and position 3 a news post. Each opens its own detail
		// type with the post's ids.
		l.performItemClick(row(l, 2), 2, 2);
		Intent in = started(f, VideoDetailActivity.class);
		assertEquals("1030", in.getStringExtra("artid"));
		assertEquals("晓晓", in.getStringExtra("authorname"));
		l.performItemClick(row(l, 3), 3, 3);
		assertEquals("1029", started(f, NewsInActivity.class).getStringExtra("artid"));

		// each avatar opens its own row's author
		row(l, 1).findViewById(R.id.avatar_img).performClick();
		assertEquals("4", started(f, HomePageActivity.class).getStringExtra("uid"));
		row(l, 3).findViewById(R.id.avatar_img).performClick();
		assertEquals("2", started(f, HomePageActivity.class).getStringExtra("uid"));

		// Signed in as 10, the focus button on row 2 follows that row's author, user 9.
		row(l, 2).findViewById(R.id.focus_bnt).performClick();
		waitFor(() -> server.isFollowing("10", "9"));
		f.findViewById(R.id.button_forward).performClick();
		started(f, PostActivity.class);
	}

	// ---- FindHomeActivity ----

	@Test
	public void findHomeOpensHotVipsTheVipFormAndCategories() throws Exception {
		FindHomeActivity f = open(FindHomeActivity.class, intent(FindHomeActivity.class));
		FindHomeAdapter home = (FindHomeAdapter) adapter((ListView) f.findViewById(R.id.findhome_xListView));
		// Waits until the adapter holds the categories and at least one expert before refreshing
		// the list, so the rows are rebuilt with data.
		waitFor(() -> home.getCatsectionarry() != null && home.getExperts().size() > 0);
		home.notifyDataSetChanged(); // the hot VIPs and categories show at the list's next update
		// Hot-VIP names take their uid and category buttons their category id as view ids, so
		// these lookups find views made from loaded data.
		waitFor(() -> f.findViewById(5) != null && f.findViewById(151) != null);
		assertEquals("发现", f.getTitle().toString());
		TextView vip = (TextView) f.findViewById(3);
		assertEquals("安娜", vip.getText().toString());
		vip.performClick();
		assertEquals("3", started(f, HomePageActivity.class).getStringExtra("uid"));

		f.findViewById(R.id.vip_request_button).performClick();
		Intent in = started(f, VIPRequestActivity.class);
		// The form's address is built from the server's base URL, so the expected value is built
		// the same way.
		assertEquals(server.url() + "/iosapi/api_vip_requirement.html", in.getStringExtra("url"));
		assertEquals("vipform", in.getStringExtra("act"));

		f.findViewById(38).performClick();
		assertEquals("38", started(f, FindListActivity.class).getStringExtra("catid"));
	}

	// ---- ClubPhotoActivity ----

	@Test
	public void clubPhotosShowTwoToARowAndOpenTheirPosts() throws Exception {
		ClubPhotoActivity c = open(ClubPhotoActivity.class, intent(ClubPhotoActivity.class));
		// Five posts at two to a row make three rows, so 3 + 2 = 5 positions. The last row has an
		// empty second text.
		ListView l = rows(c, R.id.vip_xListView, 5);
		assertEquals("美妆秀", c.getTitle().toString());
		assertEquals(Arrays.asList("第一次画眼线", "通勤淡妆打卡", "今天的约会妆"), texts(l, R.id.show_textView1));
		assertEquals(Arrays.asList("给新娘试妆", "学生党平价妆容", ""), texts(l, R.id.show_textView2));
		// Row 2's second photo is the fourth post, article 1033 by user 6.
		row(l, 2).findViewById(R.id.show_photo2).performClick();
		Intent in = started(c, NoteDetailActivity.class);
		assertEquals("1033", in.getStringExtra("artid"));
		assertEquals("6", in.getStringExtra("authorid"));
		c.findViewById(R.id.button_forward).performClick();
		started(c, PostActivity.class);

		// the odd last row, drawn in a recycled row, shows no second photo text and no second photo to tap
		View last = adapter(l).getView(2, adapter(l).getView(0, null, l), l);
		assertEquals("", text(last, R.id.show_textView2));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.show_photo2).getVisibility());
	}

	// ---- HomePageActivity: tabs, loads and the info tab ----

	@Test
	public void homePageTabOpensAtItsFirstPageAfterAnotherLoadedMore() throws Exception {
		// With sixteen extra photos user 2 has 21 posts. The first page of 20 gives 24 positions,
		// and load more adds the last one for 25.
		for (int i = 1; i <= 16; i++)
			post("/iosapi/API_CONTENT_POST.php", "uid=2&username=lili&title=photo" + i + "&message=m&catid=169&photourl=p" + i + ".png");
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		row(rows(a, R.id.xListView, 5), 2).findViewById(R.id.dongtai_text).performClick();
		ListView l = rows(a, R.id.xListView, 24);
		loadMore(l);
		l = rows(a, R.id.xListView, 25);
		row(l, 2).findViewById(R.id.video_text).performClick();
		// After more was loaded on the posts tab, the video tab must start from its own first
		// page: one item, 5 positions.
		l = rows(a, R.id.xListView, 5);
		assertEquals("视频：十分钟日常妆", text(row(l, 3), R.id.main_listview_text_accessory_name));
	}

	@Test
	public void homePageTabLeftDuringItsLoadAddsNothingToTheNextTab() throws Exception {
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		View tabs = row(rows(a, R.id.xListView, 5), 2);
		// Switching tabs before the posts load finishes. Once pending work settles, the count must
		// still be the video tab's 5, with no posts appended to it.
		tabs.findViewById(R.id.dongtai_text).performClick();
		tabs.findViewById(R.id.video_text).performClick();
		ListView l = rows(a, R.id.xListView, 5);
		settle();
		assertEquals(5, rows(a, R.id.xListView, 5).getCount());
		assertEquals(Arrays.asList("视频：十分钟日常妆"), texts(l, R.id.main_listview_text_accessory_name));
	}

	@Test
	public void homePageInfoRowsOpenNothing() throws Exception {
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		ListView l = rows(a, R.id.xListView, 5);
		// Position 3 is the profile row, and tapping it starts nothing.
		l.performItemClick(row(l, 3), 3, 3);
		assertEquals(null, nextStarted(a));
	}

	// ---- FindListActivity: categories ----

	@Test
	public void findListCategoryTappedDuringALoadListsOnlyItself() throws Exception {
		FindListActivity f = open(FindListActivity.class, intent(FindListActivity.class).putExtra("catid", "39"));
		rows(f, R.id.xListView, 6);
		// Tapping 38 and then 37 while loads are in flight. Only category 37's first page of 20
		// (22 positions) may remain once everything settles.
		f.findViewById(38).performClick();
		f.findViewById(37).performClick();
		ListView l = rows(f, R.id.xListView, 22);
		settle();
		assertEquals(22, rows(f, R.id.xListView, 22).getCount());
		assertEquals("本周美妆新品速递", text(row(l, 1), R.id.main_listview_text_accessory_name));
	}

	// ---- ClubPhotoActivity: refresh ----

	@Test
	public void clubPhotosRefreshDropsTheOldRowsUntilItsPageArrives() throws Exception {
		ClubPhotoActivity c = open(ClubPhotoActivity.class, intent(ClubPhotoActivity.class));
		ListView l = rows(c, R.id.vip_xListView, 5);
		CountDownLatch gate = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time, so this task, blocked on the latch,
		// keeps the refresh's page load queued until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // holds the refresh's page load back
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			pull(l);
			// While the new page is held back, the list's count must match its adapter's. The old
			// rows may go, but the list must not show positions the adapter no longer has.
			assertEquals(l.getAdapter().getCount(), l.getCount());
		} finally {
			// Releasing the latch in finally keeps a failed assertion from leaving the serial
			// executor blocked for later tests.
			gate.countDown();
		}
		l = rows(c, R.id.vip_xListView, 5);
		assertEquals(Arrays.asList("第一次画眼线", "通勤淡妆打卡", "今天的约会妆"), texts(l, R.id.show_textView1));
	}

	@Test
	public void homePagePostsItemAtARowIsTheOneItShows() throws Exception {
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		row(rows(a, R.id.xListView, 5), 2).findViewById(R.id.dongtai_text).performClick();
		ListView l = rows(a, R.id.xListView, 9);
		List<Accessory> items = ((HomeDongTaiAdapter) adapter(l)).getAccessories();
		// Items start at position 3, after the XListView header, counts row and tab row, and the
		// last item sits just before the footer at count - 1.
		assertEquals(items.get(0), l.getItemAtPosition(3));
		assertEquals(items.get(items.size() - 1), l.getItemAtPosition(l.getCount() - 2));
	}

	@Test
	public void homePagePhotosLastRowDrawnInAFullRowShowsNoOtherPhotos() throws Exception {
		for (int i = 1; i <= 3; i++)
			post("/iosapi/API_CONTENT_POST.php", "uid=2&username=lili&title=photo" + i + "&message=m&catid=169&photourl="
					+ server.url() + "/img/p" + i + ".png");
		HomePageActivity a = open(HomePageActivity.class, home("2"));
		row(rows(a, R.id.xListView, 5), 2).findViewById(R.id.photo_text).performClick();
		ListView l = rows(a, R.id.xListView, 6);
		final View full = adapter(l).getView(2, null, l);
		waitFor(() -> ((ImageView) full.findViewById(R.id.photo2)).getDrawable() != null
				&& ((ImageView) full.findViewById(R.id.photo3)).getDrawable() != null);
		// Position 3 is the one-photo row. Drawn into the full row, it must clear the drawables in
		// slots two and three.
		View last = adapter(l).getView(3, full, l);
		assertNull(((ImageView) last.findViewById(R.id.photo2)).getDrawable());
		assertNull(((ImageView) last.findViewById(R.id.photo3)).getDrawable());
	}

	@Test
	public void findHomeHotVipAvatarsArriveAfterTheRow() throws Exception {
		FindHomeActivity f = open(FindHomeActivity.class, intent(FindHomeActivity.class));
		ListView l = (ListView) f.findViewById(R.id.findhome_xListView);
		FindHomeAdapter home = (FindHomeAdapter) adapter(l);
		waitFor(() -> home.getVipsectionarry() != null);

		// with a slow image host the row binds at once and its avatars follow
		final CountDownLatch gate = holdImages();
		final ViewGroup strip = (ViewGroup) home.getView(1, null, l).findViewById(R.id.vip_section_row);
		// The latch is still at 1 after getView returns, which shows the row was bound without
		// waiting for its images.
		assertEquals(1, gate.getCount());
		gate.countDown();
		// Index 1 of getCompoundDrawables is the top drawable, where the avatar appears once the
		// image arrives.
		waitFor(() -> ((TextView) strip.getChildAt(0)).getCompoundDrawables()[1] != null);
	}

	@Test
	public void findListRecycledRowsShowTheirOwnFollowAndPlayState() throws Exception {
		signIn("1");
		FindListActivity f = open(FindListActivity.class, intent(FindListActivity.class).putExtra("catid", "39"));
		ListView l = rows(f, R.id.xListView, 6);
		List<Accessory> list = ((FindListViewAdapter) adapter(l)).getAccessories();
		int followedVideo = 0, plain = 0;
		// Finds the first item that is both followed and has a video URL longer than 10
		// characters. The next loop finds the first that is neither. Each loop runs past the
		// list's end if the seed data has no such item.
		while (list.get(followedVideo).getIsfocus() == 0 || list.get(followedVideo).getVideourl().length() <= 10)
			followedVideo++;
		while (list.get(plain).getIsfocus() == 1 || list.get(plain).getVideourl().length() > 10)
			plain++;
		// The plain item is drawn into the followed video's view, so it must reset both the focus
		// label and the play button, not inherit them.
		View v = adapter(l).getView(plain, adapter(l).getView(followedVideo, null, l), l);
		assertEquals(f.getString(R.string.text_focus), text(v, R.id.focus_bnt));
		assertEquals(View.GONE, v.findViewById(R.id.list_play_bnt).getVisibility());
	}
}

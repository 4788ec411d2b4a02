/*
 * Drives StartActivity through its four bottom tabs, the home feed, its banner and shortcut bar,
 * the VIP page and signing in, and checks both what is shown and which Intent each click starts.
 * The static helpers do the UI work. tab clicks a tab and idles the main looper. row lays a list
 * out at 480x800 so that a position has a child view. pull and more fake a drag or a footer click
 * and then advance the looper 2.1 s. homeFeed waits for the first 20 feed items before any test
 * reads a row. Started activities are read back one at a time through nextStarted.
 */
package com.calletra.musicmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.musicmirror.adapter.AccessoryListViewAdapter;
import com.calletra.musicmirror.adapter.VIPHomeAdapter;
import com.calletra.musicmirror.frament.AccessoryFrament;
import com.calletra.musicmirror.frament.ClubFrament;
import com.calletra.musicmirror.frament.ClubRootFrament;
import com.calletra.musicmirror.frament.ExpertListFrament;
import com.calletra.musicmirror.frament.HomeRootFrament;
import com.calletra.musicmirror.frament.MineFragment;
import com.calletra.musicmirror.frament.VIPHomeFrament;
import com.calletra.musicmirror.model.UserModel;

import core.domain.Accessory;
import core.globel.MyGlobel;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the start with its tabs, the home tab, signing in. The helpers serve ClubExpertsMineTest too. */
public class StartTabsTest extends AppTestBase {
	/**
	 * Indexed by tab(): eachTabShowsItsRootAndHomeComesBack shows that index 0 is home, 1 is club,
	 * 2 is experts and 3 is mine.
	 */
	static final int[] TABS = { R.id.button_state1, R.id.button_state2, R.id.button_state3, R.id.button_state4 };

	/**
	 * setup() takes the activity through create, start and resume, and makes it visible.
	 */
	static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	static void tab(Activity a, int i) {
		a.findViewById(TABS[i]).performClick();
		// Runs whatever the click left queued on the main looper, so the caller's assertions
		// already see the new tab's fragment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a tab's category buttons, which arrive while the tab shows. */
	static void loaded(final Activity a, final int row) throws Exception {
		waitFor(() -> ((ViewGroup) a.findViewById(row)).getChildCount() > 0);
	}

	static void later(long ms) {
		// Moves the paused looper's clock forward by ms and runs every delayed post that falls due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Fragment shown(StartActivity a) {
		// The fragment that currently occupies the content container, or null when there is none.
		return a.getSupportFragmentManager().findFragmentById(R.id.layout_content);
	}

	/** The list's own adapter, without the XListView header and footer. */
	static ListAdapter data(ListView l) {
		// The cast holds only while the list has a header or footer, because only then does
		// ListView wrap the adapter; list position p is adapter row p - 1.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** The laid-out view of list position pos (scrolled to the top of the list). */
	static View row(ListView l, int pos) {
		// setSelection scrolls pos toward the top, and the layout creates the children.
		// Subtracting the first visible position turns a list position into a child index, which
		// still works near the end, where the list cannot scroll pos all the way up.
		l.setSelection(pos);
		l.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** Pulls the list down past its header and lets the 2 s delay pass. */
	static void pull(ListView l) {
		// Scrolls to the top and lays the list out first, so the drag starts from the header; the
		// move goes from y 10 to y 500, which is 490 px down.
		row(l, 0);
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
		// 2100 ms covers the 2 s delay with 100 ms to spare.
		later(2100);
	}

	/** The "load more" footer. */
	static View footer(ListView l) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) l.getAdapter();
		// The last position of the wrapping adapter is the footer; getView hands back that footer
		// view, and its first child is the part that is clicked and hidden.
		return ((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0);
	}

	static void more(ListView l) {
		footer(l).performClick();
		later(2100);
	}

	static String started(Activity a) {
		Intent i = nextStarted(a);
		// Strips everything up to the last dot, so ".LoginActivity" or "com.x.LoginActivity" both
		// become "LoginActivity"; it gives null when no activity was started.
		return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	private static List<Accessory> feed(ListView l) {
		return ((AccessoryListViewAdapter) data(l)).getAccessories();
	}

	private static HashSet<String> ids(List<Accessory> list) {
		// Comparing this set's size with the list size detects duplicate IDs, since duplicates
		// collapse into one entry.
		HashSet<String> ids = new HashSet<String>();
		for (Accessory x : list)
			ids.add(x.getAccessoryID());
		return ids;
	}

	private ListView homeFeed(StartActivity a) throws Exception {
		final ListView l = (ListView) a.findViewById(R.id.xListView);
		// Besides 20 items, the news-title endpoint must have been requested at least twice before
		// the rows are read.
		waitFor(() -> feed(l).size() == 20 && server.requests("/iosapi/API_NEWS_TITLE.php") >= 2);
		settle();
		return l;
	}

	@Test
	public void recommendedFeedShowsBannerOnePageAndPages() throws Exception {
		StartActivity a = start();
		final ListView l = homeFeed(a);
		assertEquals(20, feed(l).size());
		assertEquals(20, ids(feed(l)).size());
		// 22 rows means the banner (row 0), the shortcut bar (row 1) and 20 items; with the
		// XListView header, list position 3 is feed item 0.
		assertEquals(22, data(l).getCount());
		assertEquals("热门", ((TextView) row(l, 2).findViewById(R.id.function_1)).getText().toString());
		TextView title = (TextView) row(l, 3).findViewById(R.id.main_listview_text_accessory_name);
		assertEquals(feed(l).get(0).getAccessoryName(), title.getText().toString());

		final ViewPager vp = (ViewPager) row(l, 1).findViewById(R.id.vp);
		// The banner holds three slides, and its second dot is visible.
		waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, row(l, 1).findViewById(R.id.dot_2).getVisibility());
		// With no swipe made, waits for the pager to move on to page 1 by itself, which shows
		// article 1002's title.
		waitFor(() -> vp.getCurrentItem() == 1);
		assertEquals(server.article("1002").optString("title"),
				((TextView) row(l, 1).findViewById(R.id.tex_News_Title)).getText().toString());

		pull(l);
		// A pull reloads the first page, so the count stays at 20 and does not grow.
		waitFor(() -> feed(l).size() == 20);
		assertTrue(footer(l).getVisibility() == View.VISIBLE);
		more(l);
		// Pages hold 20, 20 and 1 items, so two "more" clicks reach 41; the short last page then
		// hides the footer.
		waitFor(() -> feed(l).size() == 40);
		more(l);
		waitFor(() -> feed(l).size() == 41);
		assertEquals(41, ids(feed(l)).size());
		assertEquals(View.GONE, footer(l).getVisibility());
	}

	@Test
	public void scrolledRowsShowTheirOwnFollowAndPlayState() throws Exception {
		signIn("1");
		StartActivity a = start();
		ListView l = homeFeed(a);
		List<Accessory> feed = feed(l);
		int followedVideo = 0, plain = 0;
		// Finds the first item that is followed and has a video URL longer than 10 characters,
		// then the first one that is neither; both loops assume such items exist in the feed.
		while (feed.get(followedVideo).getIsfocus() == 0 || feed.get(followedVideo).getVideourl().length() <= 10)
			followedVideo++;
		while (feed.get(plain).getIsfocus() == 1 || feed.get(plain).getVideourl().length() > 10)
			plain++;
		View recycled = data(l).getView(2 + followedVideo, null, l);
		// The followed video row's view is passed back as convertView for the plain item, so the
		// assertions check that the rebound view drops the old follow text and play button.
		View v = data(l).getView(2 + plain, recycled, l);
		assertEquals(a.getString(R.string.text_focus), ((TextView) v.findViewById(R.id.focus_bnt)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.list_play_bnt).getVisibility());
	}

	@Test
	public void rowOrBannerOpensTheArticle() throws Exception {
		StartActivity a = start();
		ListView l = homeFeed(a);
		List<Accessory> feed = feed(l);
		int video = 0;
		// The first item whose video URL is longer than 5 characters; list position 3 + video is
		// that item.
		while (feed.get(video).getVideourl().length() <= 5)
			video++;
		l.performItemClick(row(l, 3 + video), 3 + video, 0);
		Intent i = nextStarted(a);
		assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(feed.get(video).getAccessoryID(), i.getStringExtra("artid"));
		assertEquals(feed.get(video).getVideourl(), i.getStringExtra("videourl"));
		assertEquals("" + feed.get(video).getAuthorid(), i.getStringExtra("authorid"));

		// When video is 0, item 1 is used and must lack a video for the assertion to hold;
		// otherwise item 0 comes before the first video and so has a short URL.
		int plain = video == 0 ? 1 : 0;
		l.performItemClick(row(l, 3 + plain), 3 + plain, 0);
		i = nextStarted(a);
		assertEquals(NewsInActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(feed.get(plain).getAccessoryName(), i.getStringExtra("title"));
		assertEquals("" + feed.get(plain).getGoodcount(), i.getStringExtra("goodcount"));

		final ViewPager vp = (ViewPager) row(l, 1).findViewById(R.id.vp);
		waitFor(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
		// With no user signed in, the first banner page opens article 1001 with author 8 and
		// isfocus "0".
		vp.getChildAt(0).performClick();
		i = nextStarted(a);
		assertEquals(NewsInActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1001", i.getStringExtra("artid"));
		assertEquals(server.article("1001").optString("title"), i.getStringExtra("title"));
		assertEquals("8", i.getStringExtra("authorid"));
		assertEquals("0", i.getStringExtra("isfocus"));
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		signIn("1");
		StartActivity a = start();
		// List position 2 is the shortcut bar; function_2 is not clicked.
		View bar = row(homeFeed(a), 2);
		bar.findViewById(R.id.function_1).performClick();
		assertEquals("FindListActivity", started(a));
		bar.findViewById(R.id.function_3).performClick();
		Intent i = nextStarted(a);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://shop.example/item", i.getStringExtra("url"));
		assertEquals("好物推荐", i.getStringExtra("title"));
		bar.findViewById(R.id.function_4).performClick();
		i = nextStarted(a);
		// The tools URL ends with the signed-in user's id, 1.
		assertEquals(MyGlobel.server + "/iosapi/API_ANTOOLS.php?userid=1", i.getStringExtra("url"));
		assertEquals("魔镜工具", i.getStringExtra("title"));
		bar.findViewById(R.id.function_5).performClick();
		assertEquals("FindHomeActivity", started(a));
	}

	@Test
	public void vipPageShowsPhotosHotVipsAndApply() throws Exception {
		StartActivity a = start();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The VIP page is page 1 of the home pager, and txt_2 switches to it.
		a.findViewById(R.id.txt_2).performClick();
		assertEquals(1, pager.getCurrentItem());
		final ListView l = (ListView) a.findViewById(R.id.vip_xListView);
		final VIPHomeAdapter adapter = (VIPHomeAdapter) data(l);
		// Waits for the five photo items and the hot-VIP section, then checks that the adapter
		// gives six rows for them.
		waitFor(() -> adapter.getAccessorys().size() == 5 && adapter.getVipsectionarry() != null);
		assertEquals(4 + 2, adapter.getCount());
		// List position 5 is adapter row 4; its photo2 slot opens the second photo item, which the
		// server files under category 169.
		row(l, 5).findViewById(R.id.photo2).performClick();
		Intent i = nextStarted(a);
		Accessory second = adapter.getAccessorys().get(1);
		assertEquals(second.getAccessoryID(), i.getStringExtra("artid"));
		assertEquals("169", server.article(second.getAccessoryID()).optString("catid"));

		pull(l);
		// After the pull, waits until the hot-VIP strip at list position 2 holds more than one
		// avatar.
		waitFor(() -> ((ViewGroup) row(l, 2).findViewById(R.id.vip_section_row)).getChildCount() > 1);
		ViewGroup strip = (ViewGroup) row(l, 2).findViewById(R.id.vip_section_row);
		TextView first = (TextView) strip.getChildAt(0);
		// Each avatar's view id is also that user's id, and it is the uid the click passes on.
		String uid = "" + first.getId();
		assertEquals(server.user(uid).optString("name"), first.getText().toString());
		assertEquals("1", server.user(uid).optString("isvip"));
		first.performClick();
		i = nextStarted(a);
		assertEquals(HomePageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(uid, i.getStringExtra("uid"));

		// List position 3 holds the apply button: it sends a signed-out user to login and a
		// signed-in one to the VIP request form.
		row(l, 3).findViewById(R.id.vip_request_button).performClick();
		assertEquals("LoginActivity", started(a));
		signIn("1");
		row(l, 3).findViewById(R.id.vip_request_button).performClick();
		i = nextStarted(a);
		assertEquals(VIPRequestActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("vipform", i.getStringExtra("act"));
		assertEquals(MyGlobel.server + "/iosapi/api_vip_requirement.html", i.getStringExtra("url"));

		a.findViewById(R.id.txt_1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void messageAndPostButtonsAskForSignIn() throws Exception {
		StartActivity a = start();
		a.findViewById(R.id.home_msg_imbt).performClick();
		assertEquals("LoginActivity", started(a));
		a.findViewById(R.id.home_post_imbt).performClick();
		assertEquals("LoginActivity", started(a));
		signIn("1");
		a.findViewById(R.id.home_msg_imbt).performClick();
		assertEquals("MsgHomeActivity", started(a));
		a.findViewById(R.id.home_post_imbt).performClick();
		assertEquals("PostActivity", started(a));
	}

	@Test
	public void signInByNameShowsTheUserOnTheMineTab() throws Exception {
		// The controller is kept so the activity can later be paused and resumed.
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity a = c.get();
		tab(a, 3);
		a.findViewById(R.id.mine_imageHeadView).performClick();
		Intent i = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		login.findViewById(R.id.bnt_login_wechat).performClick();
		// An empty nickname only shows a toast: login stays open and no user id is set.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(UserModel.getInstance().getUserid());

		((EditText) login.findViewById(R.id.nickname_editText)).setText("莉莉");
		login.findViewById(R.id.bnt_login_wechat).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("2", UserModel.getInstance().getUserid());
		// The pause and resume cycle makes the mine tab show the new user's coins (label plus
		// 300), fan count and home-page link.
		c.pause().resume();
		assertEquals(a.getString(R.string.text_tab_coin) + "300",
				((TextView) a.findViewById(R.id.coin_textView)).getText().toString());
		assertEquals(server.user("2").optString("fengsicount"),
				((TextView) a.findViewById(R.id.text_fensi_count)).getText().toString());
		a.findViewById(R.id.layout_homepage_row).performClick();
		assertEquals("2", nextStarted(a).getStringExtra("uid"));
	}

	@Test
	public void leavingClubOrExpertsTabBeforeItsCategoriesArriveKeepsTheApp() throws Exception {
		StartActivity a = start();
		// The tabs are clicked without idling the looper. The manual layout starts the club page's
		// category request, and the switch happens before that request returns.
		a.findViewById(TABS[1]).performClick();
		View root = a.getWindow().getDecorView();
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800); // the club page starts and asks for its categories
		a.findViewById(TABS[2]).performClick();
		a.findViewById(TABS[3]).performClick();
		// Two category requests, one each from the club and experts tabs, must finish, and the app
		// must still show the mine tab.
		waitFor(() -> server.requests("/iosapi/API_CATEGORY.php") == 2);
		settle();
		assertTrue(shown(a) instanceof MineFragment);
	}

	@Test
	public void eachTabShowsItsRootAndHomeComesBack() throws Exception {
		StartActivity a = start();
		assertTrue(shown(a) instanceof HomeRootFrament);
		homeFeed(a);
		tab(a, 1);
		assertTrue(shown(a) instanceof ClubRootFrament);
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives to each
		// page fragment.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") != null);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") instanceof ClubFrament);
		// While the club tab shows, the home list is out of the view tree.
		assertNull(a.findViewById(R.id.xListView));
		loaded(a, R.id.category_row);
		tab(a, 2);
		assertTrue(shown(a) instanceof ExpertListFrament);
		assertNull(a.findViewById(R.id.pager));
		loaded(a, R.id.expert_category_row);
		tab(a, 3);
		assertTrue(shown(a) instanceof MineFragment);
		tab(a, 1);
		loaded(a, R.id.category_row);
		tab(a, 0);
		assertTrue(shown(a) instanceof HomeRootFrament);
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1") != null);
		// Back on home, the pager again holds the feed page at 0 and the VIP page at 1, and only
		// the home tab button is selected.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") instanceof AccessoryFrament);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1") instanceof VIPHomeFrament);
		assertNull(a.findViewById(R.id.club_xListView));
		final ListView l = (ListView) a.findViewById(R.id.xListView);
		assertNotNull(l);
		waitFor(() -> feed(l).size() == 20);
		assertTrue(a.findViewById(R.id.button_state1).isSelected());
		assertFalse(a.findViewById(R.id.button_state2).isSelected());
	}

	@Test
	public void bannerSwipesToAFourthSlideAndARowBuiltAgainKeepsItsSlides() throws Exception {
		// The server is set to four headline slides, one more than the banner has dots.
		server.headlineSlides = 4;
		StartActivity a = start();
		ListView l = homeFeed(a);
		View banner = row(l, 1);
		final ViewPager vp = (ViewPager) banner.findViewById(R.id.vp);
		waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 4);
		vp.setCurrentItem(3); // a page past the three dots
		assertEquals(server.article("1004").optString("title"),
				((TextView) banner.findViewById(R.id.tex_News_Title)).getText().toString());

		// the banner row built again fetches the slides again, and shows them once
		final ViewPager again = (ViewPager) data(l).getView(0, null, l).findViewById(R.id.vp);
		waitFor(() -> again.getAdapter() != null);
		assertEquals(4, again.getAdapter().getCount());
	}

	@Test
	public void bannerTimerThreadEndsWithTheStartScreen() throws Exception {
		// Snapshots taken before and after setup; their difference is the set of threads this
		// start created, and all of them must die after destroy.
		Set<Thread> older = bannerThreads();
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		final Set<Thread> mine = bannerThreads();
		mine.removeAll(older);
		assertFalse(mine.isEmpty());
		c.pause().stop().destroy();
		waitFor(() -> mine.stream().noneMatch(Thread::isAlive));
	}

	/** The feed adapters' wake-up threads (not their timers' threads) that are alive now. */
	private static Set<Thread> bannerThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		// Checks the stack of every live thread; startsWith also matches nested and anonymous
		// classes such as "$1". java.util.Timer names its threads "Timer-N" by default, which is
		// why those are excluded.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement f : e.getValue())
				if (f.getClassName().startsWith(AccessoryListViewAdapter.class.getName()) && !e.getKey().getName().startsWith("Timer"))
					threads.add(e.getKey());
		return threads;
	}

	@Test
	public void hotVipAvatarsArriveAfterTheRowAndEmptyPhotoSlotsHide() throws Exception {
		StartActivity a = start();
		a.findViewById(R.id.txt_2).performClick();
		final ListView l = (ListView) a.findViewById(R.id.vip_xListView);
		final VIPHomeAdapter adapter = (VIPHomeAdapter) data(l);
		waitFor(() -> adapter.getAccessorys().size() == 5 && adapter.getVipsectionarry() != null);

		// with a slow image host the hot-VIP row binds at once and its avatars follow
		final CountDownLatch gate = holdImages();
		// With the image gate still closed, the latch count is still 1 right after getView, which
		// shows the row was built without waiting for its avatars.
		final ViewGroup strip = (ViewGroup) adapter.getView(1, null, l).findViewById(R.id.vip_section_row);
		assertEquals(1, gate.getCount());
		gate.countDown();
		// Index 1 of getCompoundDrawables is the top drawable, which is where the avatar appears
		// once the released load finishes.
		waitFor(() -> ((TextView) strip.getChildAt(0)).getCompoundDrawables()[1] != null);

		// the last photo row (items 3 and 4), drawn in a full row's view, hides its third slot
		View photos = adapter.getView(4, null, l);
		// Row 4's view is reused as convertView for row 5, so photo3 must be hidden (INVISIBLE
		// keeps its space) and not left over from the full row.
		adapter.getView(5, photos, l);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.photo2).getVisibility());
		assertEquals(View.INVISIBLE, photos.findViewById(R.id.photo3).getVisibility());
	}
}

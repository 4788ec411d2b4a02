/*
 * Covers the two news screens, the course list and course page, and the shop page. NewsActivity
 * and ClubListActivity go through the same checks in loops over NEWS_SCREENS. startNews starts a
 * news screen and records it in started so stopNewsScreens pauses and stops it after the test, and
 * openNews also waits until both the list and the slide pager have adapters. Tests check the first
 * page of category 37 articles, the slideshow's dots, its timed advance and its halt once hidden,
 * clicks into NewsInActivity, and the load-more footer. Others cover failure toasts with an
 * unreachable server and custom server answers for five slides or a short list.
 */
package com.calletra.musicmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core.globel.MyGlobel;
import data.NewsDatas;

/** The news and club news lists, the course list and page, and the shop page (each started by an explicit intent). */
public class NewsCourseShopTest extends AppTestBase {
	/**
	 * Java has no generic array creation, so a raw Class array is created and the cast warning
	 * suppressed.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends Activity>[] NEWS_SCREENS = new Class[] { NewsActivity.class, ClubListActivity.class };
	/**
	 * Titles of the first two slides in order: slide 0 is shown first, slide 1 after the first
	 * advance.
	 */
	private static final String[] SLIDE_TITLES = { "双眼皮怎么画眼线|烟熏妆怎么画", "椭圆脸适合剪什么短发" };

	/** News screens started here; stopped after each test, or their slideshow timers would outlive it. */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@After
	public void stopNewsScreens() {
		// Pause then stop follows the lifecycle order; the slideshow test has already stopped its
		// screens, and stopping them again here must do nothing.
		for (ActivityController<? extends Activity> c : started)
			c.pause().stop();
	}

	private ActivityController<? extends Activity> startNews(Class<? extends Activity> screen) {
		// The screen is not made visible here; tests that need it laid out call visible()
		// themselves.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).create().start().resume();
		started.add(c);
		return c;
	}

	/** Starts a news screen (not yet laid out) and waits for its 20 rows and its slides. */
	private ActivityController<? extends Activity> openNews(Class<? extends Activity> screen) throws Exception {
		final ActivityController<? extends Activity> c = startNews(screen);
		// The list and the slides are filled separately, so the helper waits for both; waiting on
		// the list alone could leave the pager empty.
		waitFor(() -> list(c.get()).getAdapter() != null && pager(c.get()).getAdapter() != null);
		return c;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_News_Home);
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.vp);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListsShowFirst20OfCategory37InRows() throws Exception {
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			Activity a = openNews(screen).get();
			ListView lv = list(a);
			// The adapter's count includes the footer, so it is subtracted to leave the 20 article
			// rows; the screen name labels a failing assertion.
			assertEquals(screen.getSimpleName(), 20, lv.getAdapter().getCount() - lv.getFooterViewsCount());
			for (int i = 0; i < 20; i++) {
				NewsDatas row = (NewsDatas) lv.getAdapter().getItem(i);
				// Each row's artid is looked up in the server's article store to check its
				// category and title.
				JSONObject art = server.article(String.valueOf(row.getArtid()));
				assertEquals("37", art.getString("catid"));
				assertEquals(art.getString("title"), row.getHeadName());
			}
			// Building row 0's view checks that the name label shows the row's head name.
			View row0 = lv.getAdapter().getView(0, null, lv);
			assertEquals(((NewsDatas) lv.getAdapter().getItem(0)).getHeadName(), ((TextView) row0.findViewById(R.id.tex_News_lv_name)).getText().toString());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The latest dialog is the loading dialog, which must be closed once the rows have
			// arrived.
			assertFalse("progress dialog closed", dialog.isShowing());
		}
	}

	@Test
	public void slideshowShowsDotsAndAdvancesWhileShown() throws Exception {
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			ActivityController<? extends Activity> c = openNews(screen).visible();
			final Activity a = c.get();
			// The pager holds 3 pages while four dots, dot_0 to dot_3, are all visible.
			assertEquals(3, pager(a).getAdapter().getCount());
			assertEquals(SLIDE_TITLES[0], text(a, R.id.tex_News_Title));
			for (int id : new int[] { R.id.dot_0, R.id.dot_1, R.id.dot_2, R.id.dot_3 })
				assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
			// The slideshow advances by itself after a delay, so the test waits for page 1 to
			// become current.
			waitFor(() -> pager(a).getCurrentItem() == 1);
			assertEquals(SLIDE_TITLES[1], text(a, R.id.tex_News_Title));
			c.pause().stop(); // hidden: the slideshow stops (stopping again after the test does nothing)
			// After 2.5 s of real time the main looper runs whatever tick would have come due; the
			// page staying at 1 shows the slideshow stopped.
			Thread.sleep(2500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, pager(a).getCurrentItem());
		}
	}

	@Test
	public void rowOrSlideOpensNewsInWithArtidAsText() throws Exception {
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			Activity a = openNews(screen).visible().get();
			// Lets layout and posted work finish before rows and pager children are clicked.
			shadowOf(Looper.getMainLooper()).idle();
			ListView lv = list(a);
			NewsDatas row3 = (NewsDatas) lv.getAdapter().getItem(3);
			// Clicks position 3 with id 3 and no view; the item at position 3 supplies the
			// expected artid and title extras.
			lv.performItemClick(null, 3, 3);
			Intent row = nextStarted(a);
			assertEquals(NewsInActivity.class.getName(), row.getComponent().getClassName());
			assertEquals(String.valueOf(row3.getArtid()), row.getStringExtra("artid"));
			assertEquals(row3.getHeadName(), row.getStringExtra("title"));

			// Clicking the pager's first child opens the first slide's article.
			pager(a).getChildAt(0).performClick();
			Intent slide = nextStarted(a);
			assertEquals(NewsInActivity.class.getName(), slide.getComponent().getClassName());
			assertEquals("1001", slide.getStringExtra("artid")); // the first slide's article (the oldest top one)
			assertEquals(SLIDE_TITLES[0], slide.getStringExtra("title"));

			// the article screen now asks the server for that article
			final String aid = row.getStringExtra("artid");
			// Records the view count first; opening NewsInActivity with the row's intent must
			// raise it by exactly one.
			final int views = server.article(aid).getInt("viewtimes");
			Robolectric.buildActivity(NewsInActivity.class, row).setup();
			waitFor(() -> server.article(aid).getInt("viewtimes") == views + 1);
		}
	}

	@Test
	public void loadMoreFooterSpinsThenAllLoaded() throws Exception {
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			ActivityController<? extends Activity> c = openNews(screen);
			ListView lv = list(c.get());
			assertEquals(1, lv.getFooterViewsCount());
			// Position 20 is just past the 20 rows, where the adapter returns the footer.
			View footer = lv.getAdapter().getView(20, null, lv);
			View bt = footer.findViewById(R.id.bt_load), spinner = footer.findViewById(R.id.linear_bg);
			bt.performClick();
			assertEquals(View.VISIBLE, spinner.getVisibility());
			assertEquals(View.GONE, bt.getVisibility());
			// Advancing the looper clock by 2.1 s lets the loading delay pass, so the footer swaps
			// from spinner back to button.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			assertEquals(View.VISIBLE, bt.getVisibility());
			assertEquals(View.GONE, spinner.getVisibility());
			assertEquals(24, lv.getAdapter().getCount()); // the other 3 of category 37's 23 articles, and the footer
			// once shown, all rows and the footer make MaxDateNum + 1: the footer goes, with the toast
			c.visible();
			shadowOf(Looper.getMainLooper()).idle();
			// The footer is removed only once the screen has been shown.
			assertEquals(0, lv.getFooterViewsCount());
			assertEquals("数据全部加载完成，没有更多数据！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void backImageFinishesNewsScreens() throws Exception {
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			Activity a = startNews(screen).visible().get();
			a.findViewById(R.id.img_new_backBtn).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void newsWithoutServerToastsNoNetwork() throws Exception {
		// Nothing listens on port 1 of localhost, so every request fails; MyGlobel.server is a
		// static field, so each screen built after this line reads it.
		MyGlobel.server = "http://127.0.0.1:1";
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			// Reset on each pass so the second screen's toast is not mistaken for the first's.
			ShadowToast.reset();
			Activity a = startNews(screen).visible().get();
			waitFor(() -> "无网络".equals(ShadowToast.getTextOfLatestToast()));
			// When the request fails no adapter is set on the list.
			assertEquals(null, list(a).getAdapter());
		}
	}

	@Test
	public void courseListBehindDialogOpensCoursePage() throws Exception {
		final Activity a = Robolectric.buildActivity(CourseActivity.class).setup().get();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is shown as soon as the screen is set up, and must be closed once the list
		// arrives.
		assertTrue(ShadowDialog.getShownDialogs().contains(dialog));
		final ListView lv = (ListView) a.findViewById(R.id.lv_course);
		waitFor(() -> lv.getAdapter() != null);
		assertFalse(dialog.isShowing());
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("眼妆进阶课", ((TextView) row.findViewById(R.id.tex_course_name)).getText().toString());

		// Position 1 is the second course, whose page URL ends in /course/2.html.
		lv.performItemClick(row, 1, 1);
		Intent course = nextStarted(a);
		assertEquals(CourseInActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(server.url() + "/course/2.html", course.getStringExtra("url"));
		Activity page = Robolectric.buildActivity(CourseInActivity.class, course).setup().get();
		assertEquals(server.url() + "/course/2.html", shadowOf((WebView) page.findViewById(R.id.web_coursein)).getLastLoadedUrl());

		a.findViewById(R.id.img_course_backBtn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void courseWithoutServerToastsAndClosesDialog() throws Exception {
		MyGlobel.server = "http://127.0.0.1:1";
		Robolectric.buildActivity(CourseActivity.class).setup();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The expected toast text starts with a space and is compared exactly.
		waitFor(() -> " No Intent!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void goodBuyLoadsShopAndKeepsLinksInside() throws Exception {
		Activity a = Robolectric.buildActivity(GoodBuyActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.goodbuy_webView);
		// The shop URL is fixed and does not use server.url().
		assertEquals("http://shop.example/goodbuy", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/goodbuy/item/7"));
		assertEquals("http://shop.example/goodbuy/item/7", shadowOf(web).getLastLoadedUrl());
		// Following a link inside the shop starts no other activity.
		assertEquals(null, nextStarted(a));
	}

	@Test
	public void slideshowAdvancesWhenSlidesArriveAfterItsFirstTick() throws Exception {
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			ActivityController<? extends Activity> c = startNews(screen);
			Thread.sleep(2500); // the main looper does not run, so the slides are built only after the first tick
			final Activity a = c.visible().get();
			waitFor(() -> pager(a).getAdapter() != null);
			// Even though the slides arrive after the first tick, the pager must still move to
			// page 1.
			waitFor(() -> pager(a).getCurrentItem() == 1);
		}
	}

	@Test
	public void fiveSlidesPageToTheLastShownWithoutCrash() throws Exception {
		JSONArray slides = new JSONArray();
		// Five slides with artids 1001 to 1005 and images on the test server.
		for (int i = 1; i <= 5; i++)
			slides.put(new JSONObject().put("imgsrc", server.url() + "/img/n" + i + ".png").put("title", "slide " + i).put("artid", String.valueOf(1000 + i)));
		// server.answer replaces the headline endpoint's response for the rest of this test.
		server.answer("/iosapi/API_NEWS_HEADLINE.php", new JSONObject().put("SlidShow", slides).toString());
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			Activity a = openNews(screen).visible().get();
			ViewPager vp = pager(a);
			// Moving through every page, up to the fifth, must not crash; the caption is checked
			// afterwards.
			for (int i = 0; i < vp.getAdapter().getCount(); i++)
				vp.setCurrentItem(i);
			assertEquals("打造裸透质感的底妆技巧", text(a, R.id.tex_News_Title));
		}
	}

	@Test
	public void shortNewsListShowsAllItsRows() throws Exception {
		// Three articles from the server's store become the whole list answer.
		JSONArray arts = new JSONArray().put(server.article("1001")).put(server.article("1002")).put(server.article("1003"));
		server.answer("/iosapi/API_NEWS_TITLE.php", new JSONObject().put("ArticleList", arts).toString());
		for (Class<? extends Activity> screen : NEWS_SCREENS) {
			ListView lv = list(openNews(screen).get());
			// With fewer than 20 articles all 3 rows appear, in the order given.
			assertEquals(3, lv.getAdapter().getCount() - lv.getFooterViewsCount());
			assertEquals("十款平价口红测评", ((NewsDatas) lv.getAdapter().getItem(1)).getHeadName());
		}
	}
}

/*
 * Checks the start screen's club, experts and mine tabs against the test's StubServer. It borrows
 * StartTabsTest's helpers to start the screen, switch tabs, read adapters, and page and refresh
 * lists. Category buttons are found by their category id used as view id, and list contents are
 * checked against the server's records. Race tests hold the server's answers with a lock while a
 * next page and a category change are both pending, then check that only the chosen category ends
 * up listed. The mine tab tests cover the urls each row opens, sign-in gating and the coin switch.
 */
package com.calletra.musicmirror;

import static com.calletra.musicmirror.StartTabsTest.data;
import static com.calletra.musicmirror.StartTabsTest.footer;
import static com.calletra.musicmirror.StartTabsTest.more;
import static com.calletra.musicmirror.StartTabsTest.pull;
import static com.calletra.musicmirror.StartTabsTest.row;
import static com.calletra.musicmirror.StartTabsTest.start;
import static com.calletra.musicmirror.StartTabsTest.started;
import static com.calletra.musicmirror.StartTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.musicmirror.adapter.ClubListViewAdapter;
import com.calletra.musicmirror.adapter.ExpertListViewAdapter;
import com.calletra.musicmirror.adapter.VIPHomeAdapter;
import com.calletra.musicmirror.model.ConfigModel;

import core.domain.Accessory;
import core.globel.MyGlobel;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the club, experts and mine tabs. */
public class ClubExpertsMineTest extends AppTestBase {

	private static List<Accessory> club(ListView l) {
		return ((ClubListViewAdapter) data(l)).getAccessories();
	}

	/**
	 * Category buttons show selection through a plain color background; any other drawable throws
	 * ClassCastException here.
	 */
	private static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private void assertAllOf(ListView l, int catid) {
		// optString gives the catid as text, so the expected id is turned into a string before
		// comparing.
		for (Accessory x : club(l))
			assertEquals("" + catid, server.article(x.getAccessoryID()).optString("catid"));
	}

	/** The club tab with its category buttons and the first category's page loaded, then category catid chosen. */
	private ListView clubCategory(StartActivity a, int catid) throws Exception {
		tab(a, 1);
		final ListView l = (ListView) a.findViewById(R.id.club_xListView);
		final ViewGroup cats = (ViewGroup) a.findViewById(R.id.category_row);
		// Five category buttons and a first page of 20 rows mark the tab as loaded; button 37
		// starts selected.
		waitFor(() -> cats.getChildCount() == 5 && club(l).size() == 20);
		assertEquals(a.getResources().getColor(R.color.choose_color), color(a.findViewById(37)));
		a.findViewById(catid).performClick();
		waitFor(() -> club(l).size() > 0);
		assertAllOf(l, catid);
		return l;
	}

	@Test
	public void clubTabFirstListsOnlyTheChosenCategory() throws Exception {
		StartActivity a = start();
		tab(a, 1);
		ListView l = (ListView) a.findViewById(R.id.club_xListView);
		waitFor(() -> club(l).size() == 20);
		// Lets late answers land, so a second page or another category appended afterwards would
		// break the count of 20.
		settle();
		assertEquals(20, club(l).size());
		assertAllOf(l, 37);
	}

	@Test
	public void clubFeedByCategoryPagesAndOpens() throws Exception {
		StartActivity a = start();
		ListView l = clubCategory(a, 38);
		ViewGroup cats = (ViewGroup) a.findViewById(R.id.category_row);
		assertEquals("资讯", ((Button) cats.getChildAt(0)).getText().toString());
		assertEquals(a.getResources().getColor(R.color.choose_color), color(a.findViewById(38)));
		assertEquals(a.getResources().getColor(R.color.main_color), color(a.findViewById(37)));
		// Category 38 has 4 entries, fewer than a page.
		assertEquals(4, club(l).size());

		// Row position 1 is the video 1027, whose videourl the app builds on MyGlobel.server.
		l.performItemClick(row(l, 1), 1, 0);
		Intent i = nextStarted(a);
		assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1027", i.getStringExtra("artid"));
		assertEquals(MyGlobel.server + "/video/v2.mp4", i.getStringExtra("videourl"));
		l.performItemClick(row(l, 2), 2, 0);
		i = nextStarted(a);
		assertEquals(NewsInActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1026", i.getStringExtra("artid"));
		assertEquals("8", i.getStringExtra("authorid"));

		a.findViewById(37).performClick();
		final ListView f = l;
		waitFor(() -> club(f).size() == 20);
		// After a full page of 20 the footer offers more; the next page brings only 3, and the
		// footer hides.
		assertEquals(View.VISIBLE, footer(l).getVisibility());
		more(l);
		waitFor(() -> club(f).size() == 23);
		assertEquals(View.GONE, footer(l).getVisibility());
		pull(l);
		waitFor(() -> club(f).size() == 20);
		// Pull-to-refresh drops the appended page and reloads the first, starting again at 1023.
		assertEquals("1023", club(l).get(0).getAccessoryID());
	}

	@Test
	public void clubPhotoPageAndHeaderButtons() throws Exception {
		StartActivity a = start();
		tab(a, 1);
		a.findViewById(R.id.txt_2).performClick();
		// txt_2 switches the pager to its second page, which holds the photo list.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		final ListView l = (ListView) a.findViewById(R.id.vip_xListView);
		final VIPHomeAdapter photos = (VIPHomeAdapter) data(l);
		waitFor(() -> photos.getAccessorys().size() == 5 && photos.getVipsectionarry() != null);
		assertEquals(4 + 2, photos.getCount());
		row(l, 6).findViewById(R.id.photo1).performClick();
		Intent i = nextStarted(a);
		assertEquals(NoteDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("151", server.article(i.getStringExtra("artid")).optString("catid"));
		l.performItemClick(row(l, 2), 2, 0);
		i = nextStarted(a);
		assertEquals(UserListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("focus", i.getStringExtra("act"));

		a.findViewById(R.id.club_photo_tab).performClick();
		assertEquals("ClubPhotoActivity", started(a));
		a.findViewById(R.id.club_post_imbt).performClick();
		assertEquals("LoginActivity", started(a));
		signIn("1");
		// Sign-in is read at tap time, so the same button now opens the post screen without a
		// reload.
		a.findViewById(R.id.club_post_imbt).performClick();
		assertEquals("PostActivity", started(a));
	}

	@Test
	public void followFromFeedRowAndOpenItsAuthor() throws Exception {
		StartActivity a = start();
		ListView l = clubCategory(a, 38);
		row(l, 3).findViewById(R.id.focus_bnt).performClick();
		assertEquals("LoginActivity", started(a));

		signIn("1");
		// Tapping the category again reloads it, now carrying the signed-in user's follow states.
		a.findViewById(38).performClick();
		final ListView f = l;
		waitFor(() -> club(f).size() == 4);
		// Adapter index 1 pairs with row position 2; its isfocus of 1 goes with the cancel-follow
		// text on that row.
		assertEquals(1, club(l).get(1).getIsfocus());
		assertEquals(a.getString(R.string.text_cancel_focus), ((Button) row(l, 2).findViewById(R.id.focus_bnt)).getText());
		Accessory third = club(l).get(2);
		assertEquals(0, third.getIsfocus());
		final Button follow = (Button) row(l, 3).findViewById(R.id.focus_bnt);
		assertEquals(a.getString(R.string.text_focus), follow.getText());
		follow.performClick();
		// The follow request must target the third entry's author id.
		waitFor(() -> server.isFollowing("1", "" + third.getAuthorid()));
		// The button text changes later than the tap, so it is awaited.
		waitFor(() -> a.getString(R.string.text_cancel_focus).equals(follow.getText().toString()));
		assertEquals(a.getString(R.string.tip_success), ShadowToast.getTextOfLatestToast());

		row(l, 3).findViewById(R.id.avatar_img).performClick();
		Intent i = nextStarted(a);
		assertEquals(HomePageActivity.class.getName(), i.getComponent().getClassName());
		// Row 3's author is user 3, and the intent also carries the name shown in the row.
		assertEquals("3", i.getStringExtra("uid"));
		assertEquals(third.getAuthorname(), i.getStringExtra("username"));
	}

	@Test
	public void expertsByIndustryOpenTheirHomeAndIm() throws Exception {
		StartActivity a = start();
		tab(a, 2);
		final ListView l = (ListView) a.findViewById(R.id.expert_xListView);
		final ExpertListViewAdapter experts = (ExpertListViewAdapter) data(l);
		final ViewGroup cats = (ViewGroup) a.findViewById(R.id.expert_category_row);
		// Four industry buttons and a first page of 20 experts mark the tab as loaded.
		waitFor(() -> experts.getCount() == 20 && cats.getChildCount() == 4);
		more(l);
		waitFor(() -> experts.getCount() == 25);
		// Paging brings 5 more, a short page, so the footer hides.
		assertEquals(View.GONE, footer(l).getVisibility());
		a.findViewById(172).performClick();
		waitFor(() -> experts.getCount() == 1);
		assertEquals("安娜", ((TextView) row(l, 1).findViewById(R.id.expert_name_text)).getText().toString());
		pull(l);
		// Refreshing keeps the chosen industry: still one expert.
		waitFor(() -> experts.getCount() == 1);
		l.performItemClick(row(l, 1), 1, 0);
		Intent i = nextStarted(a);
		assertEquals(HomePageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("uid"));
		// Opened from the experts list, the home page gets viewvip "1".
		assertEquals("1", i.getStringExtra("viewvip"));

		a.findViewById(R.id.expert_im_imbt).performClick();
		assertEquals("LoginActivity", started(a));
		signIn("1");
		a.findViewById(R.id.expert_im_imbt).performClick();
		// Signed in, the message button starts nothing and only shows a toast.
		assertNull(nextStarted(a));
		assertEquals("暂不支持即时消息", ShadowToast.getTextOfLatestToast());
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Null when the tap started no activity.
		return nextStarted(a);
	}

	@Test
	public void mineRowsOpenTheirScreens() throws Exception {
		signIn("2");
		StartActivity a = start();
		tab(a, 3);
		// User 2's coin balance of 300 follows the tab's coin label.
		assertEquals(a.getString(R.string.text_tab_coin) + "300", ((TextView) a.findViewById(R.id.coin_textView)).getText().toString());
		assertEquals(server.user("2").optString("followcount"), ((TextView) a.findViewById(R.id.text_focus_count)).getText().toString());
		assertEquals(a.getString(R.string.text_vip_service), ((TextView) a.findViewById(R.id.text_vip)).getText().toString());
		String s = MyGlobel.server;
		assertEquals(s + "/apns/my_score.php?userid=2", click(a, R.id.coin_textView).getStringExtra("url"));
		assertEquals("TaskListActivity", opens(a, R.id.task_textView));
		Intent i = click(a, R.id.change_textView);
		assertEquals(CreditActivity.class.getName(), i.getComponent().getClassName());
		// The credit url carries user id 2 and the balance 300.
		assertEquals(s + "/api_duiba_edragon.php?act=login&uid=2&credits=300", i.getStringExtra("url"));
		assertEquals("#ffffff", i.getStringExtra("titleColor"));
		i = click(a, R.id.layout_profile_row);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(s + "/apns/my_bill.php?userid=2", i.getStringExtra("url"));
		i = click(a, R.id.text_bnt_focus);
		assertEquals(UserListActivity.class.getName(), i.getComponent().getClassName());
		// act and userid are joined, so "focus2" means act "focus" for user 2.
		assertEquals("focus2", i.getStringExtra("act") + i.getStringExtra("userid"));
		i = click(a, R.id.text_bnt_fensi);
		assertEquals("fensi2", i.getStringExtra("act") + i.getStringExtra("userid"));
		i = click(a, R.id.layout_vip_row);
		assertEquals(VIPServiceActivity.class.getName(), i.getComponent().getClassName());
		// User 2 is taken to the service screen with act "vipservice"; user 1 goes to the request
		// screen instead, as mineSignedOutAsksForSignInButSettings shows.
		assertEquals(s + "/iosapi/talk_admin.php?userid=2", i.getStringExtra("url"));
		assertEquals("vipservice", i.getStringExtra("act"));
		assertEquals(s + "/apns/my_order.php?userid=2", click(a, R.id.layout_order_row).getStringExtra("url"));
		assertEquals("fav", click(a, R.id.layout_fav_row).getStringExtra("act"));
		i = click(a, R.id.layout_focus_row);
		assertEquals(CollectListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("focus", i.getStringExtra("act"));
		assertEquals("SettingActivity", opens(a, R.id.layout_setting_row));
		assertEquals("SettingActivity", opens(a, R.id.mine_setup_imbt));
		assertEquals("MsgHomeActivity", opens(a, R.id.mine_msg_imbt));

		a.findViewById(R.id.sign_bnt).performClick();
		// The check-in is counted on the server once, then the coin text must match the server's
		// new balance.
		waitFor(() -> server.signs("2") == 1);
		final TextView coin = (TextView) a.findViewById(R.id.coin_textView);
		waitFor(() -> coin.getText().toString().equals(a.getString(R.string.text_tab_coin) + server.coins("2")));
	}

	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return started(a);
	}

	@Test
	public void mineSignedOutAsksForSignInButSettings() throws Exception {
		StartActivity a = start();
		tab(a, 3);
		int[] rows = { R.id.sign_bnt, R.id.coin_textView, R.id.task_textView, R.id.change_textView,
				R.id.layout_profile_row, R.id.text_bnt_focus, R.id.text_bnt_fensi, R.id.layout_vip_row,
				R.id.layout_homepage_row, R.id.layout_order_row, R.id.layout_fav_row, R.id.layout_focus_row,
				R.id.mine_msg_imbt };
		for (int id : rows)
			assertEquals(a.getResources().getResourceEntryName(id), "LoginActivity", opens(a, id));
		// Settings is the one row that opens without sign-in.
		assertEquals("SettingActivity", opens(a, R.id.layout_setting_row));

		signIn("1");
		tab(a, 0);
		// Leaving the tab and coming back lets it pick up the signed-in user.
		tab(a, 3);
		Intent i = click(a, R.id.layout_vip_row);
		assertEquals(VIPRequestActivity.class.getName(), i.getComponent().getClassName());
		// User 1 gets the request screen with act "vipform".
		assertEquals("vipform", i.getStringExtra("act"));
	}

	@Test
	public void scoreSwitchOffHidesCoinsAndOpensProfile() throws Exception {
		// The switch is set on the shared ConfigModel before the screen starts, so the mine tab
		// reads it when built.
		ConfigModel.getInstance().getFuncobj().put("score", "0");
		signIn("1");
		StartActivity a = start();
		tab(a, 3);
		// INVISIBLE, not GONE: the coin views keep their space.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.coin_textView).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.task_textView).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.change_textView).getVisibility());
		assertEquals(a.getString(R.string.text_user_lable_info),
				((TextView) a.findViewById(R.id.first_row_textview)).getText().toString());
		// With the switch off, the first row opens the profile screen instead of the bill page.
		assertEquals("UserProfileActivity", opens(a, R.id.layout_profile_row));
	}

	/** Drags the list's rows up by 500 px. */
	private static void scroll(ListView l) {
		// Events 10 ms apart: press at y 700, two moves of 250 px each to 450 and 200, release at
		// 200.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 700, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 450, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 200, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	/**
	 * Refreshes, then asks for the next page and taps the category while the server holds its
	 * answers, scrolling the list each time; waits until count() gives rows and lets late answers land.
	 */
	private void chooseWhileAPageLoads(Activity a, ListView l, int category, Callable<Integer> count, int rows) throws Exception {
		pull(l);
		scroll(l); // the first page is on its way again
		// The refreshed first page must settle at 20 rows before the race starts.
		waitFor(() -> count.call() == 20);
		synchronized (server) { // the server answers once the block ends
			// The next-page request and the category tap are both made before the server can
			// answer either.
			more(l);
			row(l, 1);
			a.findViewById(category).performClick(); // while the second page is on its way
			scroll(l);
		}
		// rows is the chosen category's full size, 4 in the club and 1 among experts. settle then
		// lets the held page answer land, which must not add rows.
		waitFor(() -> count.call() == rows);
		settle();
	}

	@Test
	public void clubCategoryChosenWhileAPageLoadsListsOnlyItAndScrolls() throws Exception {
		StartActivity a = start();
		tab(a, 1);
		final ListView l = (ListView) a.findViewById(R.id.club_xListView);
		final ViewGroup cats = (ViewGroup) a.findViewById(R.id.category_row);
		waitFor(() -> cats.getChildCount() == 5 && club(l).size() == 20);
		chooseWhileAPageLoads(a, l, 38, () -> club(l).size(), 4);
		assertEquals(4, club(l).size());
		// Every remaining row must belong to category 38, so the held second page of 37 was
		// dropped.
		assertAllOf(l, 38);
	}

	@Test
	public void expertCategoryChosenWhileAPageLoadsListsOnlyItAndScrolls() throws Exception {
		StartActivity a = start();
		tab(a, 2);
		final ListView l = (ListView) a.findViewById(R.id.expert_xListView);
		final ExpertListViewAdapter experts = (ExpertListViewAdapter) data(l);
		final ViewGroup cats = (ViewGroup) a.findViewById(R.id.expert_category_row);
		waitFor(() -> experts.getCount() == 20 && cats.getChildCount() == 4);
		chooseWhileAPageLoads(a, l, 172, () -> experts.getCount(), 1);
		// Industry 172 has one expert; a higher count means the held page was appended.
		assertEquals(1, experts.getCount());
	}
}

/*
 * Drives the start screen's mine tab under Robolectric and follows each row into the screen it
 * opens. A test signs a user in (or leaves nobody signed in), shows the tab with openMine, clicks
 * a view with click, and builds the target screen from the started intent with open. open first
 * checks that the intent names the expected activity. The controller in start is shared by
 * openMine and click, so click works only after openMine in the same test. Checks cover page
 * titles, the URLs web screens load from the test server, the expert-only service page, profile
 * fields, logout, signing in from the tab and the daily sign-in's coin total.
 */
package com.calletra.musicmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.musicmirror.model.ConfigModel;
import com.calletra.musicmirror.model.UserModel;
import com.calletra.musicmirror.profiles.CommonFormActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens the mine tab's rows open, from the intents MineFragment builds, and the daily sign-in. */
public class MineScreensTest extends AppTestBase {
	/**
	 * Controller of the start screen most recently opened by openMine; click reads its activity,
	 * and one test pauses and resumes it around a sign-in.
	 */
	private ActivityController<StartActivity> start;

	private StartActivity openMine() {
		return openMine(null);
	}

	/** The start screen (from the given intent, if any) with the mine tab shown. */
	private StartActivity openMine(Intent intent) {
		// setup runs create, start and resume, so the tab's views exist before its button is
		// clicked.
		start = Robolectric.buildActivity(StartActivity.class, intent).setup();
		start.get().findViewById(R.id.button_state4).performClick();
		// Runs the main looper's queued tasks so work posted by the tab switch has run before the
		// caller reads the tab's views.
		shadowOf(Looper.getMainLooper()).idle();
		return start.get();
	}

	/** Clicks a view of the mine tab and answers the intent it started. */
	private Intent click(int id) {
		start.get().findViewById(id).performClick();
		// The tab's rows start their screens through the start activity, so the started intent is
		// read from it.
		return nextStarted(start.get());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A wrong route fails here as a class-name mismatch, before the screen is built, rather
		// than later as a cast or missing-view error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String coins(String n) {
		// The coin label is the text_tab_coin string followed by the count, so coins("20") is the
		// label for 20 coins and coins("") is the bare prefix, which the coin page uses as its
		// title.
		return RuntimeEnvironment.getApplication().getString(R.string.text_tab_coin) + n;
	}

	private static String loaded(Activity a) {
		// Robolectric's WebView shadow records the last URL loaded, which is how these tests see
		// where a web screen went.
		return shadowOf((WebView) a.findViewById(R.id.web_webView)).getLastLoadedUrl();
	}

	@Test
	public void coinBillAndOrderRowsOpenTheUsersPages() throws Exception {
		signIn("1");
		openMine();
		// Each row holds the view id as text (parsed back in the loop), the expected page title,
		// and the path appended to server.url() for user 1.
		String[][] rows = { { "" + R.id.coin_textView, coins(""), "/apns/my_score.php?userid=1" },
				{ "" + R.id.layout_profile_row, "我的账单", "/apns/my_bill.php?userid=1" },
				{ "" + R.id.layout_order_row, "我的订单", "/apns/my_order.php?userid=1" } };
		for (String[] row : rows) {
			WebActivity web = open(WebActivity.class, click(Integer.parseInt(row[0])));
			assertEquals(row[1], text(web, R.id.text_title));
			assertEquals(server.url() + row[2], loaded(web));
			// links stay in the page
			WebView view = (WebView) web.findViewById(R.id.web_webView);
			// A true return plus the URL showing up as the last loaded one means the page's client
			// loads links in the same WebView instead of passing them on.
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/x"));
			assertEquals(server.url() + "/x", loaded(web));
		}
	}

	@Test
	public void exchangeOpensCreditsMallInTheGivenColours() throws Exception {
		signIn("1");
		openMine();
		CreditActivity credit = open(CreditActivity.class, click(R.id.change_textView));
		// credits=20 is user 1's starting coin total, the same 20 the logout test reads from the
		// tab's label.
		assertEquals(server.url() + "/api_duiba_edragon.php?act=login&uid=1&credits=20", loaded(credit));
		TextView title = (TextView) credit.findViewById(R.id.text_title);
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		// The title bar is the parent of text_title; the cast expects its background to be a plain
		// ColorDrawable.
		assertEquals(credit.getResources().getColor(R.color.main_color),
				((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
	}

	@Test
	public void vipRowOfAPlainUserOpensTheRequirements() throws Exception {
		signIn("1");
		openMine();
		// User "1" is a plain user, so the VIP row opens the requirements page and passes act
		// "vipform".
		VIPRequestActivity request = open(VIPRequestActivity.class, click(R.id.layout_vip_row));
		assertEquals("vipform", request.getIntent().getStringExtra("act"));
		assertEquals("申请达人", text(request, R.id.text_title));
		assertEquals(server.url() + "/iosapi/api_vip_requirement.html", loaded(request));
	}

	@Test
	public void vipRowOfAnExpertOpensTheServicePage() throws Exception {
		// User "2" is an expert: the VIP row's label changes and the row opens the service page
		// instead.
		signIn("2");
		StartActivity mine = openMine();
		assertEquals("达人服务", text(mine, R.id.text_vip));
		VIPServiceActivity service = open(VIPServiceActivity.class, click(R.id.layout_vip_row));
		assertEquals("达人服务", text(service, R.id.text_title));
		assertEquals(server.url() + "/iosapi/talk_admin.php?userid=2", loaded(service));
		assertEquals("离线", text(service, R.id.status_textView));
		assertEquals("点击上线", text(service, R.id.vip_form_bnt));
		// Each click on the button flips the status, so two clicks bring it back to offline.
		service.findViewById(R.id.vip_form_bnt).performClick();
		assertEquals("在线", text(service, R.id.status_textView));
		service.findViewById(R.id.vip_form_bnt).performClick();
		assertEquals("离线", text(service, R.id.status_textView));
	}

	@Test
	public void taskListAndMessagesOpenWithTitlesAndGoBack() throws Exception {
		signIn("1");
		openMine();
		TaskListActivity tasks = open(TaskListActivity.class, click(R.id.task_textView));
		assertEquals("金币任务", text(tasks, R.id.text_title));
		// Exactly one task row is expected for user 1.
		assertEquals(1, ((ListView) tasks.findViewById(R.id.listview_task)).getAdapter().getCount());
		tasks.findViewById(R.id.button_backward).performClick();
		// No waiting is needed: isFinishing is already true right after the back click.
		assertTrue(tasks.isFinishing());

		MsgHomeActivity msg = open(MsgHomeActivity.class, click(R.id.mine_msg_imbt));
		assertEquals("消息", text(msg, R.id.text_title));
		msg.findViewById(R.id.button_backward).performClick();
		assertTrue(msg.isFinishing());
	}

	@Test
	public void profileShowsTheUserAndOpensTheFieldForms() throws Exception {
		// A funcobj whose score is "0" puts the tab into its profile layout: the first row reads
		// the profile title and the coin label is hidden. The last test, with an empty funcobj,
		// shows coins and the bill row instead.
		ConfigModel.getInstance().setFuncobj(new JSONObject("{\"score\":\"0\"}"));
		signIn("1");
		StartActivity mine = openMine();
		assertEquals("个人资料", text(mine, R.id.first_row_textview));
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.coin_textView).getVisibility());
		UserProfileActivity profile = open(UserProfileActivity.class, click(R.id.layout_profile_row));
		assertEquals("个人资料", text(profile, R.id.text_title));
		int[] ids = { R.id.nickname_textView, R.id.sign_textView, R.id.skin_textview, R.id.gender_textView,
				R.id.location_editText, R.id.birthday_textView };
		// User 1's values, in the same order as ids.
		String[] values = { "小美", "爱美的普通女孩", "混合性", "女", "上海 徐汇", "1995-03-12" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(values[i], text(profile, ids[i]));

		int[] rows = { R.id.layout_nickname_row, R.id.layout_sign_row };
		String[] titles = { "昵称", "签名" };
		for (int i = 0; i < rows.length; i++) {
			profile.findViewById(rows[i]).performClick();
			// Both rows open the shared CommonFormActivity, which must take its title from the row
			// that started it.
			CommonFormActivity form = open(CommonFormActivity.class, nextStarted(profile));
			assertEquals(titles[i], text(form, R.id.text_title));
		}
	}

	@Test
	public void logoutSignsOutAndTheRowsAskForSignInAgain() throws Exception {
		signIn("1");
		StartActivity mine = openMine();
		assertEquals(coins("20"), text(mine, R.id.coin_textView));
		SettingActivity setting = open(SettingActivity.class, click(R.id.layout_setting_row));
		setting.findViewById(R.id.layout_logout_row).performClick();
		// Logout finishes the settings screen, clears the user id and removes the saved profile
		// from the userInfo preferences.
		assertTrue(setting.isFinishing());
		assertNull(UserModel.getInstance().getUserid());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).contains("profile"));
		// back on a new start screen, the mine tab shows nobody
		Intent back = nextStarted(setting);
		// The new start screen is requested with FLAG_ACTIVITY_CLEAR_TOP; the test feeds that same
		// intent to openMine to see the signed-out tab.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		mine = openMine(back);
		// With nobody signed in the coin count reads 0 and the focus count is empty.
		assertEquals(coins("0"), text(mine, R.id.coin_textView));
		assertEquals("", text(mine, R.id.text_focus_count));
		// These four views need a user, so each opens LoginActivity, while the settings row
		// (checked next) still opens settings.
		for (int id : new int[] { R.id.coin_textView, R.id.layout_order_row, R.id.sign_bnt, R.id.mine_msg_imbt })
			assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(R.id.layout_setting_row).getComponent().getClassName());
	}

	@Test
	public void signingInFromTheTabGivesItsRowsTheNewUser() throws Exception {
		StartActivity mine = openMine();
		// The start screen is paused while login is in front and resumed after it; the checks
		// after resume expect the tab to show the new user by then.
		start.pause();
		final LoginActivity login = open(LoginActivity.class, click(R.id.mine_imageHeadView));
		((TextView) login.findViewById(R.id.nickname_editText)).setText("莉莉");
		// Signing in through this button with nickname 莉莉 must give user 2 with 300 coins, as the
		// assertions after resume expect.
		login.findViewById(R.id.bnt_login_wechat).performClick();
		// The login screen finishes only after its sign-in completes, so the test waits instead of
		// checking right after the click.
		waitFor(() -> login.isFinishing());
		start.resume();
		assertEquals(coins("300"), text(mine, R.id.coin_textView));
		// The order row's URL now carries userid=2, so the tab's rows use the new user.
		assertEquals(server.url() + "/apns/my_order.php?userid=2", click(R.id.layout_order_row).getStringExtra("url"));
		// The server prefix is cut off so only the path and query are compared.
		assertEquals("/iosapi/talk_admin.php?userid=2",
				click(R.id.layout_vip_row).getStringExtra("url").substring(server.url().length()));
	}

	@Test
	public void signInAddsCoinsToTheLabel() throws Exception {
		signIn("1");
		final StartActivity mine = openMine();
		mine.findViewById(R.id.sign_bnt).performClick();
		// Both the server's sign count and the label must reach their values: 20 coins plus 2 for
		// signing in gives 22.
		waitFor(() -> server.signs("1") == 1 && text(mine, R.id.coin_textView).equals(coins("22")));
		assertEquals("22", server.coins("1"));
		assertEquals("22", UserModel.getInstance().getScore());
		// The sign-in also updates the user model's score and shows a success toast.
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// the exchange link carries the new total
		assertTrue(click(R.id.change_textView).getStringExtra("url").endsWith("&credits=22"));
	}

	@Test
	public void mineTabWithoutTheScoreSwitchShowsCoinsAndTheBill() throws Exception {
		// An empty funcobj has no score switch, so the coin label stays visible and the profile
		// row opens the bill page.
		ConfigModel.getInstance().setFuncobj(new JSONObject());
		signIn("1");
		openMine();
		assertEquals(View.VISIBLE, start.get().findViewById(R.id.coin_textView).getVisibility());
		assertEquals(server.url() + "/apns/my_bill.php?userid=1", click(R.id.layout_profile_row).getStringExtra("url"));
	}
}

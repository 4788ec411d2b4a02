/*
 * Shows the signed-in user's profile page: name, avatar, points balance, follow and follower
 * counts, and a set of rows that open other screens. onViewCreated copies the UserModel singleton
 * into fields, binds views, uses the "score" switch from ConfigModel to choose between the points
 * layout and the profile layout, and routes every clickable view to onClick. onResume re-reads the
 * model, so counts, balance and avatar refresh each time the page comes back. onClick sends users
 * who fail the validity check to the login screen, except for the settings row; otherwise it picks
 * a target screen by view id and passes extras and URLs built from MyGlobel.server. The fields
 * billmode, userid, username and avatar are shared between the lifecycle methods and onClick.
 */
package com.calletra.musicmirror.frament;

import core.globel.MyGlobel;
import Utils.Util;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.musicmirror.CollectListActivity;
import com.calletra.musicmirror.CreditActivity;
import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.SettingActivity;
import com.calletra.musicmirror.TaskListActivity;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.UserListActivity;
import com.calletra.musicmirror.UserProfileActivity;
import com.calletra.musicmirror.VIPRequestActivity;
import com.calletra.musicmirror.VIPServiceActivity;
import com.calletra.musicmirror.WebActivity;
import com.calletra.musicmirror.model.ConfigModel;
import com.calletra.musicmirror.model.UserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.net.util.GetBitmapUtil;

import org.json.JSONException;

public class MineFragment extends MJBaseFrament implements View.OnClickListener {

	private Context context;
	private FragmentActivity activity;
	private TextView usernameView, textBntscore, textFocusCount, textFensiCount;
	private ImageView avatarView;
	/**
	 * The "0" defaults stay on screen when the model has no value, and billmode "1" selects the
	 * bill layout when the config switch cannot be read.
	 */
	private String username, coin = "0", avatar, followcount = "0", fensicount = "0", userid,
			billmode = "1";
	private DisplayImageOptions options;
	private ActionBar actionBar;
	private Button signbnt;

	@Override
	public void onClick(View v) {

		// Every control requires a valid user except the settings row, so settings stays reachable
		// while logged out.
		if (!Util.getInstance().vaildUser(getActivity())
				&& v.getId() != R.id.layout_setting_row)
			startActivity(new Intent(getActivity(), LoginActivity.class));
		else
			switch (v.getId()) {
			case R.id.sign_bnt:		
	
				Util.getInstance().handleSign(activity, "2", "1", "sign");
			
				break;
			case R.id.coin_textView:
				Intent scoreIntent = new Intent(getActivity(), WebActivity.class);
				// Builds the points page URL from the server base and the user id read from the
				// model at click time.
				String scoreurl = MyGlobel.server + "/apns/my_score.php?userid=" + UserModel.getInstance().getUserid();
				scoreIntent.putExtra("url", scoreurl);
				scoreIntent.putExtra("title", getString(R.string.text_tab_coin));		
				startActivity(scoreIntent);
				break;
				
			case R.id.task_textView:
				
				startActivity(new Intent(getActivity(), TaskListActivity.class));
				break;
				
			case R.id.change_textView:
				Intent chageIntent = new Intent(getActivity(), CreditActivity.class);
				chageIntent.putExtra("navColor", getString(R.color.main_color));
				chageIntent.putExtra("titleColor", "#ffffff");
				// The exchange page receives both the user id and the current score as query
				// parameters.
				String changeurl = MyGlobel.server + "/api_duiba_edragon.php?act=login&uid=" + UserModel.getInstance().getUserid() + "&credits=" + UserModel.getInstance().getScore();
				chageIntent.putExtra("url", changeurl);
				startActivity(chageIntent);
				break;
				 
			case R.id.layout_profile_row:
				// Must agree with onViewCreated, which labels this row "profile info" for mode "0"
				// and "my bill" otherwise; any value other than "0" opens the bill page.
				if (this.billmode.contentEquals("0")) {
					startActivity(new Intent(getActivity(), UserProfileActivity.class));
				} else {
					Intent billIntent = new Intent(getActivity(), WebActivity.class);
					billIntent.putExtra("title", getString(R.string.text_my_bill));
					String billurl = MyGlobel.server + "/apns/my_bill.php?userid=" + UserModel.getInstance().getUserid();
					billIntent.putExtra("url", billurl);
					startActivity(billIntent);
				}
				break;
			case R.id.text_bnt_focus:
				Intent focusIntent = new Intent(getActivity(), UserListActivity.class);
				focusIntent.putExtra("act", "focus");
				// Uses the userid field cached by the last onViewCreated or onResume, not a fresh
				// model read.
				focusIntent.putExtra("userid", userid);
				startActivity(focusIntent);
				break;
			case R.id.text_bnt_fensi:
				Intent fensiIntent = new Intent(getActivity(), UserListActivity.class);
				fensiIntent.putExtra("act", "fensi");
				fensiIntent.putExtra("userid", userid);
				startActivity(fensiIntent);
				break;
			case R.id.layout_vip_row:
				// VIP status 3 opens the service chat and any other value opens the application
				// form; the same check relabels the row in onViewCreated.
				if (UserModel.getInstance().getVip_status() == 3) {
					Intent webIntent = new Intent(getActivity(), VIPServiceActivity.class);
					webIntent.putExtra("title", getString(R.string.text_vip_service));
					String url = MyGlobel.server + "/iosapi/talk_admin.php?userid="
							+ UserModel.getInstance().getUserid();
					webIntent.putExtra("url", url);
					webIntent.putExtra("act", "vipservice");
					startActivity(webIntent);
				} else {
					Intent webIntent = new Intent(getActivity(), VIPRequestActivity.class);
					webIntent.putExtra("title", getString(R.string.text_user_lable_applyvip));
					String url = MyGlobel.server + "/iosapi/api_vip_requirement.html";
					webIntent.putExtra("url", url);
					webIntent.putExtra("act", "vipform");
					startActivity(webIntent);
				}
				break;
			case R.id.layout_homepage_row:
				Intent homepageIntent = new Intent(getActivity(), HomePageActivity.class);
				homepageIntent.putExtra("uid", userid);
				homepageIntent.putExtra("avatar", avatar);
				homepageIntent.putExtra("username", username);
				startActivity(homepageIntent);
				break;
			case R.id.layout_order_row:
				Intent orderIntent = new Intent(getActivity(), WebActivity.class);
				orderIntent.putExtra("title", getString(R.string.text_user_lable_myorder));
				orderIntent.putExtra("url", MyGlobel.server + "/apns/my_order.php?userid" + "=" + userid);
				startActivity(orderIntent);
				break;
			case R.id.layout_fav_row:
				Intent favIntent = new Intent(getActivity(), CollectListActivity.class);
				favIntent.putExtra("act", "fav");
				startActivity(favIntent);
				break;
			case R.id.layout_focus_row:
				Intent focusContentIntent = new Intent(getActivity(),
						CollectListActivity.class);
				focusContentIntent.putExtra("act", "focus");
				startActivity(focusContentIntent);
				break;
			case R.id.layout_setting_row:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			default:
				break;
			}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 返回当前页面布局信息
		return inflater.inflate(R.layout.mine_root_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = getActivity();
		
		avatarView = (ImageView) activity.findViewById(R.id.mine_imageHeadView);
		
		// Tapping the avatar opens the login screen whether or not a user is already signed in.
		avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				activity.startActivity(loginIntent);
			}
		});
		
		signbnt = (Button) activity.findViewById(R.id.sign_bnt);
		username = UserModel.getInstance().getUsername();
		avatar = UserModel.getInstance().getAvatar();
		// A null score keeps the previous coin value, initially "0".
		if (UserModel.getInstance().getScore() != null)
			coin = UserModel.getInstance().getScore();
		userid = UserModel.getInstance().getUserid();
		followcount = UserModel.getInstance().getFollowcount();
		fensicount = UserModel.getInstance().getFensicount();
		textFocusCount = (TextView) view.findViewById(R.id.text_focus_count);
		textFensiCount = (TextView) view.findViewById(R.id.text_fensi_count);
		textFocusCount.setText(followcount);
		textFensiCount.setText(fensicount);
		Button focusBnt = (Button) view.findViewById(R.id.text_bnt_focus);
		Button fensiBnt = (Button) view.findViewById(R.id.text_bnt_fensi);
		TextView textTaskBnt=(TextView) view.findViewById(R.id.task_textView);
		TextView textChargeBnt=(TextView) view.findViewById(R.id.change_textView);
		textBntscore = (TextView) view.findViewById(R.id.coin_textView);
		// The button text is the label followed by the raw balance, e.g. the coin label plus
		// "120".
		String coinbtnstr = getString(R.string.text_tab_coin) + coin;
		textBntscore.setText(coinbtnstr);
		TextView first_row_text = (TextView) view
				.findViewById(R.id.first_row_textview);
		// 功能开关
		try {
			// If the key is missing, JSONException leaves billmode at its earlier value, "1" on
			// first run, so the bill layout is shown.
			billmode = ConfigModel.getInstance().getFuncobj().getString("score");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Mode "0" hides the points, task and exchange controls (INVISIBLE keeps their space) and
		// turns the first row into a profile entry.
		if (billmode.contentEquals("0")) {
			textBntscore.setVisibility(View.INVISIBLE);
			textTaskBnt.setVisibility(View.INVISIBLE);
			textChargeBnt.setVisibility(View.INVISIBLE);
			first_row_text.setText(R.string.text_user_lable_info);
			Drawable drawable = getResources().getDrawable(
					R.drawable.list_icon_profile);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			first_row_text.setCompoundDrawables(drawable, null, null, null);
		} else {	
			first_row_text.setText(R.string.text_my_bill);
			Drawable drawable = getResources().getDrawable(R.drawable.list_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			first_row_text.setCompoundDrawables(drawable, null, null, null);
		}
		// Rounds avatar corners with radius 80, caches on disk, and shows placeholder images when
		// the URI is empty or loading fails.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(80))
				.build();
		// With no avatar URL, the view keeps whatever image the layout gives it.
		if( avatar!=null && avatar.length()>0)
			UIApplication.imageLoader.displayImage(avatar, avatarView, options);
		
	
				
		signbnt.setOnClickListener(this);	
		focusBnt.setOnClickListener(this);
		fensiBnt.setOnClickListener(this);
	
		textBntscore.setOnClickListener(this);
		textTaskBnt.setOnClickListener(this);
		textChargeBnt.setOnClickListener(this);

		if (UserModel.getInstance().getVip_status() == 3) {
			TextView viptext = (TextView) view.findViewById(R.id.text_vip);
			String vipstr = getString(R.string.text_vip_service);
			viptext.setText(vipstr);
		}

		view.findViewById(R.id.layout_profile_row).setOnClickListener(this);
		view.findViewById(R.id.layout_vip_row).setOnClickListener(this);
		view.findViewById(R.id.layout_homepage_row).setOnClickListener(this);
		view.findViewById(R.id.layout_order_row).setOnClickListener(this);
		view.findViewById(R.id.layout_fav_row).setOnClickListener(this);
		view.findViewById(R.id.layout_focus_row).setOnClickListener(this);
		view.findViewById(R.id.layout_setting_row).setOnClickListener(this);
		view.findViewById(R.id.coin_textView).setOnClickListener(this);
		view.findViewById(R.id.task_textView).setOnClickListener(this);
		view.findViewById(R.id.change_textView).setOnClickListener(this);
		
		// Passes the host activity to the base-class helpers once all views and listeners are
		// bound.
		msgminebntEvent(activity);
		setbntEvent(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// 初始登陆用户信息
		username = UserModel.getInstance().getUsername();
		avatar = UserModel.getInstance().getAvatar();
		userid = UserModel.getInstance().getUserid();
		if (UserModel.getInstance().getScore() != null)
			coin = UserModel.getInstance().getScore();
			// This check runs on every resume, not only when the score is non-null, because the
			// preceding if has no braces.
			if (UserModel.getInstance().getFollowcount() != null
				&& !UserModel.getInstance().getFollowcount().equals(""))
			followcount = UserModel.getInstance().getFollowcount();
		// Null or empty counts from the model are ignored, so the last shown value stays instead
		// of being blanked.
		if (UserModel.getInstance().getFensicount() != null
				&& !UserModel.getInstance().getFensicount().equals(""))
			fensicount = UserModel.getInstance().getFensicount();

		textFocusCount.setText(followcount);
		textFensiCount.setText(fensicount);
		String coinbtnstr = getString(R.string.text_tab_coin) + coin;
		textBntscore.setText(coinbtnstr);
		if( avatar!=null && avatar.length()>0)
			UIApplication.imageLoader.displayImage(avatar, avatarView, options);
		// The base onResume runs after the views are refreshed.
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	/**
	 * Crops source into a circle of diameter min by drawing a filled circle and then drawing the
	 * bitmap with SRC_IN, which keeps only the pixels inside the circle. For min 150, the circle
	 * is centred at (75,75) with radius 75, and the source is drawn unscaled at the origin, so
	 * only its top-left 150 by 150 region is used.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * Downloads the avatar on a worker thread and shows it as a 150-pixel circle; avatarimg has to
	 * be assigned before the task runs, because onPostExecute writes into it.
	 */
	class MyAsyncTask extends AsyncTask<Integer, String, Bitmap> {

		// 更新头像
		ImageView avatarimg = null;
		int index = 0;

		@Override
		protected Bitmap doInBackground(Integer... params) {

			// Keeps the first argument in index; the download itself ignores it.
			index = params[0];

			// Reads the outer avatar field when the background work starts, so a later onResume
			// can change which URL is fetched.
			return new GetBitmapUtil().getBitmapByUrl(avatar);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			avatarimg.setImageBitmap(createCircleImage(result, 150));
		}

	}
}

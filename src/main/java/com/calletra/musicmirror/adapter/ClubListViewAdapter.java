/*
 * Adapts a list of Accessory records into club rows built from R.layout.listview_club. Each row
 * shows the author's round avatar and name, view, reply and good counts, the accessory image and
 * name, a focus button and a play icon. getView reads every field from the shared accessories list
 * by position. The two inner listeners keep only a position and read that same list when tapped,
 * so a list swapped in through setAccessories changes what later taps open. Tapping the avatar
 * opens HomePageActivity for the row's author; tapping the focus button checks the user through
 * Util first.
 */
package com.calletra.musicmirror.adapter;

import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Accessory;

import java.util.List;

/**
 * 社团家园列表View 的Adapter
 * 
 * 
 */
public class ClubListViewAdapter extends BaseAdapter {

	private Context               context;
	private List<Accessory>       accessories;
	/**
	 * Fade-in options shared by every row's accessory image, showing ic_empty for an empty address
	 * and ic_error on failure; the avatar uses its own rounded options built in getView.
	 */
	private DisplayImageOptions   options;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param accessories
	 */
	public ClubListViewAdapter(Context context, List<Accessory> accessories) {
		this.context = context;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
		        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

		this.accessories = accessories;
	}

	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessorys) {
		// Only the reference is swapped; the list view shows the new data once
		// notifyDataSetChanged is called on this adapter.
		this.accessories = accessorys;
	}

	@Override
	public int getCount() {
		return accessories.size();
	}

	@Override
	public Object getItem(int position) {
		return accessories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow positions rather than items when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView 其实就是listview加载的每一行的对象
		// 从系统找那个加载代码行的列表项布局文件变成一个对象（解析xml）
		LinearLayout linearLayout;
		// A new row is inflated on every call and convertView is never used, so each row starts
		// from the layout's defaults; the focus button and play icon below are only changed in one
		// direction and rely on that.
		linearLayout = (LinearLayout) View.inflate(context, R.layout.listview_club, null);

		// 顶部专家头像
		ImageView avatarimg = (ImageView) linearLayout.findViewById(R.id.avatar_img);

		// 查找到这个数字改变他的数字
		TextView viewcountTextView = (TextView) linearLayout.findViewById(R.id.viewcount_textView1);
		// Prefixing an empty string turns the count into text, so setText receives a string
		// whatever numeric type the getter returns.
		viewcountTextView.setText("" + accessories.get(position).getViewcount());

		TextView replycountTextView = (TextView) linearLayout.findViewById(R.id.replycount_textView);
		replycountTextView.setText("" + accessories.get(position).getReplycount());
		TextView goodcountTextView = (TextView) linearLayout.findViewById(R.id.goodcount_textView);
		goodcountTextView.setText("" + accessories.get(position).getGoodcount());

		/** 下载圆形头像 **/
		DisplayImageOptions options2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
		        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new RoundedBitmapDisplayer(60)).build();
		// Avatars use corners of radius 60 instead of the fade-in used for the main image, and
		// these options are rebuilt for each row.
		UIApplication.imageLoader.displayImage(accessories.get(position).getAvatar(), avatarimg, options2);

		// 专家名字
		TextView nametext = (TextView) linearLayout.findViewById(R.id.name_textView);
		nametext.setText(accessories.get(position).getAuthorname());
		// The row's own position is passed, so each avatar opens the author of its own row.
		MyListener avatarListener = new MyListener(position);
		avatarimg.setOnClickListener(avatarListener);

		// 列表的照片
		ImageView imageView = (ImageView) linearLayout.findViewById(R.id.main_listview_image);
		UIApplication.imageLoader.displayImage(accessories.get(position).getAccessoryUrl(), imageView, options);

		((TextView) linearLayout.findViewById(R.id.main_listview_text_accessory_name)).setText(accessories.get(position).getAccessoryName());

		// 关注按钮
		Button foucsbnt = (Button) linearLayout.findViewById(R.id.focus_bnt);
		

		// 设置是否关注该用户了，更新当按钮
		if (accessories.get(position).getIsfocus() == 1) {
			// Only rows whose isfocus value is 1 pass the button to Util's handFocus with 0; any
			// other value leaves the button as the freshly inflated layout defines it.
			Util.getInstance().handFocus(foucsbnt, 0);
		}
		
		// Model 2 sends MyListener2.onClick into its login-check branch rather than the model 1
		// branch, which only opens the author's home page.
		MyListener2 myListener2 = new MyListener2(2,position);
		foucsbnt.setOnClickListener(myListener2);

		ImageView playbnt = (ImageView) linearLayout.findViewById(R.id.list_play_bnt);
	
		// The play icon is shown only when the video address is longer than 10 characters; an
		// empty or short address leaves it at the layout's default visibility.
		if (accessories.get(position).getVideourl().length()>10) {
			playbnt.setVisibility(View.VISIBLE);
		}
		
		return linearLayout;
	}

	public class MyListener implements View.OnClickListener {

		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			// Positions handed in by getView are never negative, so the else branch and its
			// message are reached only if a listener is built with a negative index.
			String message;
			// mPosition is the row's index, so the intent extras read from the tapped row.
			if (mPosition >= 0) {
				message = "show user home page later...";
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid", "" + accessories.get(mPosition).getAuthorid());
				intent.putExtra("avatar", accessories.get(mPosition).getAvatar());
				intent.putExtra("username", accessories.get(mPosition).getAuthorname());
				context.startActivity(intent);
			} else {
				message = "code focus later...";
			}
			// The long toast is shown in both branches, after HomePageActivity has been started in
			// the first.
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Focus button handler; model selects the action and mPosition selects the row whose author is
	 * used.
	 */
	public class MyListener2 implements View.OnClickListener {

		int mPosition;
		int model;

		public MyListener2(int inmodel,int inPosition) {
			mPosition = inPosition;
			model = inmodel;
		}

		@Override
		public void onClick(View v) {
			
			// Model 1 passes the author id only under uid; getView always builds this listener
			// with model 2, so taps from it take the else branch.
			if (model==1) {
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid", "" + accessories.get(mPosition).getAuthorid());
				context.startActivity(intent);
			} else {
				// A user who fails Util's vaildUser2 check is sent to LoginActivity, and the
				// return stops the focus request.
				if (!Util.getInstance().vaildUser2(context)) {
					context.startActivity(new Intent(context,LoginActivity.class));
					return;
				}
			
				// The cast requires the listener to be attached to a Button, as getView does with
				// the focus button.
				Button focusbnt=(Button)v;
				Intent intent=new Intent(context, HomePageActivity.class);
				intent.putExtra("authorid", ""+accessories.get(mPosition).getAuthorid());
				// The author id goes into the intent under authorid, not uid as in the other
				// branch, and postFunctionAction receives the button, two nulls and action code 3.
				Util.getInstance().postFunctionAction(context, focusbnt, null, null, 3, intent);
			}
		}

	}

}

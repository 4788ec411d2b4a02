/*
 * Base list adapter for the home page tabs: it defines the row scheme (0 header, 1 section
 * buttons, 2 and later content), three shared image display option sets, and header binding from
 * the UserModel passed to setUser. Subclasses override getCount, getItem and getView and call
 * loadHeadData for row 0. MyListener sends section button clicks with codes 7 to 10 to the
 * HomeActionFace set through setCallBack, and displayAvatarAbove loads an avatar into a TextView's
 * top drawable without binding the request to a view.
 */
package com.calletra.musicmirror.adapter;

import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.UserListActivity;
import com.calletra.musicmirror.model.UserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.domain.Accessory;

import java.util.List;

/**
 * 主页面第一页的
 *adapter
 *
 */
public  class HomeViewAdapter extends BaseAdapter{

	private  List<Accessory> accessories;
	private  Context  context;
	private  Intent intent;
	private TextView dongtaibnt ;
	private TextView infobnt ;
	private TextView photobnt ;
	private TextView videobnt ;
	LayoutInflater inflater; 
	/**
	 * All three option sets show ic_empty for an empty uri and ic_error on failure, reset the view
	 * before loading, cache on disk and decode as RGB_565, two bytes per pixel against four for
	 * ARGB_8888; this set fades images in over 300 ms.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.ic_error)
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(300))
	.build();

	/**
	 * Rounds corners with an 80 pixel radius; loadHeadData uses it for the header avatar.
	 */
	public DisplayImageOptions roundoptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.ic_error)
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(80))
	.build();
	/**
	 * Rounds corners with a 60 pixel radius; HomeVideoAdapter uses it for row avatars.
	 */
	public DisplayImageOptions roundsmoptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.ic_error)
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(60))
	.build();

	private String avatar ;
	private HomeActionFace homeface;
	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	private ImageButton avatarBnt ;
	private TextView usernameView;
	/**
	 * Read by loadHeadData and, at click time, by the header's count button listeners, so a later
	 * setUser changes which user id those clicks send.
	 */
	public  UserModel user;
	public UserModel getUser() {
		return user;
	}
	public void setUser(UserModel user) {
		this.user = user;
	}
	/**
	 * Subclass constructors keep their own context and list in fields of their own.
	 */
	public HomeViewAdapter() {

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
		return position;
	}
	@Override  
	public int getItemViewType(int position) {
		if (position==0) {  
			return TYPE_1;  
		}else if (position==1) {  
			return TYPE_2;  
		}else if (position>1) { 
			return TYPE_3;
		}else {  
			return TYPE_1;  
		}  
	}  

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;  
	}
	/**
	 * Returns the recycled view unchanged, null when there is none; subclasses supply the real
	 * rows.
	 */
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		return convertView;    
	}  
	public void  setCallBack(HomeActionFace newFace){ 
		homeface = newFace;
	}
	/**
	 * One callback per section button, called by MyListener for codes 7 to 10.
	 */
	public interface HomeActionFace{
		public void callbackBydongtai() ;
		public  void callbackByinfo();
		public void callbackByphoto(); 
		public void callbackByvideo();
	}
	/**
	 * Without a user or a user id the header keeps its inflated defaults, and its buttons get no
	 * listeners.
	 */
	public void loadHeadData(View convertView,final Context context){
		if(user==null||user.getUserid()==null){
			return;
		}
		avatar = user.getAvatar();
		ImageView avatarView = (ImageView) convertView
				.findViewById(R.id.mine_imageHeadView);
		// Only avatar urls longer than 5 characters are loaded.
		if(avatar!=null&&avatar.length()>5){
			UIApplication.imageLoader.displayImage(avatar, avatarView, roundoptions);
		}
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		Button signBnt = (Button) convertView
				.findViewById(R.id.sign_bnt);
		// INVISIBLE hides the sign button but keeps its space in the layout, unlike GONE.
		signBnt.setVisibility(View.INVISIBLE);
		String followcount = user.getFollowcount();
		String fensicount = user.getFensicount();
		TextView textFocusCount = (TextView) convertView
				.findViewById(R.id.text_focus_count);
		TextView textFensiCount = (TextView) convertView
				.findViewById(R.id.text_fensi_count);
		// The counts are strings taken from UserModel and shown as they are.
		textFocusCount.setText(followcount);
		textFensiCount.setText(fensicount);

		Button focusBnt = (Button) convertView
				.findViewById(R.id.text_bnt_focus);
		Button fensiBnt = (Button) convertView
				.findViewById(R.id.text_bnt_fensi);
		focusBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both count buttons open UserListActivity for the same user id; only "act"
				// differs, "focus" or "fensi".
				Intent focusIntent = new Intent(context,
						UserListActivity.class);
				focusIntent.putExtra("act", "focus");
				focusIntent.putExtra("userid", user.getUserid());
				context.startActivity(focusIntent);
			}
		});

		fensiBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent fensiIntent = new Intent(context,
						UserListActivity.class);
				fensiIntent.putExtra("act", "fensi");
				fensiIntent.putExtra("userid", user.getUserid());
				context.startActivity(fensiIntent);
			}
		});

	}

	/**
	 * Loads a hot VIP's avatar off the UI thread and sets it, cropped round, above the name. Each
	 * load has its own target, so two loads of one avatar do not cancel each other. When row is
	 * given, a name whose avatar yields no bitmap is taken out of it again.
	 */
	protected void displayAvatarAbove(String avatar, final TextView name, final ViewGroup row) {
		// The image is decoded for a 180 by 180 target with crop scaling.
		ImageLoader.getInstance().displayImage(avatar, new NonViewAware(new ImageSize(180, 180), ViewScaleType.CROP), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				if (bitmap == null && row != null) {
					row.removeView(name);
					return;
				}
				// setCompoundDrawables draws a drawable at its existing bounds, so setBounds must
				// come first; the 180 pixel crop is drawn at 100 by 100.
				Drawable drawable = new BitmapDrawable(name.getResources(), Util.getCroppedBitmap(bitmap, 180));
				drawable.setBounds(0, 0, 100, 100);
				name.setCompoundDrawables(null, drawable, null, null);
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
				// With a null row a failed load leaves the name in place with no drawable.
				if (row != null)
					row.removeView(name);
			}
		});
	}
/**
 * The holder classes carry no fields, so a tag only marks a row's type and every bind looks its
 * views up by id again.
 */
class viewHolder1{

}
class viewHolder2{

}
class viewHolder3{

}
class viewHolder4{

}
class viewHolder5{

}

/**
 * The action code 7 to 10 maps to the HomeActionFace callbacks.
 * homeface must be set through setCallBack before a section button is clicked.
 */
public   class MyListener implements View.OnClickListener{
	int action;
	public MyListener(int action){  
		this.action = action;
	}
	@Override  
	public void onClick(View v) {
		// Codes other than 2 and 7 to 10 match no case, and the click does nothing.
		switch (action) {
		case 7:
			homeface.callbackBydongtai();
			break;
		case 8:  
			homeface.callbackByinfo();
			break; 
		case 9:  
			homeface.callbackByphoto();
			break; 
		case 10:  
			homeface.callbackByvideo();
			break; 
		case 2: 
			Button focusbnt = (Button)v;
			Intent intent = new Intent(context,HomePageActivity.class);
			intent.putExtra("authorid", ""+accessories.get(action).getAuthorid());
			Util.getInstance().postFunctionAction(context, focusbnt, null,null, 3,intent);
			break; 
		}


	}
}
}

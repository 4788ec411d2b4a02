/*
 * Shows a list whose first two rows are the user header and the section buttons, followed by one
 * row per accessory with author avatar and name, a focus button, view, reply and good counts, a
 * preview image and a play marker. Positions map to accessories by subtracting the two header
 * rows, both in getItem and in getView. Layouts are inflated only when no recycled view is given,
 * and content rows are rebound on every call. Focus clicks go through MyListener2, which opens
 * LoginActivity when Util reports no valid user.
 */
package com.calletra.musicmirror.adapter;

import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;

import core.domain.Accessory;

import java.util.List;

public class HomeVideoAdapter  extends HomeViewAdapter{
	LayoutInflater inflater; 
	private String avatar ;
	private HomeActionFace homeface;
	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	private ImageButton avatarBnt ;
	private TextView usernameView;
	private  Intent intent;
	private  List<Accessory> accessories;
	private  Context  context;
	private TextView dongtaibnt ;
	private TextView infobnt ;
	private TextView photobnt ;
	private TextView videobnt ;
	public HomeVideoAdapter(Context context, List<Accessory>  data, Intent intent) {
		this.context = context;
		this.accessories = data;
		this.intent = intent;
	}
	public List<Accessory>  getAccessories() {
		return accessories;
	}
	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}
	@Override
	public int getCount() {

		// Two header rows plus one row per accessory, so 5 accessories give 7 rows and an empty
		// list gives 2.
		return accessories.size()+2;
	}

	@Override
	public Object getItem(int position) {
		// The two header rows hold no item; row position shows accessory position-2.
		return position > 1 ? accessories.get(position - 2) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override  
	public int getItemViewType(int position) { 
		// Position 0 is the header, 1 the section buttons, every later position an accessory row;
		// negative positions fall back to the header type.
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
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		inflater = LayoutInflater.from(context);  
		HomeVideoAdapter.viewHolder1 holder1 = null;  
		HomeVideoAdapter.viewHolder2 holder2 = null;  
		HomeVideoAdapter.viewHolder3 holder3 = null;  

		int type = getItemViewType(position);  
		if (convertView != null) {  
			switch (type) {
			case TYPE_1:  
				holder1 = (HomeVideoAdapter.viewHolder1)convertView.getTag();
				break; 
			case TYPE_2:  
				holder2 = (HomeVideoAdapter.viewHolder2)convertView.getTag();
				break; 
			case TYPE_3:  
				holder3 = (HomeVideoAdapter.viewHolder3)convertView.getTag();
				break;  
			}  
		}else { 
			switch (type) {  
			case TYPE_1:  
				holder1 = new HomeVideoAdapter.viewHolder1();  
				convertView = inflater.inflate(R.layout.home_head, parent, false); 
				convertView.setTag(holder1); 
				break; 
			case TYPE_2:  
				holder2 = new HomeVideoAdapter.viewHolder2();  
				convertView = inflater.inflate(R.layout.home_bnt_section, parent, false); 
				convertView.setClickable(false);
				dongtaibnt = 	(TextView)convertView.findViewById(R.id.dongtai_text);
				infobnt =  (TextView)convertView.findViewById(R.id.intro_text);
				photobnt = (TextView)convertView.findViewById(R.id.photo_text);
				// These listeners are attached only on inflation and stay on a recycled section
				// row; MyListener reads the callback set through setCallBack at click time.
				videobnt =  (TextView)convertView.findViewById(R.id.video_text);
				dongtaibnt.setOnClickListener(new MyListener(7));
				infobnt.setOnClickListener(new MyListener(8));
				photobnt.setOnClickListener(new MyListener(9));
				videobnt.setOnClickListener(new MyListener(10));

				convertView.setTag(holder2); 
				break; 
			case TYPE_3:  
				convertView = inflater.inflate(R.layout.listview_club, parent, false); 
				convertView.setTag(holder3); 
				break;  
			}  
		}  
		switch (type) {  
		case TYPE_1: 
			loadHeadData(convertView,context);
			break; 
		case TYPE_3:  
			// Position 2 shows accessories.get(0) and position 6 shows accessories.get(4).
			final int idx = position-2;
			Button foucsbnt =(Button)convertView.findViewById(R.id.focus_bnt);
			// The focus button state is set on every bind so a recycled row does not keep the
			// previous accessory's state: isfocus 1 passes 0 to handFocus, any other value passes
			// 1.
			if(accessories.get(idx).getIsfocus()==1){
				Util.getInstance().handFocus(foucsbnt, 0);
			}else{
				Util.getInstance().handFocus(foucsbnt, 1);
			}
			// Mode 2 makes MyListener2 run the focus action for this row's accessory index instead
			// of opening the author page.
			MyListener2 myListener = new MyListener2(2,idx);
			foucsbnt.setOnClickListener(myListener);
			ImageView avatarimg = (ImageView)convertView.findViewById(R.id.avatar_img);
			TextView  viewcountTextView = (TextView)convertView.findViewById(R.id.viewcount_textView1);
			// Counts are joined with "" because TextView.setText(int) would take a bare int as a
			// string resource id.
			viewcountTextView.setText(accessories.get(idx).getViewcount()+"");
			TextView  replycountTextView = (TextView)convertView.findViewById(R.id.replycount_textView);
			replycountTextView.setText(accessories.get(idx).getReplycount()+"");
			TextView  goodcountTextView = (TextView)convertView.findViewById(R.id.goodcount_textView);
			goodcountTextView.setText(accessories.get(idx).getGoodcount()+"");
			// Row avatars use the base class's 60 pixel corner radius, smaller than the header
			// avatar's.
			UIApplication.imageLoader.displayImage(accessories.get(idx).getAvatar(), avatarimg, roundsmoptions);
			TextView  nametext = (TextView)convertView.findViewById(R.id.name_textView);
			nametext.setText(accessories.get(idx).getAuthorname());
			MyListener avatarListener = new MyListener(1);
			avatarimg.setOnClickListener(avatarListener);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.main_listview_image);
			UIApplication.imageLoader.displayImage(accessories.get(idx).getAccessoryUrl(), imageView, options);
			TextView accessorynametext = (TextView)convertView.findViewById(R.id.main_listview_text_accessory_name);
			accessorynametext.setText(accessories.get(idx).getAccessoryName());
			ImageView playbnt = (ImageView)convertView.findViewById(R.id.list_play_bnt);
			// A null video url throws here.
			if(accessories.get(idx).getVideourl().length()>10){
				playbnt.setVisibility(View.VISIBLE);
			}else{
				playbnt.setVisibility(View.GONE);
			}
			break; 
		}  
		return convertView;    
	}     
	/**
	 * Click handler bound to one accessory index: model 1 opens the author's HomePageActivity with
	 * the author id as "uid", and any other model runs the focus action.
	 */
	public class MyListener2 implements View.OnClickListener{
		int mPosition;
		int model;
		public MyListener2(int inmodel ,int inPosition){  
			mPosition= inPosition;
			model = inmodel;
		}
		@Override  
		public void onClick(View v) {
			if (model==1) {
				Intent intent = new Intent(context,
						HomePageActivity.class);
				intent.putExtra("uid", ""+accessories.get(mPosition).getAuthorid());
				context.startActivity(intent);
			}else{
				// Without a valid user this click only opens LoginActivity, and no focus action is
				// sent.
				if (!Util.getInstance().vaildUser2(context)) {
					context.startActivity(new Intent(context,LoginActivity.class)); 
				}else {
					// The cast holds because this listener is attached only to focus_bnt;
					// postFunctionAction gets the button, action code 3 and an intent carrying the
					// author id as "authorid".
					Button focusbnt = (Button)v;
					Intent intent = new Intent(context,HomePageActivity.class);
					intent.putExtra("authorid", ""+accessories.get(mPosition).getAuthorid());
					Util.getInstance().postFunctionAction(context, focusbnt, null,null, 3,intent);
				}

			}

		}
	}
}

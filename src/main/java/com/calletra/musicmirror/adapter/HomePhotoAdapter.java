/*
 * Shows a list whose first row is the user header, whose second row holds four section buttons,
 * and whose later rows each hold three photos from the accessory list. getCount turns the photo
 * count into header rows plus photo rows, and getItemViewType maps each position to one of three
 * layouts. getView inflates a layout only when no recycled view is passed in, then binds it.
 * Header binding and the section listeners come from HomeViewAdapter, so setUser and setCallBack
 * there must be called first.
 */
package com.calletra.musicmirror.adapter;

import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import core.domain.Accessory;

import java.util.List;

public class HomePhotoAdapter  extends HomeViewAdapter{
	LayoutInflater inflater; 
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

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
	public HomePhotoAdapter(Context context, List<Accessory>  data, Intent intent) {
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
		// Rows are the photo count divided by three and rounded up, plus two header rows: 7 photos
		// give 7/3=2, plus 1 for the remainder, plus 2, so 5 rows; 6 photos give 4 rows and an
		// empty list gives 2.
		if(accessories.size()%3>0){
			return accessories.size()/3+1+2;
		}else{
			return accessories.size()/3+2;
		}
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
		// Position 0 is the header, 1 the section buttons and every later position a photo row;
		// the last branch is reached only for negative positions.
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
		HomePhotoAdapter.viewHolder1 holder1 = null;  
		HomePhotoAdapter.viewHolder2 holder2 = null;  
		HomePhotoAdapter.viewHolder3 holder3 = null;  

		int type = getItemViewType(position);  
		// ListView recycles views per view type, so a recycled view's tag can be cast to the
		// holder class of the type asked for.
		if (convertView != null) {  
			switch (type) {
			case TYPE_1:  
				holder1 = (HomePhotoAdapter.viewHolder1)convertView.getTag();
				break; 
			case TYPE_2:  
				holder2 = (HomePhotoAdapter.viewHolder2)convertView.getTag();
				break; 
			case TYPE_3:  
				holder3 = (HomePhotoAdapter.viewHolder3)convertView.getTag();
				break;  
			}  
		}else { 
			switch (type) {  
			case TYPE_1:  
				holder1 = new HomePhotoAdapter.viewHolder1();  
				convertView = inflater.inflate(R.layout.home_head, parent, false); 
				convertView.setTag(holder1); 
				break; 
			case TYPE_2:  
				holder2 = new HomePhotoAdapter.viewHolder2();  
				convertView = inflater.inflate(R.layout.home_bnt_section, parent, false); 
				// Section listeners are attached only when the row is first inflated, and a
				// recycled section row keeps them; the four fields point at the section row
				// inflated last.
				convertView.setClickable(false);
				dongtaibnt = 	(TextView)convertView.findViewById(R.id.dongtai_text);
				infobnt =  (TextView)convertView.findViewById(R.id.intro_text);
				photobnt = (TextView)convertView.findViewById(R.id.photo_text);
				videobnt =  (TextView)convertView.findViewById(R.id.video_text);
				dongtaibnt.setOnClickListener(new MyListener(7));
				infobnt.setOnClickListener(new MyListener(8));
				photobnt.setOnClickListener(new MyListener(9));
				videobnt.setOnClickListener(new MyListener(10));

				convertView.setTag(holder2); 
				break; 
			case TYPE_3:  
				convertView = inflater.inflate(R.layout.item_photo, parent, false); 
				convertView.setTag(holder3); 
				break;  
			}  
		}  
		// The header is rebound on every call so that it shows the current user, while the section
		// row needs no rebinding.
		switch (type) {  
		case TYPE_1: 
			loadHeadData(convertView,context);
			break; 
		case TYPE_3:    
			// each row shows three photos
			final int idx = (position-2)*3;
			ImageButton photo1 = (ImageButton)convertView.findViewById(R.id.photo1);
			ImageButton photo2 = (ImageButton)convertView.findViewById(R.id.photo2);
			ImageButton photo3 = (ImageButton)convertView.findViewById(R.id.photo3);
			photo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							HomePageActivity.class);
					intent.putExtra("uid", view.getId() + "");
					context.startActivity(intent);
				}
			});
			// Each button passes its own offset from idx to Util.setArticlePara and starts the
			// Intent that it returns.
			photo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = Util.getInstance().setArticlePara(context, accessories,idx);
					context.startActivity(intent);
				}
			});
			photo2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = Util.getInstance().setArticlePara(context, accessories,idx+1);
					context.startActivity(intent);
				}
			});
			photo3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = Util.getInstance().setArticlePara(context, accessories,idx+2);
					context.startActivity(intent);
				}
			});

			int imgindex = (position-2)*3;
			// Photo 2 and photo 3 are loaded only if their index is below the list size, so the
			// last row can show one or two images; its empty slots are cleared.
			if(imgindex<=accessories.size()){
				UIApplication.imageLoader.displayImage(accessories.get(imgindex).getImgurl(), photo1, options);
			}
			// With 7 photos the row at position 4 has imgindex 6; indexes 7 and 8 fail the size
			// check, so photo2 and photo3 are given a null uri.
			if(imgindex+1<accessories.size()){
				UIApplication.imageLoader.displayImage(accessories.get(imgindex+1).getImgurl(), photo2, options);
			}else{
				UIApplication.imageLoader.displayImage(null, photo2, options);
			}
			if(imgindex+2<accessories.size()){
				UIApplication.imageLoader.displayImage(accessories.get(imgindex+2).getImgurl(), photo3, options);
			}else{
				UIApplication.imageLoader.displayImage(null, photo3, options);
			}
			break; 
		}  
		return convertView;    
	}   
}

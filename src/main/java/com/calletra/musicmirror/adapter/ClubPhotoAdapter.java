/*
 * Lays out Accessory items two to a row in a photo list, each slot showing the item's first image
 * and title. getCount packs the list into half as many rows rounded up, and getView maps row p to
 * items 2p and 2p+1, hiding the second slot when the list runs out. Rows reuse convertView, so
 * every call rewrites both images, titles and click listeners. Tapping a photo passes the whole
 * list and that item's index to Util's setArticlePara and starts the intent it returns.
 */
package com.calletra.musicmirror.adapter;

import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Accessory;

import java.util.List;

import org.json.JSONArray;

/**
 * 照片listView Adapter，每行显示两张照片
 * 
 * 
 */
public class ClubPhotoAdapter extends HomeViewAdapter {
	private Context                context;
	private Intent                 intent;
	LayoutInflater inflater;

	/**
	 * With one view type, getItemViewType's position % 1 is always 0, which equals TYPE_1, so
	 * every row uses the same layout and switch case.
	 */
	final int VIEW_TYPE = 1;
	final int TYPE_1 = 0;


	private List<Accessory>        accessories;
	/** 设置主页面显示的图片 */
	private DisplayImageOptions    options;
	private DisplayImageOptions    options2;
	private JSONArray vipsectionarry;

	public ClubPhotoAdapter(Context context, List<Accessory> accessories) {
		this.context = context;
		this.accessories = accessories;
		// Fade-in options used for both photos in a row; a null address shows ic_empty and a
		// failed load shows ic_error.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
		        .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		        .displayer(new FadeInBitmapDisplayer(300)).build();
		/* 圆形图片的显示选项 */
		options2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).
		showImageOnFail(R.drawable.ic_empty)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true) 
        .displayer(new RoundedBitmapDisplayer(60)) 
        .build();
	}

	public List<Accessory> getAccessorys() {
		return accessories;
	}

	public void setAccessorys(List<Accessory> accessories) {
		this.accessories = accessories;
	}


	@Override
	public int getCount() {
		// 每行两张照片
		return accessories.size() % 2 > 0 ? accessories.size()/2 + 1 : accessories.size()/2;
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
        return position % VIEW_TYPE;
    }
	@Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched again on each call and stored in the field.
		inflater = LayoutInflater.from(context);
		if (convertView != null) {
			switch (getItemViewType(position)) {
			case TYPE_1:
				viewHolder1 holder1 = (viewHolder1) convertView.getTag();
				break;
			}

		} else {
			switch (getItemViewType(position)) {
			case TYPE_1:
				viewHolder1 holder1 = new viewHolder1();
				// Inflated only when no view is being recycled; the tag is set so a recycled view
				// brings the same holder back.
				convertView = inflater.inflate(R.layout.item_makeupshow_photo, parent, false);
				convertView.setTag(holder1);
				break;
			}

		}
		switch (getItemViewType(position)) {
		case TYPE_1:
			// Row p starts at item 2p, so row 2 covers items 4 and 5; the two equal values are
			// read separately by the image code and by the listeners.
			final int imgindex = position * 2;
			final int idx = position * 2;
			
			ImageButton photo1=(ImageButton) convertView.findViewById(R.id.show_photo1);
			ImageButton photo2=(ImageButton) convertView.findViewById(R.id.show_photo2);
			final TextView text1=(TextView) convertView.findViewById(R.id.show_textView1);
			final TextView text2=(TextView) convertView.findViewById(R.id.show_textView2);
			
			// Listeners are replaced on each call, so a recycled view opens the items of the row
			// it now shows.
			photo1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2=Util.getInstance().setArticlePara(context, accessories,idx);
					context.startActivity(intent2);

				}
			});
			
			photo2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The second photo of an odd last row is hidden, so it takes no tap.
					Intent intent2=Util.getInstance().setArticlePara(context, accessories,idx+1);
					context.startActivity(intent2);

				}
			});
			
			// For every row getCount reports, imgindex is below the list size; with 5 items the
			// rows start at 0, 2 and 4.
			if (imgindex<= accessories.size()) {
				UIApplication.imageLoader.displayImage(getRealImgurl(accessories.get(imgindex).getImgurl()), photo1, options);
				text1.setText(accessories.get(idx).getTitle());
			}
			
			// On an odd last row photo2 and its text are cleared and photo2 is hidden.
			photo2.setVisibility(imgindex+1<accessories.size() ? View.VISIBLE : View.INVISIBLE);
			if (imgindex+1<accessories.size()) {
				UIApplication.imageLoader.displayImage(getRealImgurl(accessories.get(imgindex+1).getImgurl()), photo2, options);
				text2.setText(accessories.get(idx+1).getTitle());
			} else {
				// Passing null makes the loader show the ic_empty image set by
				// showImageForEmptyUri, which replaces a picture left from a recycled row; the
				// title is emptied for the same reason.
				UIApplication.imageLoader.displayImage(null, photo2, options);
				text2.setText("");
			}
			
			break;
		}
		return convertView;
	}
	
	public String getRealImgurl(String dbimgurl){
		// 取"|"分隔的第一个地址
		String[] url_list=dbimgurl.split("\\|");
		// split drops trailing empty strings, so an input made only of bars, such as "|", gives an
		// empty array, and the original text is returned.
		return (url_list.length>0)?url_list[0]:dbimgurl;
	}
}

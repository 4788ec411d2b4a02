/*
 * Adapts a list of Expert records into rows built from R.layout.listview_expert, reusing
 * convertView when the list view supplies one. Each call loads the expert's picture with rounded
 * corners and fills in name, industry, price and working years, using string resources for the
 * fixed text. It also sets the call button's label from the expert's activity status, then makes
 * the button and the price invisible on every row.
 */
package com.calletra.musicmirror.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Expert;

import java.util.List;

/**
 * 专家咨询列表View 的Adapter
 * 
 * 
 */
public class ExpertListViewAdapter extends BaseAdapter {

	private Context             context;
	private List<Expert>        experts;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param experts
	 */
	public ExpertListViewAdapter(Context context, List<Expert> experts) {
		this.context = context;
		this.experts = experts;
	}

	public List<Expert> getExperts() {
		return experts;
	}

	public void setExperts(List<Expert> experts) {
		this.experts = experts;
	}

	@Override
	public int getCount() {
		return experts.size();
	}

	@Override
	public Object getItem(int position) {
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView 其实就是listview加载的每一行的对象
		// 从系统找那个加载代码行的列表项布局文件变成一个对象（解析xml）
		LinearLayout linearLayout;
		if (convertView != null) {
			linearLayout = (LinearLayout) convertView;
		} else {
			linearLayout = (LinearLayout) View.inflate(context,R.layout.listview_expert, null);
		}
		/** 下载圆形头像 **/
		ImageView imageView = (ImageView) linearLayout.findViewById(R.id.main_listview_image);
	
		// Options are rebuilt for each row; resetViewBeforeLoading clears a recycled row's old
		// picture before the new one loads, and unlike the other adapters no placeholder is set
		// for an empty or failed address.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).displayer(new RoundedBitmapDisplayer(60))
		.build();
		
		UIApplication.imageLoader.displayImage(experts.get(position).getExpertUrl(),
		        imageView, options);
		
		//专家名字
		((TextView) linearLayout.findViewById(R.id.expert_name_text)).setText(experts.get(position).getExpertName());
		//专家的擅长
		((TextView) linearLayout.findViewById(R.id.expert_cat_text)).setText(experts.get(position).getIndustry());
		
		// The price is followed directly by the text_price string, so a price of 200 shows as 200
		// with that suffix.
		String pricestr=new StringBuilder().append(experts.get(position).getExpertPrice()).append(context.getString(R.string.text_price)).toString();
		//时薪
		TextView priceText=((TextView) linearLayout.findViewById(R.id.expert_price_text));
		priceText.setText(pricestr);
		
		String textWorkyear=null;
		//年限
		if (experts.get(position).getWorkyear().length()<1) {
			textWorkyear=context.getString(R.string.text_workyear);
		} else {
			textWorkyear= new StringBuilder().append(context.getString(R.string.text_workyear)).append(experts.get(position).getWorkyear()).append(context.getString(R.string.text_year)).toString();
		}
		
		((TextView) linearLayout.findViewById(R.id.expert_workyear_text)).setText(textWorkyear);
		Button callbnt=((Button) linearLayout.findViewById(R.id.expert_buy_bnt));
		// Status 0 labels the button offline, and any other value labels it online.
		if (experts.get(position).getAct_status()==0) {
			callbnt.setText(R.string.text_vip_offline);
		} else {
			callbnt.setText(R.string.text_vip_onlline);
		}
		callbnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        // Both views are hidden on every row after they are filled, so neither the price nor the
        // button is displayed.
        callbnt.setVisibility(View.INVISIBLE);
        priceText.setVisibility(View.INVISIBLE);
        
		return linearLayout;
	}

}

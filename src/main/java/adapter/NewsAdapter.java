/*
 * Backs a ListView with the headlines list, read at call time, so appends by the caller show after
 * notifyDataSetChanged. getView reuses a recycled row or inflates news_homelv_item, loads the
 * image through the shared loader, then sets the name and info texts.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;

import data.NewsDatas;

import java.util.ArrayList;

/**
 * One row per headline of the caller's own list: the image whose URL is in headId, the name and the info text.
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsDatas> list;

	public NewsAdapter(Context context, ArrayList<NewsDatas> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a headline only while the list
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.news_homelv_item, null);
		NewsDatas news = list.get(position);
		UIApplication.imageLoader.displayImage(news.getHeadId(), (ImageView) convertView.findViewById(R.id.img_New_head));
		((TextView) convertView.findViewById(R.id.tex_News_lv_name)).setText(news.getHeadName());
		((TextView) convertView.findViewById(R.id.tex_News_lv_info)).setText(news.getHeadInfo());
		return convertView;
	}
}

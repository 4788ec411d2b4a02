/*
 * Backs a course list for a ListView. getCount and getItem read straight from the list passed in,
 * with the position as the id. getView reuses a recycled row when one is given and inflates
 * course_lv_item only when none is, then fills it from the course at that position.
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

import data.CourseDatas;

import java.util.ArrayList;

/**
 * One row per makeup course: its image and title.
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CourseDatas> list;

	public CourseAdapter(Context context, ArrayList<CourseDatas> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.course_lv_item, null);
		CourseDatas course = list.get(position);
		// The shared loader from UIApplication fetches the image by its URL and sets it on this
		// row's ImageView.
		UIApplication.imageLoader.displayImage(course.getImgsrc(), (ImageView) convertView.findViewById(R.id.img_course_head));
		((TextView) convertView.findViewById(R.id.tex_course_name)).setText(course.getTitle());
		return convertView;
	}
}

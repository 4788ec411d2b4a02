/*
 * Backs a list with five fixed rows for a home screen: a hot-VIP header, a row of up to four VIP
 * names read from a JSON array, a button that opens the VIP application page, a second header, and
 * a row of up to four category buttons. The VIP and category rows stay unfilled until
 * setVipsectionarry or setCatsectionarry stores an array and raises its loading flag, and getView
 * fills them the next time it draws them. Tapping a VIP name opens HomePageActivity with that
 * user's uid, and tapping a category opens FindListActivity with its id.
 */
package com.calletra.musicmirror.adapter;

import core.globel.MyGlobel;
import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.musicmirror.FindListActivity;
import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.VIPRequestActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Expert;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindHomeAdapter extends HomeViewAdapter {

	private List<Expert> experts;
	private JSONArray vipsectionarry;
	private JSONArray catsectionarry;
	/**
	 * Only setVipsectionarry assigns this, setting it to 1; while it is 0 getView leaves the VIP
	 * row as inflated.
	 */
	private int isLoadingvip;
	private int isLoadingcat;
	private Context context;
	LayoutInflater inflater;
	private Intent intent;
	private ImageButton avatarBnt;
	private TextView usernameView;
	private String avatar;
	private TextView videobnt;
	private TextView infobnt;
	private TextView dongtaibnt;
	private TextView photobnt;
	private HomeActionFace homeface;

	/**
	 * getCount and getViewTypeCount both return this, so the list has exactly five rows with one
	 * type each, whatever the size of experts.
	 */
	final int VIEW_TYPE = 5;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;

	private LinearLayout hotviplayout;
	/**
	 * Holds the layout most recently created for position 4; the category fill writes into this
	 * field rather than into convertView.
	 */
	private LinearLayout catframelayout;
	private LinearLayout catLayout;

	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	public FindHomeAdapter(Context context, List<Expert> experts,
			JSONArray vipsectionarry, JSONArray catsectionarry) {
		this.context = context;
		this.experts = experts;
		this.vipsectionarry = vipsectionarry;
		// Fades each loaded image in over 300 ms, shows ic_empty for an empty URI and ic_error on
		// failure, and decodes to RGB_565 at two bytes per pixel.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Same settings as options, but draws the image with corners rounded at a radius of 60
		// pixels instead of fading it in.
		this.options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(60)).build();
	}

	public JSONArray getVipsectionarry() {
		return vipsectionarry;
	}

	public void setVipsectionarry(JSONArray vipsectionarry) {
		this.vipsectionarry = vipsectionarry;
		// Raising the flag lets getView fill the VIP row; the array passed to the constructor is
		// not drawn until this is called.
		this.isLoadingvip = 1;
	}

	public JSONArray getCatsectionarry() {
		return catsectionarry;
	}

	public void setCatsectionarry(JSONArray catsectionarry) {
		this.catsectionarry = catsectionarry;
		// Raising the flag lets getView fill the category row on its next draw.
		this.isLoadingcat = 1;
	}

	public List<Expert> getExperts() {
		return experts;
	}

	public void setExperts(List<Expert> experts) {
		this.experts = experts;
	}

	@Override
	public int getCount() {
		return this.VIEW_TYPE;
	}

	@Override
	public Object getItem(int position) {
		// Indexes experts by row position and does not reflect what the row shows.
		return experts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 3 each get their own type and every later position gets TYPE_5; a
		// negative position falls through to TYPE_1.
		if (position == 0)
			return TYPE_1;
		if (position == 1)
			return TYPE_2;
		if (position == 2)
			return TYPE_3;
		if (position == 3)
			return TYPE_4;
		if (position > 3)
			return TYPE_5;

		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return this.VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = LayoutInflater.from(this.context);
		viewHolder1 v1;
		viewHolder2 v2;
		viewHolder3 v3;
		viewHolder4 v4;
		viewHolder5 v5;

		int type = getItemViewType(position);
		// Because each of the five positions has its own view type, the list hands back a recycled
		// view only for the same type, so the tag's holder class matches the case.
		if (convertView != null) {
			switch (type) {
			case TYPE_1:
				v1 = (viewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				v2 = (viewHolder2) convertView.getTag();
				break;

			case TYPE_3:
				v3 = (viewHolder3) convertView.getTag();

				break;
			case TYPE_4:
				v4 = (viewHolder4) convertView.getTag();
				break;

			case TYPE_5:
				v5 = (viewHolder5) convertView.getTag();
				break;

			}

		} else {

			switch (type) {
			case TYPE_1:
				v1 = new viewHolder1();
				// The header is built in code: a coloured LinearLayout holding a single TextView.
				LinearLayout hotheadlayout = new LinearLayout(this.context);
				hotheadlayout.setBackgroundResource(R.color.list_head_color);
				TextView hottext = new TextView(this.context);
				hottext.setText(R.string.text_tab_hotvip);
				hotheadlayout.addView(hottext);
				convertView = hotheadlayout;

				convertView.setTag(v1);
				break;
			case TYPE_2:
				v2 = new viewHolder2();
				convertView = inflater.inflate(
						R.layout.include_vipsectonxml, parent, false);

				convertView.setTag(v2);
				break;

			case TYPE_3:
				v3 = new viewHolder3();
				convertView = inflater.inflate(
						R.layout.include_vipbutton, parent, false);

				convertView.setTag(v3);
				break;
			case TYPE_4:
				v4 = new viewHolder4();
				LinearLayout showheadlayout = new LinearLayout(this.context);
				showheadlayout.setBackgroundResource(R.color.list_head_color);
				TextView showtext = new TextView(this.context);
				showtext.setText(R.string.text_function_1);
				showheadlayout.addView(showtext);
				convertView = showheadlayout;
				convertView.setTag(v4);
				break;
			case TYPE_5:
				v5 = new viewHolder5();
				catframelayout = new LinearLayout(this.context);
				convertView = catframelayout;

				convertView.setTag(v5);
				break;
			}

		}

		// Binding runs for new and recycled views alike; TYPE_1 and TYPE_4 are fixed headers and
		// have nothing to bind.
		switch (type) {
		case TYPE_1:
			break;
		case TYPE_2:
			if (isLoadingvip == 1) {
				try {

					LinearLayout vipsectionlayout = (LinearLayout) convertView
							.findViewById(R.id.vip_section_row);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.leftMargin = 35;
					params1.topMargin = 30;
					// Clearing first keeps repeated getView calls from appending a second set of
					// names and arrows.
					vipsectionlayout.removeAllViews();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 60;
					params.topMargin = 60;
					JSONObject obj;
					// Shows at most four entries: with six VIPs the loop stops after indices 0 to
					// 3, and with two it stops at the array's end.
					for (int i = 0; i < vipsectionarry.length() && i <= 3; i++) {
						obj = (JSONObject) vipsectionarry.get(i);
						// 头像
						String avatar = obj.getString("avatar");

						// 名字
						TextView nameText = new TextView(this.context);
						nameText.setText(obj.getString("username"));
						// The view id carries the uid to the click handler, so uid must parse as
						// an int; the catch below handles only JSONException.
						nameText.setId(Integer.parseInt(obj.getString("uid")));
						nameText.setFocusable(false);
						nameText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										HomePageActivity.class);
								// Turns the numeric id back into a string so HomePageActivity
								// receives uid as a String extra.
								intent.putExtra("uid", "" + v.getId());
								context.startActivity(intent);
							}
						});
						// The avatar is fetched off the UI thread and set above the name when it
						// arrives.
						displayAvatarAbove(avatar, nameText, null);
						nameText.setTextSize(13);
						nameText.setPadding(10, 0, 0, 5);
						vipsectionlayout.addView(nameText, params1);

					}
					// 附加箭头
					ImageView goimg = new ImageView(this.context);
					goimg.setImageResource(R.drawable.go);
					// The arrow is added after the names, so it always sits last in the row, using
					// the wider 60-pixel margins.
					vipsectionlayout.addView(goimg, params);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		case TYPE_3:
			Button viprequestbnt = (Button) convertView
					.findViewById(R.id.vip_request_button);
			// The listener is set again on every call, replacing any listener from an earlier bind
			// of a recycled view.
			viprequestbnt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VIPRequestActivity.class);
					intent.putExtra("title", context.getString(R.string.text_user_lable_applyvip));
					// Builds the page address from the server base in MyGlobel plus a fixed path.
					intent.putExtra("url", MyGlobel.server + "/iosapi/api_vip_requirement.html");
					intent.putExtra("act", "vipform");
					context.startActivity(intent);
				}
			});
			break;
		case TYPE_5:
			if (isLoadingcat == 1) {
				try {
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							150, 75);
					params1.leftMargin = 10;
					params1.topMargin = 25;
					params1.bottomMargin = 25;
					// Clears old buttons so a new category array replaces the previous row instead
					// of extending it.
					catframelayout.removeAllViews();
					JSONObject obj;
					// As with the VIP row, at most four categories, indices 0 to 3, become
					// buttons, each laid out at 150 by 75 pixels.
					for (int i = 0; i < catsectionarry.length() && i <= 3; i++) {
						obj = (JSONObject) catsectionarry.get(i);
						// 名字
						Button catbnt = new Button(this.context);
						catbnt.setWidth(50);
						catbnt.setHeight(20);
						catbnt.setBackgroundColor(this.context.getResources()
								.getColor(R.color.main_color));
						catbnt.setText(obj.getString("name"));
						catbnt.setTextColor(this.context.getResources()
								.getColor(R.color.white));
						catbnt.setTextSize(12);

						// The category id travels as the button's view id and comes back in the
						// click handler as the catid extra.
						catbnt.setId(Integer.parseInt(obj.getString("id")));
						catbnt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										FindListActivity.class);
								intent.putExtra("catid", "" + v.getId());
								context.startActivity(intent);
							}
						});

						catframelayout.addView(catbnt, params1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		}

		// Returns the created or recycled row, now bound for its type.
		return convertView;
	}

}

/*
 * Feeds a list showing a VIP page: a hot-VIP heading, one row of up to four VIP names from a JSON
 * array, a button to apply for VIP, a second heading, and then rows of three photos from the
 * accessory list. getItemViewType gives the first four positions fixed types and every later
 * position the photo-row type, and getCount adds those four fixed rows to the number of photo
 * rows. getView first creates or reuses the view for the row's type, then binds data to it. The
 * VIP row stays empty until setVipsectionarry receives a non-null array, and photo clicks read
 * whatever accessory list is current when tapped.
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

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.VIPRequestActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Accessory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPHomeAdapter extends HomeViewAdapter {
    /**
     * VIEW_TYPE is the number of row kinds and must equal what getViewTypeCount returns, because
     * ListView requires every value from getItemViewType (here TYPE_1 to TYPE_5, that is 0 to 4)
     * to lie below that count.
     */
    final int VIEW_TYPE = 5;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    final int TYPE_5 = 4;
    private String avatar;

    LayoutInflater inflater;

    private Context context;
    private List<Accessory> accessorys;
    private TextView dongtaibnt;
    private TextView photobnt;
    private TextView videobnt;
    private TextView infobnt;

    private ImageButton avatarBnt;
    private TextView usernameView;

    private Intent intent;
    private HomeActionFace homeface;

    private LinearLayout hotviplayout;

    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    /**
     * Set to 1 only by setVipsectionarry with a non-null array and otherwise left at its default
     * 0, which keeps the VIP row unbound.
     */
    private int isLoadingvip;
    private JSONArray vipsectionarry;


    public VIPHomeAdapter(Context context, List<Accessory> accessorys, JSONArray vipsectionarry) {

        super();
        this.context = context;
        this.accessorys = accessorys;
        this.vipsectionarry = vipsectionarry;
        // Photo options: placeholder drawables for an empty URI or a failed load, a disk cache, a
        // 300 ms fade-in, and RGB_565, which stores two bytes per pixel instead of the four of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build(); // 淡入
        // Same settings as options, except the bitmap is drawn with rounded corners of radius 60
        // instead of fading in.
        options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(60)).build();

    }

    public JSONArray getVipsectionarry() {
        return vipsectionarry;
    }

    /**
     * Setting an array also flags it as loaded; the photo page may pass null when it arrives before
     * the hot VIPs. The VIP section row stays empty until then, even if the constructor received an array.
     */
    public void setVipsectionarry(JSONArray vipsectionarry) {
        this.vipsectionarry = vipsectionarry;
        this.isLoadingvip = vipsectionarry == null ? 0 : 1;
    }

    public List<Accessory> getAccessorys() {
        return accessorys;
    }

    public void setAccessorys(List<Accessory> accessorys) {
        this.accessorys = accessorys;
    }

    @Override
    public int getCount() {
        // Four fixed rows plus one row per three accessories, rounded up; with 7 accessories, 7 /
        // 3 = 2 and 7 % 3 = 1, so 2 + 1 + 4 = 7 rows, and with an empty list only the 4 fixed rows
        // show.
        if (accessorys.size() % 3 > 0)
            return accessorys.size() / 3 + 1 + 4;
        else
            return accessorys.size() / 3 + 4;

    }

    @Override
    public Object getItem(int position) {

        return accessorys.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Starting at TYPE_1 means a position below zero also maps to the first header type.
        int type = TYPE_1;
        if (position == 0) {
            type = TYPE_1;
        } else if (position == 1) {
            type = TYPE_2;
        } else if (position == 2) {
            type = TYPE_3;
        } else if (position == 3) {
            type = TYPE_4;
        } else if (position > 3) {
            type = TYPE_5;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {

        return VIEW_TYPE;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is taken again from the context on every call rather than once in the
        // constructor.
        inflater = LayoutInflater.from(context);
        int type = getItemViewType(position);
        // ListView hands back only a view that was created for the same view type, so a recycled
        // view already has the right layout and just needs the binding below.
        if (convertView != null) {
            switch (type) {
                case TYPE_1:
                    viewHolder1 holder1 = (viewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder2 holder2 = (viewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    viewHolder3 holder3 = (viewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    viewHolder4 holder4 = (viewHolder4) convertView.getTag();
                    break;
                case TYPE_5:
                    viewHolder5 holder5 = (viewHolder5) convertView.getTag();
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    viewHolder1 holder1 = new viewHolder1();
                    // The header is built in code from a colored background and one title text,
                    // and the binding switch leaves it untouched because its content never
                    // changes.
                    LinearLayout hotheadlayout = new LinearLayout(context);
                    hotheadlayout.setBackgroundResource(R.color.list_head_color);
                    TextView hottext = new TextView(context);
                    hottext.setText(R.string.text_tab_hotvip);
                    hotheadlayout.addView(hottext);
                    convertView = hotheadlayout;
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    viewHolder2 holder2 = new viewHolder2();
                    convertView = inflater.inflate(R.layout.include_vipsectonxml, parent, false);
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    viewHolder3 holder3 = new viewHolder3();

                    convertView = inflater.inflate(R.layout.include_vipbutton, parent, false);// 引入布局


                    convertView.setTag(holder3);
                    break;
                case TYPE_4:
                    viewHolder4 holder4 = new viewHolder4();
                    LinearLayout showheadlayout = new LinearLayout(context);
                    showheadlayout.setBackgroundResource(R.color.list_head_color);
                    TextView showtext = new TextView(context);
                    showtext.setText(R.string.text_tab_vipshow);
                    showheadlayout.addView(showtext);
                    convertView = showheadlayout;
                    convertView.setTag(holder4);
                    break;
                case TYPE_5:
                    viewHolder5 holder5 = new viewHolder5();
                    convertView = inflater.inflate(R.layout.item_photo, parent, false);
                    convertView.setTag(holder5);
                    break;
            }
        }


        switch (type) {
            case TYPE_1:

                break;
            case TYPE_2:
                // With the flag at 0 the inflated row is returned unfilled; a recycled row keeps
                // whatever names it showed before.
                if (this.isLoadingvip == 1) {
                    try {
                        LinearLayout vipsectionlayout = (LinearLayout) convertView.findViewById(R.id.vip_section_row);

                        final LinearLayout.LayoutParams userheadpara = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        userheadpara.leftMargin = 35;
                        userheadpara.topMargin = 30;
                        final LinearLayout.LayoutParams vipgoparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        vipgoparams.leftMargin = 60;
                        vipgoparams.topMargin = 60;

                        // The row view is recycled and rebound on every getView call, so earlier
                        // children are cleared first; without this each bind would append another
                        // set of names.
                        vipsectionlayout.removeAllViews();
                        // k runs from 0 to 3 at most, so no more than four VIPs are shown however
                        // long the array is.
                        for (int k = 0; k < vipsectionarry.length() && k <= 3; k++) {
                            final JSONObject vip = (JSONObject) vipsectionarry.get(k);
                            String avatar = vip.getString("avatar");
                            final TextView nameText = new TextView(context);
                            nameText.setText(vip.getString("username"));
                            // The uid becomes the view id so the click listener can read it back
                            // through v.getId(); for example uid "1024" gives id 1024 and the
                            // extra "1024". The uid must therefore be a decimal string that fits
                            // in an int.
                            nameText.setId(Integer.parseInt(vip.getString("uid")));
                            nameText.setFocusable(false);
                            nameText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, HomePageActivity.class);
                                    intent.putExtra("uid", "" + v.getId());
                                    context.startActivity(intent);
                                }
                            });
                            // The avatar loads off the UI thread and is set when it arrives. Users
                            // whose avatar yields no bitmap are taken out of the row again.
                            nameText.setTextSize(13);
                            nameText.setPadding(10, 0, 0, 5);
                            vipsectionlayout.addView(nameText, userheadpara);
                            displayAvatarAbove(avatar, nameText, vipsectionlayout);
                        }
                        // The arrow image goes after the names and is added only when the loop
                        // ends without a JSONException; an entry missing avatar, username or uid
                        // stops the loop there, keeping the names already added but no arrow.
                        ImageView goimg = new ImageView(context);
                        goimg.setImageResource(R.drawable.go);
                        vipsectionlayout.addView(goimg, vipgoparams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TYPE_3:
                Button viprequestbnt = (Button)convertView.findViewById(R.id.vip_request_button);

                // The listener is set again on each bind, replacing the one a recycled button had.
                viprequestbnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users who are not signed in are sent to LoginActivity; signed-in users
                        // open the VIP form page, whose title, address and act extras are passed
                        // to VIPRequestActivity.
                        if (!Util.getInstance().vaildUser2(context)) {
                            context.startActivity(new Intent(context,LoginActivity.class));
                        } else {
                            Intent intent = new Intent(context, VIPRequestActivity.class);
                            intent.putExtra("title", context.getString(R.string.text_user_lable_applyvip));

                            // The page address is built by appending a fixed path to the server
                            // base held in MyGlobel.
                            intent.putExtra("url", MyGlobel.server + "/iosapi/api_vip_requirement.html");
                            intent.putExtra("act", "vipform");
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_4:

                break;
            case TYPE_5:
                // Photo rows start after the four fixed rows; position 5 gives idx 1 and imgindex
                // 3, so this row shows accessories 3, 4 and 5.
                final int idx = position - 4;

                final int imgindex = idx * 3;
                ImageButton photo1 = (ImageButton) convertView.findViewById(R.id.photo1);
                ImageButton photo2 = (ImageButton) convertView.findViewById(R.id.photo2);
                ImageButton photo3 = (ImageButton) convertView.findViewById(R.id.photo3);
                // Each listener captures this bind's imgindex, but it reads the accessorys field
                // only when tapped, so it sees the list set by setAccessorys at that moment.
                photo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = Util.getInstance().setArticlePara(context, accessorys, imgindex);
                        context.startActivity(intent);
                    }
                });
                photo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = Util.getInstance().setArticlePara(context, accessorys, imgindex + 1);
                        context.startActivity(intent);
                    }
                });
                photo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = Util.getInstance().setArticlePara(context, accessorys, imgindex + 2);
                        context.startActivity(intent);
                    }
                });
                if (imgindex <= accessorys.size())
                    UIApplication.imageLoader.displayImage(accessorys.get(imgindex).getImgurl(), photo1, options);
                // The last photo row may hold only one or two items. The second and third slots
                // load only when that index exists in the list, and are hidden otherwise.
                photo2.setVisibility((imgindex + 1) < accessorys.size() ? View.VISIBLE : View.INVISIBLE);
                photo3.setVisibility((imgindex + 2) < accessorys.size() ? View.VISIBLE : View.INVISIBLE);
                if ((imgindex + 1) < accessorys.size())
                    UIApplication.imageLoader.displayImage(accessorys.get(imgindex + 1).getImgurl(), photo2, options);
                if ((imgindex + 2) < accessorys.size())
                    UIApplication.imageLoader.displayImage(accessorys.get(imgindex + 2).getImgurl(), photo3, options);
                break;
        }

        // Every branch above assigns or reuses convertView, so a view is returned for each of the
        // five types.
        return convertView;
    }

}

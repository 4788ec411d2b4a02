/*
 * Adapter for a home-screen list with four fixed leading rows followed by rows of three photos.
 * The four fixed rows are, in order, a hot-VIP header, a row of VIP names, a VIP-request button
 * and a showcase header. getCount and getItemViewType split positions into those five row kinds,
 * and getView builds or reuses a view for the kind and then binds its data. The VIP name row is
 * only filled after setVipsectionarry has been called, since that setter is what sets
 * isLoadingvip. Photo rows read three consecutive entries of accessorys, and a tap starts the
 * intent that Util builds for that entry's index.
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

public class MakeupShowAdapter extends HomeViewAdapter {

    /**
     * Flat list shown three per photo row, starting at list position 4. Both photo loading and the
     * Util tap intents read it by index.
     */
    private List<Accessory> accessorys;

    private Context context;
    /**
     * Must equal the number of distinct values getItemViewType returns, which are 0 through 4.
     * ListView expects every type to fall in the range from 0 to getViewTypeCount() minus 1.
     */
    final int VIEW_TYPE = 5;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    final int TYPE_5 = 4;
    private ImageButton avatarBnt;
    private HomeActionFace homeface;
    private TextView infobnt;
    private TextView dongtaibnt;
    private TextView photobnt;
    private TextView videobnt;
    private TextView usernameView;
    private String avatar;
    /**
     * Starts at 0, and the constructor leaves it there. An array passed only through the
     * constructor is therefore not drawn until setVipsectionarry sets this to 1.
     */
    private int isLoadingvip;

    private Intent intent;

    /**
     * Each element is read as a JSONObject with "avatar", "username" and "uid" string keys in
     * getView.
     */
    private JSONArray vipsectionarry;
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    private LinearLayout hotviplayout;

    LayoutInflater inflater;

    public MakeupShowAdapter(Context context, List<Accessory> accessorys, JSONArray vipsectionarry) {
        super();
        this.context = context;
        this.accessorys = accessorys;
        this.vipsectionarry = vipsectionarry;

        // Photo options: scaled to the exact view size, decoded as RGB_565, cached on disk, and
        // faded in over 300 ms. Empty URIs show ic_empty and failed loads show ic_error.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Same settings as options, except for a rounded-corner displayer with radius 60 in place
        // of the fade-in.
        options2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(60)).build();

    }

    public JSONArray getVipsectionarry() {
        return vipsectionarry;
    }

    /**
     * Setting the array is what enables drawing of the VIP name row. The change takes effect on
     * the next getView of position 1.
     */
    public void setVipsectionarry(JSONArray vipsectionarry) {
        this.vipsectionarry = vipsectionarry;
        isLoadingvip = 1;
    }

    public List<Accessory> getAccessorys() {
        return accessorys;
    }

    public void setAccessorys(List<Accessory> accessorys) {
        this.accessorys = accessorys;

    }

    @Override
    public int getCount() {

        // One row per three entries, with a partial last row rounded up, plus the four fixed rows.
        // With 7 entries, 7/3 + 1 = 3 rows, giving 7. With 6 entries the count is 2 + 4 = 6, and
        // an empty list gives 4 fixed rows only.
        return (accessorys.size() % 3) > 0 ? (accessorys.size() / 3 + 1) + 4 : (accessorys.size() / 3) + 4;

    }

    @Override
    public Object getItem(int position) {

        return accessorys.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The id is just the list position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 each get their own type, and every later position is a photo row of
        // type TYPE_5.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = LayoutInflater.from(context);

        // 获取当前行的样式
        int type = getItemViewType(position);
        // 存在convertview时复用
        if (convertView != null) {
            // ListView only passes back a view built for the same view type, so each tag cast
            // matches the holder class set in the matching creation branch below.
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
            // 没有convertview时添加layout
            switch (type) {
            // Both header rows are built in code as a LinearLayout holding one TextView rather
            // than inflated from XML.
            case TYPE_1:
                viewHolder1 holder1 = new viewHolder1();
                // 热门vip列表头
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
                // include布局
                convertView = inflater.inflate(R.layout.include_vipsectonxml, parent, false);
                convertView.setTag(holder2);
                break;
            case TYPE_3:
                viewHolder3 holder3 = new viewHolder3();

                convertView = inflater.inflate(R.layout.include_vipbutton, parent, false);
                convertView.setTag(holder3);

                break;

            case TYPE_4:
                viewHolder4 holder4 = new viewHolder4();
                // vip分享区列表头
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
                // 文章链接区域
                convertView = inflater.inflate(R.layout.item_photo, parent, false);
                convertView.setTag(holder5);
                break;
            }
        }
        // 数据区域
        switch (type) {
        case TYPE_1:
            break;
        case TYPE_2:
            // While isLoadingvip is 0, the row keeps whatever the include_vipsectonxml layout
            // holds.
            if (isLoadingvip == 1) {
                try {
                    LinearLayout vipsectionlayout = (LinearLayout) convertView.findViewById(R.id.vip_section_row);
                    LinearLayout.LayoutParams vipparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    vipparams.leftMargin = 35;
                    vipparams.topMargin = 30;
                    // The name row is rebuilt on every bind. Clearing it first keeps a recycled or
                    // redrawn row from stacking duplicate names and icons.
                    vipsectionlayout.removeAllViews();
                    LinearLayout.LayoutParams vipgoparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    vipgoparams.leftMargin = 60;
                    vipgoparams.topMargin = 60;
                    // 循环添加vip，最多4个
                    for (int i = 0; i < vipsectionarry.length(); i++) {
                        // For example, an array of six entries adds only entries 0 to 3.
                        if (i > 3)
                            break;
                        // A missing key or a non-object entry throws JSONException, which jumps to
                        // the catch. That skips the remaining names and also the go icon below.
                        JSONObject obj = (JSONObject) vipsectionarry.get(i);

                        String avatar = obj.getString("avatar");

                        // 设置姓名textview
                        final TextView nameText = new TextView(context);
                        nameText.setText(obj.getString("username"));

                        // 用控件id保存uid，点击时取出
                        nameText.setId(Integer.parseInt(obj.getString("uid")));
                        nameText.setFocusable(false);

                        // 跳转onclick
                        nameText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, HomePageActivity.class);
                                // The view id set above is turned back into the string uid
                                // expected by HomePageActivity.
                                intent.putExtra("uid", "" + v.getId());
                                context.startActivity(intent);

                            }
                        });
                        // The avatar loads off the UI thread and is set when it arrives. An entry
                        // whose image comes back null is taken out again, so the row can show
                        // fewer than four names.
                        nameText.setTextSize(13);
                        nameText.setPadding(10, 0, 0, 5);

                        // The name view is added to the row before displayAvatarAbove is called,
                        // and that call also receives the row.
                        vipsectionlayout.addView(nameText, vipparams);
                        displayAvatarAbove(avatar, nameText, vipsectionlayout);
                    }

                    // 跳转到vipform的图标
                    ImageView goimg = new ImageView(context);
                    goimg.setImageResource(R.drawable.go);
                    // Appended after at most four names, so it is always the last child when the
                    // loop finishes.
                    vipsectionlayout.addView(goimg, vipgoparams);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            break;
        case TYPE_3:

            Button viprequestbnt = (Button) convertView.findViewById(R.id.vip_request_button);
            // The listener is set on every bind. The page URL is the server base from MyGlobel
            // plus a fixed path, passed with act "vipform".
            viprequestbnt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VIPRequestActivity.class);

                    intent.putExtra("title", context.getString(R.string.text_user_lable_applyvip));
                    intent.putExtra("url", MyGlobel.server + "/iosapi/api_vip_requirement.html");
                    intent.putExtra("act", "vipform");

                    context.startActivity(intent);

                }
            });

            break;
        case TYPE_4:
            break;

        case TYPE_5:

            // Index of the first of this row's three entries. Position 5, for example, gives idx
            // 3, so the photos map to entries 3, 4 and 5.
            final int idx = (position - 4) * 3;

            final ImageButton photo1 = (ImageButton) convertView.findViewById(R.id.photo1);
            final ImageButton photo2 = (ImageButton) convertView.findViewById(R.id.photo2);
            final ImageButton photo3 = (ImageButton) convertView.findViewById(R.id.photo3);

            // Each bind replaces the listeners with ones capturing the current idx. A recycled row
            // therefore opens the entries of its new position, not its old one.
            photo1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = Util.getInstance().setArticlePara(context, accessorys, idx);
                    context.startActivity(intent);
                }
            });

            photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Util.getInstance().setArticlePara(context, accessorys, idx + 1);
                    context.startActivity(intent);

                }
            });

            photo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Util.getInstance().setArticlePara(context, accessorys, idx + 2);
                    context.startActivity(intent);

                }
            });

            if (3 * (position - 4) <= accessorys.size())
                UIApplication.imageLoader.displayImage(accessorys.get(3 * (position - 4)).getImgurl(), photo1, options);
            // The second and third photos are only loaded when that index exists, and are hidden
            // otherwise. This lets the last row be partly filled when the count is not a multiple
            // of three, without a recycled row's photos or taps past the end of the list.
            photo2.setVisibility(3 * (position - 4) + 1 < accessorys.size() ? View.VISIBLE : View.INVISIBLE);
            photo3.setVisibility(3 * (position - 4) + 2 < accessorys.size() ? View.VISIBLE : View.INVISIBLE);
            // With 7 entries, position 6 has base index 6. Photo1 loads entry 6, while 7 and 8 are
            // not below 7, so photo2 and photo3 stay hidden and unloaded.
            if (3 * (position - 4) + 1 < accessorys.size())
                UIApplication.imageLoader.displayImage(accessorys.get(3 * (position - 4) + 1).getImgurl(), photo2,
                        options);
            if (3 * (position - 4) + 2 < accessorys.size())
                UIApplication.imageLoader.displayImage(accessorys.get(3 * (position - 4) + 2).getImgurl(), photo3,
                        options);

            break;

        }
        // The returned view is the reused convertView when one was given, otherwise the one built
        // above.
        return convertView;

    }

}

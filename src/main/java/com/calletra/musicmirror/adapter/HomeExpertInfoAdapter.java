/*
 * Shows a fixed three-row page: a header filled by loadHeadData, the bar of four section buttons,
 * and one expert profile card whose fields all come from the user field this class inherits from
 * HomeViewAdapter. getView reuses a given convertView or inflates the layout for the row's type,
 * then binds the header or the card on every call. The user must be set before the card row is
 * bound, because this class reads it without a null check. The infomaps list starts empty and can
 * be replaced through its setter; getCount does not depend on it.
 */
package com.calletra.musicmirror.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeExpertInfoAdapter extends HomeViewAdapter {
    private Context context;
    private Intent intent;
    LayoutInflater inflater;

    private ImageButton avatarBnt;
    private TextView usernameView;
    private String avatar;
    private TextView dongtaibnt;
    private TextView infobnt;
    private TextView photobnt;
    private TextView videobnt;
    private List<HashMap> infomaps;
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;//加载头部
    final int TYPE_2= 1;//动态栏目按钮
    final int TYPE_3= 2;


    public HomeExpertInfoAdapter(Context context, Intent intent) {
        this.infomaps = new ArrayList<HashMap>();
        this.context = context;
        this.intent = intent;
    }

    public List<HashMap> getInfomaps() {
        return infomaps;
    }

    public void setInfomaps(List<HashMap> infomaps) {
        this.infomaps = infomaps;
    }

    @Override
    public int getCount() {
        // The row count is fixed whatever the data: header, button bar and a single expert card.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return infomaps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
        public int getItemViewType(int position) {

        // Position 0 is the header, 1 the button bar, and 2 the expert card.
        return position ==0 ? TYPE_1 :(position==1 ? TYPE_2: (position > 1 ? TYPE_3 :TYPE_1));
    }

    @Override
        public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        viewHolder1 holder1 = null;
        viewHolder2 holder2 = null;
        viewHolder3 holder3 = null;
        inflater = LayoutInflater.from(context);
        int type = getItemViewType(i);
        // A recycled view already holds this type's layout, so only its tag is read and nothing is
        // inflated again.
        if(convertView != null){
            switch (type){
                case TYPE_1:
                    holder1 = (viewHolder1)convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (viewHolder2)convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (viewHolder3)convertView.getTag();
                    break;
            }
        } else{
            switch (type) {
                case TYPE_1:
                    holder1 = new viewHolder1();
                    convertView = inflater.inflate(R.layout.home_head, parent, false);

                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    holder2 = new viewHolder2();
                    convertView = inflater.inflate(R.layout.home_bnt_section, parent, false);
                    convertView.setClickable(false);
                    // The section buttons get their listeners only when this bar is inflated; a
                    // recycled bar keeps them.
                    dongtaibnt = (TextView)convertView.findViewById(R.id.dongtai_text);
                    infobnt = (TextView)convertView.findViewById(R.id.intro_text);
                    photobnt = (TextView)convertView.findViewById(R.id.photo_text);
                    videobnt = (TextView)convertView.findViewById(R.id.video_text);
                    dongtaibnt.setOnClickListener(new MyListener(7));
                    infobnt.setOnClickListener(new MyListener(8));
                    photobnt.setOnClickListener(new MyListener(9));
                    videobnt.setOnClickListener(new MyListener(10));
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.expert_info, parent, false);
                    convertView.setTag(holder3);
                    break;
            }
        }
        // Binding runs on every call, so a recycled card is refilled from the current user.
        switch (type) {
            case TYPE_1:
                loadHeadData(convertView,context);
                break;
            case TYPE_3:

                    ImageView imageView = (ImageView) convertView.findViewById(R.id.main_listview_image);
                    // Every field of the card is read from user at bind time, so a changed user
                    // shows once the list redraws this row.
                    UIApplication.imageLoader.displayImage(user.getAvatar(), imageView, options);
                    TextView expertnametext = (TextView) convertView.findViewById(R.id.expert_name_text);
                    expertnametext.setText(user.getUsername());
                    TextView industytext = (TextView) convertView.findViewById(R.id.expert_cat_text);
                    industytext.setText(user.getIndustry());
                    TextView workyeartext = (TextView) convertView.findViewById(R.id.expert_workyear_text);
                    // The text_workyear resource comes first, then the year count, then the suffix
                    // 年; a workyear of 5 gives that label followed by "5年".
                    String workyearstr = new StringBuilder(context.getResources().getString(R.string.text_workyear)).append(user.getWorkyear())
                            .append("年").toString();
                    workyeartext.setText(workyearstr);
                    Button statusbnt = (Button) convertView.findViewById(R.id.expert_buy_bnt);
                    // An act_status of 0 shows the offline text; any other value shows the online
                    // one.
                    if(user.getAct_status() ==0){
                        statusbnt.setText(R.string.text_vip_offline);
                    }else{
                        statusbnt.setText(R.string.text_vip_onlline);
                    }
                    TextView pricetext = (TextView) convertView.findViewById(R.id.expert_price_text);
                    // The price comes first and the text_price resource follows it, so a price of
                    // 100 reads "100" plus that suffix.
                    String pricestr = user.getPrice()+context.getResources().getString(R.string.text_price);
                    pricetext.setText(pricestr);
                    TextView usertottext = (TextView) convertView.findViewById(R.id.expert_fudaonum_text);
                    // Prefixing an empty string turns each value into a String; a null city or
                    // intro would show as the word null.
                    usertottext.setText(""+user.getServicecount());
                    TextView workyear = (TextView) convertView.findViewById(R.id.text_work_year);
                    workyear.setText(""+user.getWorkyear());
                    TextView citytext = (TextView) convertView.findViewById(R.id.expert_city_text);
                    citytext.setText(""+user.getCity());
                    TextView expertintrotext = (TextView) convertView.findViewById(R.id.expert_intro_text);
                    expertintrotext.setText(""+user.getExpertintro());

                break;
            default:
                break;
        }


        return convertView;
    }
}

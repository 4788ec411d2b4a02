/*
 * Shows a header, the bar of four section buttons, and five label/value rows describing the user:
 * name, sign, skin, gender and birthday. getInfolist turns the user into five one-entry maps whose
 * keys are label strings from resources. getView calls it before binding each info row, so the
 * list is built on first use. getCount is fixed at 7, the two fixed rows plus those five maps, and
 * each info row takes the map at its position minus two and writes the key and the value to its
 * two text views.
 */
package com.calletra.musicmirror.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calletra.musicmirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeInfoAdapter extends HomeViewAdapter {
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


    public HomeInfoAdapter(Context context, Intent intent) {
        this.infomaps = new ArrayList<HashMap>();
        this.context = context;
        this.intent = intent;
    }
    /**
     * Builds the maps only when the list is empty and user is set; once filled it does nothing, so
     * later changes to user show only after the list is emptied, for example by setInfomaps with
     * an empty list.
     */
    private void getInfolist(){
        if(infomaps.size() <=0 && user != null) {
            HashMap<String,String> map1 = new HashMap<String, String>();
            HashMap<String, String> map2 = new HashMap<String, String>();
            HashMap<String, String> map3 = new HashMap<String, String>();
            HashMap<String, String> map4 = new HashMap<String, String>();
            HashMap<String, String> map5 = new HashMap<String, String>();

            // Each key is the localized label itself, which getView shows as the row's name.
            map1.put(context.getResources().getString(R.string.tpl_key_user_name), user.getUsername());
            map2.put(context.getResources().getString(R.string.tpl_key_user_sign), user.getIntro());
            map3.put(context.getResources().getString(R.string.tpl_key_user_skin), user.getSkin());
            map4.put(context.getResources().getString(R.string.tpl_key_user_gender), user.getGender());
            map5.put(context.getResources().getString(R.string.tpl_key_user_birthday), user.getBirthday());

            // The add order fixes the row order: row 2 name, 3 sign, 4 skin, 5 gender, 6 birthday.
            infomaps.add(map1);
            infomaps.add(map2);
            infomaps.add(map3);
            infomaps.add(map4);
            infomaps.add(map5);
        }

    }
    @Override
    public int getCount() {
        // Two fixed rows plus the five maps from getInfolist; a change to the number of maps there
        // needs this count changed with it.
        return 7;
    }

    @Override
    public Object getItem(int i) {
        // The header and button rows hold no entry; row i shows entry i-2.
        return i > 1 ? infomaps.get(i - 2) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {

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
        // A recycled view already has this type's layout, so only its tag is read.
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
                    dongtaibnt = (TextView)convertView.findViewById(R.id.dongtai_text);
                    infobnt = (TextView)convertView.findViewById(R.id.intro_text);
                    photobnt = (TextView)convertView.findViewById(R.id.photo_text);
                    videobnt = (TextView)convertView.findViewById(R.id.video_text);
                    // Listeners are attached only when the bar is inflated; a recycled bar keeps
                    // them.
                    dongtaibnt.setOnClickListener(new MyListener(7));
                    infobnt.setOnClickListener(new MyListener(8));
                    photobnt.setOnClickListener(new MyListener(9));
                    videobnt.setOnClickListener(new MyListener(10));
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_info, parent, false);
                    convertView.setTag(holder3);
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // The header is refilled on every call, including for a recycled view.
                loadHeadData(convertView,context);
                break;
            case TYPE_3:
                // Runs before every info-row bind so the maps exist by the first lookup; user must
                // be set by then, since an empty list has no entry at i-2.
                getInfolist();
                TextView infoname = (TextView) convertView.findViewById(R.id.info_name);
                    TextView infovalue = (TextView) convertView.findViewById(R.id.info_value);
                    // skip the header and button rows
                    HashMap infomap = infomaps.get(i-2);

                    // Each map holds exactly one entry, so the loop sets both texts once; if a map
                    // had more entries, the last one read would win.
                    Iterator iter = infomap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object key = entry.getKey();
                        Object val = entry.getValue();
                        infoname.setText(key.toString());
                        // A null value shows an empty text, not what a recycled view showed.
                        if(val != null){
                            infovalue.setText(val.toString());
                        }else{
                            infovalue.setText("");
                        }
                    }

                break;
            default:
                break;
        }


        return convertView;
    }
}

/*
 * Feeds a list whose row 0 is a header, row 1 is a bar of four section buttons, and every later
 * row shows one Accessory. The accessory rows are offset by two throughout: getCount adds two to
 * the list size, and getItem and getView subtract two to find the accessory for a row. getView
 * reuses a given convertView or inflates the layout for the row's type. It then fills the header
 * through loadHeadData, or binds the accessory's counts, images, name, play icon and focus button.
 * A click on the focus button goes to MyListener2, which holds the accessory index and either
 * opens the login screen or posts the focus action.
 */
package com.calletra.musicmirror.adapter;

import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.model.UserModel;

import core.domain.Accessory;

import java.util.List;

public class HomeDongTaiAdapter extends HomeViewAdapter {
    private Context context;
    private Intent intent;
    LayoutInflater inflater;

    ImageView avatarView;
    private TextView usernameView;
    private UserModel user;
    private String avatar;
    private TextView dongtaibnt;
    private TextView infobnt;
    private TextView photobnt;
    private TextView videobnt;
    private List<Accessory> accessories;
    /**
     * Three row kinds; getViewTypeCount returns this, and each value getItemViewType returns (0, 1
     * or 2) must stay below it so the list can recycle views per kind.
     */
    final int VIEW_TYPE = 3;
    final int TYPE_1= 0;//加载头部
    final int TYPE_2= 1;//动态栏目按钮
    final int TYPE_3= 2;//加关注信息


    private HomeActionFace homeface;


    public HomeDongTaiAdapter(Context context, List<Accessory> accessories, Intent intent){
        this.context = context;
        this.accessories = accessories;

        this.intent = intent;
    }

    public List<Accessory> getAccessories() {
        return accessories;
    }

    public void setAccessories(List<Accessory> accessories) {
        this.accessories = accessories;
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the accessories, so 5 accessories give 7 rows and rows 2 to 6
        // show accessories 0 to 4; accessories must not be null here.
        return accessories.size()+2;
    }

    @Override
    public Object getItem(int i) {
        // The header and button rows hold no item; row i shows item i-2.
        return i > 1 ? accessories.get(i - 2) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemViewType(int position) {

        // Row 0 is the header, row 1 the button bar and every later row an accessory; the last
        // TYPE_1 branch is reached only for a negative position.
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
        // The user is fetched through getUser on the first call that finds it null, and this
        // class's own field keeps it for later calls.
        if(user == null){
            user = getUser();
        }
        int type = getItemViewType(i);
        // A recycled view already has the layout for this type, so only its tag is read; the
        // TYPE_3 tag is null because no holder is created for that kind.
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
                    // The four section buttons are found and given listeners only when the button
                    // bar is inflated; a recycled bar keeps those listeners, and the fields point
                    // at the most recently inflated bar.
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
                    convertView = inflater.inflate(R.layout.listview_club, parent, false);
                    convertView.setTag(holder3);
                    break;
            }
        }
        // Binding runs on every call, fresh or recycled, so a reused accessory row is overwritten
        // with the current item; the button bar needs no per-call binding.
        switch (type) {
            case TYPE_1:
                loadHeadData(convertView, context);
                break;
            case TYPE_3:
                // Offset by the two fixed rows: row 2 binds accessory 0.
                int idx = i -2;
                Button foucsbnt = (Button) convertView.findViewById(R.id.focus_bnt);

                // An isfocus of 1 passes 0 to handFocus, and any other value passes 1.
                if(accessories.get(idx).getIsfocus() ==1){
                    Util.getInstance().handFocus(foucsbnt, 0);
                }else{
                    Util.getInstance().handFocus(foucsbnt, 1);
                }
                // A new listener is made on each bind so that a recycled button carries the index
                // of the accessory it now shows; model 2 takes the login-and-focus branch of
                // MyListener2.
                MyListener2 myListener2 = new MyListener2(2,
                        idx);
                foucsbnt.setOnClickListener(myListener2);
                ImageView avatarimg = (ImageView) convertView.findViewById(R.id.avatar_img);
                TextView viewcountTextView = (TextView) convertView.findViewById(R.id.viewcount_textView1);
                // Adding to an empty string hands setText a String; given a plain int,
                // TextView.setText would read it as a string resource id.
                viewcountTextView.setText(""+accessories.get(idx).getViewcount());
                TextView replycountTextView = (TextView) convertView.findViewById(R.id.replycount_textView);
                replycountTextView.setText(""+accessories.get(idx).getReplycount());
                TextView goodcountTextView = (TextView) convertView.findViewById(R.id.goodcount_textView);
                goodcountTextView.setText(""+accessories.get(idx).getGoodcount());
                UIApplication.imageLoader.displayImage(accessories.get(idx).getAvatar(), avatarimg, roundsmoptions);
                TextView nametext = (TextView) convertView.findViewById(R.id.name_textView);
                nametext.setText(accessories.get(idx).getAuthorname());
                MyListener avatarListener = new MyListener(1);
                avatarimg.setOnClickListener(avatarListener);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.main_listview_image);
                // accessoryUrl holds one or more URLs separated by '|', which is escaped because
                // split takes a regex; for "a.jpg|b.jpg" only "a.jpg" is shown, and an empty value
                // leaves the URL empty.
                String sourceurl = accessories.get(idx).getAccessoryUrl();
                String firstimgurl="";
                if(sourceurl.length() >0){
                    firstimgurl = sourceurl.split("\\|")[0];
                }
                UIApplication.imageLoader.displayImage(firstimgurl, imageView,options);
                TextView text_accessory_name = (TextView) convertView.findViewById(R.id.main_listview_text_accessory_name);
                text_accessory_name.setText(accessories.get(idx).getAccessoryName());
                ImageView playbnt = (ImageView) convertView.findViewById(R.id.list_play_bnt);
                // The play icon shows only when the video URL is longer than 10 characters; a URL
                // of exactly 10 characters, or an empty one, hides it.
                if(accessories.get(idx).getVideourl().length() >10 ){
                    playbnt.setVisibility(View.VISIBLE);
                }else{
                    playbnt.setVisibility(View.GONE);
                }
                break;

            default:break;
        }


        return convertView;
    }
    /**
     * Click handler tied to one accessory index (already offset by two) and a mode: model 1 opens
     * the author's home page with the id under "uid", and any other value needs a logged-in user
     * before it acts.
     */
    public class MyListener2  implements View.OnClickListener
    {
        int mPosition;
        int model;

        public MyListener2(int inmodel, int inPosition) {

            this.mPosition = inPosition;
            this.model = inmodel;
        }

        public void onClick(View v) {
            if(model ==1){
                Intent intent = new Intent(context,HomePageActivity.class);
                intent.putExtra("uid",""+accessories.get(mPosition).getAuthorid());
                context.startActivity(intent);
            }
            else{
                // Without a valid user the click only opens the login screen and posts nothing.
                if(!Util.getInstance().vaildUser2(context)){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
                else{
                    Button focusbnt = (Button) v;
                    // This intent carries the author id under "authorid", a different extra key
                    // from the model 1 branch, and goes to postFunctionAction together with the
                    // clicked button and action code 3.
                    Intent intent = new Intent(context,HomePageActivity.class);
                    intent.putExtra("authorid",""+accessories.get(mPosition).getAuthorid());

                    Util.getInstance().postFunctionAction(context, focusbnt, null,
                            null, 3,intent);
                }
            }


        }

    }


}

package com.calletra.musicmirror.frament;

import Utils.Util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.ui.BaseFragment;

import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.MsgHomeActivity;
import com.calletra.musicmirror.PostActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.SettingActivity;

import io.rong.imkit.RongIM;

/**
 * Base fragment with helpers that find buttons in the host activity by id and attach click
 * handlers. Most handlers first check the user with Util.vaildUser on the current activity and
 * open LoginActivity when that fails. Otherwise they open messages, posting or the chat
 * conversation list. The settings helper skips the check. Each helper expects its button id to
 * exist in the activity's current layout.
 */
public class MJBaseFrament extends BaseFragment {
    private Intent msgintent;
    /**
     * Shared by posthomebntEvent, postclubbntEvent and setbntEvent. Their handlers read it when
     * clicked, so the intent from the most recent of these calls is the one that gets launched.
     */
    private Intent postintent;
    public void msgminebntEvent(Activity activity){
        // Both message helpers differ only in the button id they look up before handing off to
        // msgbntEvent.
        ImageButton msgbnt = (ImageButton) activity.findViewById(R.id.mine_msg_imbt);
        msgbntEvent(activity,msgbnt);
    }
    public void msghomebntEvent(Activity activity){
        ImageButton msgbnt = (ImageButton) activity.findViewById(R.id.home_msg_imbt);
        msgbntEvent(activity,msgbnt);
    }
    public void msgbntEvent(Activity activity,ImageButton msgbnt){
        // A local final intent is captured by the listener, so each message button keeps its own
        // intent.
        final Intent msgintent = new Intent(activity, MsgHomeActivity.class);

        //设置ImageButton的点击事件
        msgbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            //单击事件
            public void onClick(View v) {
                // The check uses getActivity() at click time, not the activity passed in, so it
                // needs the fragment to be attached when clicked.
                if (!Util.getInstance().vaildUser(getActivity())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else
                    startActivity(msgintent);
            }
        });

    }
    public void posthomebntEvent(Activity activity){
        ImageButton postbnt = (ImageButton) activity.findViewById(R.id.home_post_imbt);
        postintent = new Intent(activity, PostActivity.class);
       postbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            //单击事件
            public void onClick(View v) {
                if(!Util.getInstance().vaildUser(getActivity())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else
                    startActivity(postintent);
            }
        });
    }
    public void postclubbntEvent(Activity activity){
        ImageButton postbnt = (ImageButton) activity.findViewById(R.id.club_post_imbt);
        postintent = new Intent(activity, PostActivity.class);
        postbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            //单击事件
            public void onClick(View v) {
                if(!Util.getInstance().vaildUser(getActivity())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else
                    startActivity(postintent);
            }
        });
    }
    public void immsgbntEvent(final Activity activity){
        // This button is a plain Button, not an ImageButton. A valid user gets the chat library's
        // conversation list in the activity passed in.
        final Button immsgbnt = (Button) activity.findViewById(R.id.expert_im_imbt);
        immsgbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            //单击事件
            public void onClick(View v) {
                if (!Util.getInstance().vaildUser(getActivity())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else
                    RongIM.getInstance().startConversationList(activity);
            }
        });
    }
    public void setbntEvent(Activity activity){
        ImageButton postbnt = (ImageButton) activity.findViewById(R.id.mine_setup_imbt);
        postintent = new Intent(activity, SettingActivity.class);
        postbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            //单击事件
            public void onClick(View v) {
                // Settings opens with no user check.
                startActivity(postintent);
            }
        });
    }

}

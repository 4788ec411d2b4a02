/*
 * Feeds a ListView with one article's detail page: position 0 is a header filled from the
 * launching Intent's extras, position 1 is a bar of love, favourite and share buttons, and each
 * later position shows one Reply from the list. Tapping love or favourite posts the user id and
 * article id to a server endpoint, and the JSON reply sets a tick flag that swaps that button's
 * icon and shows a toast. The button views and tick flags live in adapter fields: getView writes
 * the buttons when the bar is inflated, and the response callbacks read them. A circular-crop
 * helper and a background bitmap-fetch task are also defined here.
 */
package com.calletra.musicmirror.adapter;

import core.globel.MyGlobel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import core.domain.Reply;
import core.net.util.GetBitmapUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Intent is read for the extras authorname, title, viewcount, replycount, goodcount, avatar
 * and artid; replys must be non-null because getCount calls size() on it.
 */
public class ReplyListViewAdapter extends BaseAdapter {
    private Context context;
    private Intent intent;

    // 列表项种类：0为头部，1为功能按钮栏，2及以后为评论
    final int VIEW_TYPE = 3;

    /**
     * These are the values getItemViewType returns, and ListView uses them to index its recycle
     * pools, so they must stay within 0..VIEW_TYPE-1.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    private List<Reply> replys;
    LayoutInflater inflater;

    /**
     * getView assigns these when the button bar is inflated, and handleLove and handleFav later
     * change their icons after a server reply.
     */
    TextView lovebnt;
    TextView favbnt;
    TextView sharebnt;
    /**
     * 1 means the last server reply reported success and 0 means anything else; these flags only
     * choose which icon is shown and are never sent to the server.
     */
    private int love_tick=0;
    private int fav_tick=0;

    TextView  callbnt;
    TextView  rewardbnt;

    public List<Reply> getReplys() {
        return replys;
    }

    /**
     * This only swaps the list reference; nothing here tells the ListView to redraw.
     */
    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    public ReplyListViewAdapter(Context context, List<Reply> replys,Intent intent){
        this.context = context;
        this.replys = replys;
        this.intent=intent;
    }
    @Override
    public int getCount() {
        // Two fixed rows come before the replies, so 3 replies give 5 rows, and an empty list
        // still shows the header and the button bar.
        return replys.size()+2;//前两项为头部和功能按钮栏
    }

    @Override
    public Object getItem(int position) {
        return replys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the header, 1 to the button bar, and 2 or more to a reply row; e.g.
        // position 4 gives TYPE_3 and reply index 2. Any other value keeps the TYPE_1 default.
        int type = TYPE_1;
        if(position==0){
            type = TYPE_1;
        }else if(position==1){
            type = TYPE_2;
        }else if (position>1){
            type = TYPE_3;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder1 holder1 = null;
        viewHolder2 holder2 = null;
        viewHolder3 holder3 = null;

        // These options are rebuilt on every call. An empty URI shows ic_empty, a failed load
        // shows ic_error, and the view is cleared before loading so a recycled row does not
        // briefly show the previous image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        inflater = LayoutInflater.from(context);
        int type = getItemViewType(position);
        // ListView only hands back a convertView created earlier for the same view type, so each
        // tag cast matches the layout.
        if(convertView != null){
            switch (type) {
                case TYPE_1:
                    holder1 = (viewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (viewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (viewHolder3) convertView.getTag();
                    break;
            }
        }else{
            switch (type) {
                case TYPE_1:
                    holder1 = new viewHolder1();
                    // The header text and avatar are written only here, when the row is first
                    // inflated; a recycled header keeps what it already shows, and every value
                    // comes from the same Intent.
                    convertView = inflater.inflate(R.layout.list_item_artcont_head, parent, false);

                    TextView nameText = (TextView) convertView.findViewById(R.id.name_textView);
                    nameText.setText(intent.getStringExtra("authorname"));

                    TextView titleText = (TextView) convertView.findViewById(R.id.title_textView);
                    titleText.setText(intent.getStringExtra("title"));

                    TextView viewcountText = (TextView) convertView.findViewById(R.id.viewcount_textView1);
                    viewcountText.setText( intent.getStringExtra("viewcount"));

                    TextView replycountText = (TextView) convertView.findViewById(R.id.replycount_textView);
                    replycountText.setText( intent.getStringExtra("replycount"));

                    TextView goodcountText = (TextView) convertView.findViewById(R.id.goodcount_textView);
                    goodcountText.setText( intent.getStringExtra("goodcount"));

                    ImageView avatarImgView = (ImageView) convertView.findViewById(R.id.avatar_img);
                    UIApplication.imageLoader.displayImage(intent.getStringExtra("avatar"), avatarImgView, options);

                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    holder2 = new viewHolder2();
                    convertView = inflater.inflate(R.layout.list_item_function, parent, false);

                    // The buttons go into adapter fields rather than the holder so the network
                    // callbacks can reach them later; if the bar is inflated again, these fields
                    // point at the newest views.
                    lovebnt=(TextView)convertView.findViewById(R.id.act_love);
                    favbnt=(TextView)convertView.findViewById(R.id.act_fav);
                    sharebnt=(TextView)convertView.findViewById(R.id.act_share);

                    // Codes 1, 2 and 5 are the cases MyListener.onClick handles.
                    lovebnt.setOnClickListener(new MyListener(1));
                    favbnt.setOnClickListener(new MyListener(2));
                    sharebnt.setOnClickListener(new MyListener(5));

                    convertView.setTag(holder2);
                    break;
                case TYPE_3:

                    convertView = inflater.inflate(R.layout.listview_replys, parent, false);

                    convertView.setTag(holder3);
                    break;
            }
        }
        switch (type) {
            case TYPE_3:
                // Reply rows are filled on every call, new or recycled, because their content
                // depends on the position; position 2 shows replys.get(0).
                final int replyIndex = position-2;

                TextView pubdate_text = (TextView)convertView.findViewById(R.id.pubdate_text);

                pubdate_text.setText(replys.get(replyIndex).getPubdate());
                final ImageView avatarimg = (ImageView)convertView.findViewById(R.id.avatar_img);
                UIApplication.imageLoader.displayImage(replys.get(replyIndex).getAvatar(),avatarimg,options);


                TextView nametext = (TextView)convertView.findViewById(R.id.name_textView);
                nametext.setText(replys.get(replyIndex).getAuthorname());
                TextView replytext = (TextView)convertView.findViewById(R.id.reply_text);
                replytext.setText(replys.get(replyIndex).getTitle());
                break;
        }

        return convertView;
    }

    class viewHolder1 {

    }
    class viewHolder2 {

    }
    class viewHolder3 {

    }

    /**
     * The action code is fixed at construction and picks the click behaviour; any code other than
     * 1, 2 or 5 does nothing.
     */
    public class MyListener implements View.OnClickListener{
        int action;
        public MyListener(int action){
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch(action) {
                case 1:
                    postLoveAndFav(1);//爱心动作
                    break;
                case 2:
                    postLoveAndFav(2);//收藏动作
                    break;
                case 5:
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.setType("text/plain");
                    shareintent.putExtra(Intent.EXTRA_SUBJECT, "美妆魔镜分享");
                    shareintent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("title"));
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and this adapter only holds a plain Context.
                    shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(shareintent, intent.getStringExtra("title")));
                    break;
            }
        }
    }
    /**
     * lovebnt must already be set by getView, because this method dereferences it.
     * setCompoundDrawables does not size the drawable itself, so the bounds are set to its minimum
     * size first, and the icon goes in the top slot.
     */
    private void handleLove(){
        Drawable icon;
        if (love_tick == 1){
            icon = lovebnt.getResources().getDrawable(R.drawable.act_love_tick);//更换图标
        }else {
            icon = lovebnt.getResources().getDrawable(R.drawable.act_love);//更换图标
        }
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        lovebnt.setCompoundDrawables(null, icon, null, null);
    }
    /**
     * This mirrors handleLove, using favbnt and fav_tick.
     */
    private void handleFav(){
        Drawable icon;
        if (fav_tick == 1){
            icon = favbnt.getResources().getDrawable(R.drawable.act_fav_tick);
        }else {
            icon = favbnt.getResources().getDrawable(R.drawable.act_fav);
        }
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        favbnt.setCompoundDrawables(null, icon, null, null);
    }
    /**
     * Action 1 posts to the love endpoint and any other value posts to the favourite endpoint;
     * both send the current user's id and the article id from the Intent extra artid.
     */
    private void postLoveAndFav(final int action) {
        String updurl;
        if (action == 1) {
            updurl = MyGlobel.server + "/iosapi/API_LOVE_POST.php";//若action=1，则为喜欢
        } else {
            updurl = MyGlobel.server + "/iosapi/API_FAV_POST.php";//否则为收藏
        }
        RequestParams params = new RequestParams();
        params.put("userid", UserModel.getInstance().getUserid());
        params.put("aid",intent.getStringExtra("artid"));
        AsyncHttpClient  updateclient = new AsyncHttpClient();
        updateclient.post(updurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any ArticleLove value other than "succ" counts as a cancel; e.g.
                // {"ArticleLove":"succ"} sets love_tick to 1 and shows tip_success. If the key is
                // missing, getString throws, so no toast appears, and handleLove still redraws
                // using the previous flag.
                if (action == 1) {
                    try {
                        String tipstr;
                        if ((response.getString("ArticleLove")).contentEquals("succ")){
                            love_tick=1;
                            tipstr = context.getResources().getString(R.string.tip_success);
                        }else {
                            love_tick=0;
                            tipstr = context.getResources().getString(R.string.tip_cancel);
                        }
                        Toast.makeText(context,tipstr, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handleLove();

                }

                // The favourite reply follows the same rules with the key ArticleFav, fav_tick and
                // handleFav.
                if(action == 2){
                    try {
                        String tipstr;
                        if ((response.getString("ArticleFav")).contentEquals("succ")){
                            fav_tick=1;
                            tipstr = context.getResources().getString(R.string.tip_success);
                        }else {
                            fav_tick = 0;
                            tipstr = context.getResources().getString(R.string.tip_cancel);
                        }
                        Toast.makeText(context, tipstr, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handleFav();
                }
            }
            // A failed request is ignored: no toast is shown, and the flags and icons stay as they
            // were.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }
        });
    }

//圆形图片函数
    private Bitmap createCircleImage(Bitmap source, int min)
    {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The target is a min-by-min ARGB_8888 bitmap so the corners outside the circle can stay
        // transparent.
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        // SRC_IN keeps source pixels only where the circle was drawn. The source is drawn at 0,0
        // without scaling, so only its top-left min-by-min area can appear. Integer division makes
        // an odd min such as 101 give a centre and radius of 50.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * imgurl and imageView must be assigned before execute: doInBackground fetches imgurl off the
     * main thread, and onPostExecute writes to imageView on it. execute needs at least one Integer
     * argument, whose first value is kept in index.
     */
    class MyAsyncTask2 extends AsyncTask<Integer, String, Bitmap>{
        String imgurl;
        ImageView imageView = null;
        int index =0;

        protected Bitmap doInBackground(Integer... params) {

            index  = params[0];
            return new GetBitmapUtil().getBitmapByUrl(imgurl);
        }

        protected void onPostExecute(Bitmap result) {

            // A null bitmap leaves the ImageView unchanged.
            if(result!=null){
                imageView.setImageBitmap(result);
            }
        }
    }
}

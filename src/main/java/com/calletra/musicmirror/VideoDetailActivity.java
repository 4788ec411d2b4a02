/*
 * Shows a video detail screen: a preview image with a play button, a list built from article
 * content, products and replies, and a comment bar pinned to the bottom. onCreate posts the
 * article id from the launching intent to the comment endpoint, and the JSON reply becomes an
 * Article plus Product and Reply lists that are handed to the list adapter. Tapping play loads the
 * intent's video URL into the player, and a playback callback hides the player and shows the
 * button again when playback finishes or is closed. Sending a comment first checks the user and
 * opens the login screen if that check fails. Background threads report to a shared Handler
 * through messages with what set to 1.
 */
package com.calletra.musicmirror;

import core.globel.MyGlobel;
import Utils.DataFromURL;
import Utils.Util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.video.VideoBean;
import com.android.video.widget.MediaHelp;
import com.android.video.widget.VideoSuperPlayer;
import com.calletra.musicmirror.adapter.ArticelContentViewAdapter;
import com.calletra.musicmirror.adapter.ReplyListViewAdapter;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import core.domain.Article;
import core.domain.Product;
import core.domain.Reply;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends Activity {

	
	private VideoSuperPlayer  mVideo;
	private VideoBean info;

	//以下为视频播放定义组建
	 private VideoSuperPlayer mVideoViewLayout;
	 private ImageView mPlayBtnView;
	 
	 private ImageView icon;
	 private TextView info_title;
	 private TextView info_title_two; //视频描述
	 private TextView textTitle;
	 
	//文章详情 定义组建	
	 private ImageView imgBackBtn;
     private WebView    wb;
     private Intent intent;
     
     private ProgressDialog  mpDialog;
     /**
      * artid and titleName are filled by IntentData, and myData and body by the thread in
      * getDataFromURL.
      */
     private String artid,titleName,body,myData,bodystr;
     
     /**
      * These same list instances are given to the adapter and appended to in fetchData, so each
      * successful fetch adds to what is already there.
      */
     private List<Reply> replys = new ArrayList<Reply>();
     private List<Product> products = new ArrayList<Product>();
	
     private ListView replyListView; //评论list
     private ReplyListViewAdapter replyListViewAdapter; //评论适配器
     private Article article; //文章对象
     private ArticelContentViewAdapter articleContentViewAdapter; //文章详情适配器
     
    // ImageLoader 
     protected ImageLoader imageLoader ;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);			// 去掉标题栏
        // Resizing the layout when the keyboard opens keeps the bottom-aligned comment bar visible
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //键盘弹出时调整布局大小
        intent = this.getIntent();
        // Starts the network request with the intent's artid extra; the results only reach the
        // screen when onSuccess pushes them into the list adapter.
        fetchData(intent);
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.activity_video_detail);

        
        RelativeLayout rootLayout = (RelativeLayout)this.findViewById(R.id.video_root_layout);
        // Inflated with no parent so it can be added to the root layout further down with its own
        // bottom-aligned parameters.
        View comment_layout = LayoutInflater.from(this).inflate(R.layout.comment_form, null);
       
        msgedittext = (EditText) comment_layout.findViewById(R.id.comment_editText);
        commentbnt = (Button) comment_layout.findViewById(R.id.comment_bnt);
        commentbnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When the user check fails, the login screen opens and nothing is posted.
				if(!Util.getInstance().vaildUser(VideoDetailActivity.this)){
					startActivity(new Intent(VideoDetailActivity.this, LoginActivity.class));
				}else{
					postComment();
				}
			}
		});
        ImageView   back_img = (ImageView)this.findViewById(R.id.back_icon);
        back_img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// Closes the player before finishing so playback does not outlive the screen.
				holder.mVideoViewLayout.close();
				VideoDetailActivity.this.finish();
			}
        	
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       
        comment_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // FILL_PARENT width with ALIGN_PARENT_BOTTOM pins the comment form across the bottom edge
        // of the root layout.
        rootLayout.addView(comment_layout, params);		
        
        
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 400 by 300 image takes 240,000 bytes
        // rather than 480,000. Disk caching is on, and images fade in over 300 ms.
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
        
        
       holder = new GameVideoViewHolder();
		
	        holder.mVideoViewLayout = (VideoSuperPlayer) this.findViewById(R.id.video);
			holder.mPlayBtnView = (ImageView) this.findViewById(R.id.play_btn);
			holder.icon = (ImageView) this.findViewById(R.id.icon);
			holder.info_title = (TextView) this.findViewById(R.id.info_title);
			holder.info_title_two = (TextView) this.findViewById(R.id.info_title_two);
			
			// When the imgurl extra is null or empty, the ic_empty drawable is shown, and a failed
			// load shows ic_error.
			UIApplication.imageLoader.displayImage(intent.getStringExtra("imgurl"), holder.icon, options);

			// Position 0 is passed to the click listener along with the button and the player it
			// controls.
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView,holder.mVideoViewLayout, 0));
		
		replyListView = (ListView) this.findViewById(R.id.list_artcontent);
		articleContentViewAdapter = new ArticelContentViewAdapter(VideoDetailActivity.this,replys,products,article,intent);
		replyListView.setAdapter(articleContentViewAdapter);
		  CallBackHelper callBackHelper = new CallBackHelper();
		  
		 // Registers a callback whose method does nothing; setCallBack also starts a thread that
		 // posts a what=1 message to the handler.
		 callBackHelper.setCallBack("someone",new interfaceOBJ() {
			
			@Override
			public void callBackByTel(String tel) {
				
			}
		});
		 
	}
   
	/**
	 * 详情数据抓取
	 * 
	 * @param intent
	 *            上个页面的意图内容
	 */

	private void fetchData(Intent intent) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_COMMENT.php";
		getSharedPreferences("userInfo", 0);
		RequestParams params = new RequestParams();
		// The current user's id is sent along with the article id, presumably so the server can
		// fill the isFocus, isFav and isLove flags read below.
		params.put("uid", UserModel.getInstance().getUserid());
		params.put("aid", intent.getStringExtra("artid"));
		client.post(url, params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int stateCode, Header[] headers,
						JSONObject response) {
					try {
						JSONArray commentArray = (JSONArray)response.get("Comment");
						// Only the first element of the Comment array is read. An empty array
						// makes get(0) throw a JSONException, which is caught below, and the
						// adapter is then left unchanged.
						JSONObject comment = (JSONObject)commentArray.get(0);
						JSONObject artjobj = (JSONObject)comment.get("mains");
						article = new Article();
						article.setTitle(artjobj.getString("title"));
						article.setSubtitle(artjobj.getString("summary"));
						article.setArticleID(artjobj.getString("id"));
						article.setImgurl(artjobj.getString("imgsrc"));
						article.setArticlecontent(artjobj.getString("content"));
						// These three flags arrive as strings and are parsed to ints, so a value
						// like "1" becomes 1.
						article.setIsfocus(Integer.parseInt(artjobj.getString("isFocus")));
						article.setIsfav(Integer.parseInt(artjobj.getString("isFav")));
						article.setIslove(Integer.parseInt(artjobj.getString("isLove")));
						article.setType("video");
						
						// A JSON null in prods is held as JSONObject.NULL, whose toString is
						// "null", so this test skips the loop instead of failing on the JSONArray
						// cast.
						if(!comment.get("prods").toString().contentEquals("null")){
							JSONArray productsarr = (JSONArray)comment.get("prods");
							for(int i = 0;i<productsarr.length();i++){
								JSONObject o = (JSONObject)productsarr.get(i);
								Product product = new Product();
								product.setName(o.getString("name"));
								product.setTitle(o.getString("title"));
								product.setImgsrc(o.getString("userIcon"));
								product.setShopid(o.getString("artid"));
								products.add(product);
							}
						}
						if(!comment.get("replys").toString().contentEquals("null")){
							JSONArray replysarr = (JSONArray)comment.get("replys");
							for(int i = 0;i<replysarr.length();i++){
								JSONObject o = (JSONObject)replysarr.get(i);
								Reply reply = new Reply();
								reply.setTitle(o.getString("reply_content"));
								reply.setAuthorname(o.getString("nickname"));
								reply.setAvatar(o.getString("userIcon"));
								reply.setPubdate(o.getString("ptime"));
								replys.add(reply);
							}
						}
					
						
						
						articleContentViewAdapter.setArticle(article);
						articleContentViewAdapter.setReplys(replys);
						articleContentViewAdapter.setProducts(products);
						// Setting the data alone does not redraw the list; notifyDataSetChanged
						// makes the ListView rebuild its rows.
						articleContentViewAdapter.notifyDataSetChanged();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			
				public void onFailure(Throwable e, JSONObject errorResponse) {

				}
			});
	}
	/** 
	 * 发表评论
	 */
	private EditText msgedittext;
	private Button commentbnt;
	private void postComment(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_GET_PKPHOTOS.php";
		RequestParams params = new RequestParams();
		params.put("uid", UserModel.getInstance().getUserid());
		// Sends the EditText's current text as the message; the field is not cleared here.
		params.put("message", msgedittext.getText());
		params.put("aid", intent.getStringExtra("artid"));
		client.post(url, params, new JsonHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		        try {
					   // A reply without a token field throws a JSONException, which is only
					   // printed; with a token, it is just logged.
					   String token = response.getString("token");  //唯一标示
					
					  Log.v("token-------", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		       
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		    }

		    
		});
		
	}
	
	 /**
	  * Holds the player views looked up in onCreate. It is created there, and the back button and
	  * back key both reach the player through it.
	  */
	 class GameVideoViewHolder {

	        private VideoSuperPlayer mVideoViewLayout;
	        private ImageView mPlayBtnView;
	        
	        private ImageView icon;
	        private TextView info_title;
	        private TextView info_title_two;
	    }

	private GameVideoViewHolder holder = null;
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Stops playback and then lets the default handling run, which finishes the activity
    		// on back.
    		holder.mVideoViewLayout.stopPlay();
    	}
        return  super.onKeyDown(keyCode, event);
    }
    
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages posted from the background threads carry what set to 1 and, from
			// getDataFromURL, the body string in obj; only what is read here.
			int what = msg.what;
		}
	};
    
    
    
    private void createDialog()
	{
		// The dialog is built and shown only on the first call; later calls do nothing while
		// mpDialog is non-null.
		if (mpDialog == null)
		{
			mpDialog = new ProgressDialog(this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("");
			mpDialog.setMessage("正在获取数据...");
			mpDialog.show();

		}
	}
    
    private void getDataFromURL()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				
				// Runs off the main thread because the download blocks. It uses artid, so
				// IntentData has to run first to set it.
				myData = new DataFromURL().datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_CONTENT_HTML.php?method=getArticleContent&aid="+artid);
				try {
					// If parsing fails, body keeps whatever value it had before, and that value is
					// still sent to the handler.
					body  = jsonData(myData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Results go back through the Handler so that the work that follows runs on the
				// thread the Handler belongs to.
				Message msg = handler.obtainMessage();
				msg.obj = body;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
    //json解析，只有一个对象
	private String jsonData(String json) throws JSONException
	{
		// Expects a shape like {"ArticleContent":{"body":"..."}} and returns the body string. A
		// missing key throws JSONException to the caller.
		JSONObject jsonobject = new JSONObject(json);
		JSONObject content = (JSONObject) jsonobject.get("ArticleContent");
		String body = content.getString("body");
		System.out.println("body -->" + body);
		return body;
	}
	private void IntentData()
	{
		Intent intent = getIntent();
		// getExtras returns null when the intent has no extras, so this needs an intent that
		// carries extras.
		artid = intent.getExtras().getString("artid");
		titleName = intent.getExtras().getString("title");
		System.out.println("artid -->" + artid);
	}
	/**
	 * This no-argument method overloads Activity.findViewById(int). The calls inside pass int ids,
	 * so they resolve to the framework method rather than to this one.
	 */
	private void findViewById()
	{
		// 返回按钮
		imgBackBtn = (ImageView) findViewById(R.id.img_new_backBtn);
		wb= (WebView) findViewById(R.id.web_newsin);
		// A wide viewport makes the WebView use the page's viewport width for layout instead of
		// the screen width.
		wb.getSettings().setUseWideViewPort(true); 
		wb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
		textTitle = (TextView) findViewById(R.id.tex_newsin_name);
		// Shows titleName, which is only set after IntentData has run.
		textTitle.setText(titleName);
	
	}

	
	 
     class MyOnclick implements OnClickListener{
        int position;
        VideoSuperPlayer mSuperVideoPlayer;
        ImageView mPlayBtnView;
        
    	public MyOnclick(ImageView mPlayBtnView,VideoSuperPlayer mSuperVideoPlayer,int position) {
    		this.position = position;
    		this.mSuperVideoPlayer = mSuperVideoPlayer;
    		this.mPlayBtnView = mPlayBtnView;
    	}
		
		@Override
		public void onClick(View v) {		
			// Releases any earlier player first, so starting this video does not overlap another
			// one.
			MediaHelp.release();
			String   url =intent.getStringExtra("videourl");
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			// The video URL comes from the videourl extra. The callback is attached right after
			// loading begins so that finish and close events restore the play button.
			mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), url , 0,false);
			mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, null));
		}
    	
    	
    }
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl{
        ImageView mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        VideoBean info;
        /**
         * onClick passes null for info, so this field stays null.
         */
        public MyVideoPlayCallback(ImageView mPlayBtnView,VideoSuperPlayer mSuperVideoPlayer,VideoBean info){
        	this.mPlayBtnView = mPlayBtnView;
        	this.info = info;
        	this.mSuperVideoPlayer = mSuperVideoPlayer;
        }
		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() { 
		}
		
		@Override
		public void onPlayFinish() {
			closeVideo();
		}
		
		/**
		 * Both close and play-finish use this path: the player is closed, media is released, the
		 * play button is shown again and the player view is hidden.
		 */
		private void closeVideo(){
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mPlayBtnView.setVisibility(View.VISIBLE); 
			mSuperVideoPlayer.setVisibility(View.GONE);
		}
    }
	/** 
	 * 内部类
	 */
	private class WebViewClient extends android.webkit.WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView instead of opening another app.
			view.loadUrl(url);
			return true;
		}
	}
	public interface interfaceOBJ
	{
		public void callBackByTel(String tel);
	}
	public class CallBackHelper
	{
		private interfaceOBJ callback;
		private String name = "someoneme";
		
		public void setCallBack(String who ,interfaceOBJ callback)
		{
			// The stored callback is not called in this method; the thread below only posts a
			// what=1 message to the activity's handler.
			this.callback = callback;
			new Thread(new Runnable()
			{
				public void run()
				{
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
		}

		
	}
	
}

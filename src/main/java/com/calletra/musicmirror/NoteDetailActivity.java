/*
 * Shows one note in detail. onCreate starts a POST that sends the user id and the "artid" extra,
 * then builds the screen: a list backed by ArticelContentViewAdapter, and a comment form pinned to
 * the bottom. The response fills the fields article, products and replys, which are pushed into
 * that adapter. The comment button either opens the login screen or posts the comment. Background
 * helpers post what=1 messages to the shared handler, and inner classes hold video-player views
 * and start or close playback using the "videourl" extra.
 */
package com.calletra.musicmirror;

import core.globel.MyGlobel;
import Utils.DataFromURL;
import Utils.Util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.TitleActivity;

import com.android.video.VideoBean;
import com.android.video.widget.MediaHelp;
import com.android.video.widget.VideoSuperPlayer;
import com.calletra.musicmirror.adapter.ArticelContentViewAdapter;
import com.calletra.musicmirror.adapter.ReplyListViewAdapter;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.domain.Article;
import core.domain.Product;
import core.domain.Reply;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailActivity extends TitleActivity {
	private Intent intent;
	private WebView wb;
	private String myData;
	/**
	 * Created as a field on the main thread, so it is bound to the main looper and background
	 * threads can post to it. handleMessage only reads msg.what and takes no further action.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	private String artid;
	private String body;
	private String titleName;
	private String bodystr;
	private TextView textTitle;
	private ImageView imgBackBtn;
	private ReplyListViewAdapter replyListViewAdapter;
	private ArticelContentViewAdapter articleContentViewAdapter;
	private Article article;
	private ListView replyListView;
	private Button commentbnt;
	private EditText msgedittext;
	/**
	 * The same list instances go to the adapter in onCreate and are appended to by the fetch
	 * callback. A second fetch would add duplicate rows.
	 */
	private List<Reply> replys = new ArrayList<Reply>();
	private List<Product> products = new ArrayList<Product>();
	private ProgressDialog mpDialog;
	
	private VideoSuperPlayer mVideo;
    private VideoSuperPlayer mVideoViewLayout;//layout_item中的mSuperVideoPlayer

    private ImageView icon;  // 缩略图
    private TextView info_title;
    private TextView info_title_two;
    private ImageView mPlayBtnView;
    private VideoBean info;
    
    protected ImageLoader imageLoader;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode slides the window up so the bottom comment box stays visible above the soft
		// keyboard, instead of resizing the list.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		intent = getIntent();
		// This only starts the asynchronous request. The response is handled on the main looper
		// after onCreate returns, so the adapter it updates already exists.
		this.fetchData(intent); //获取数据
		
		
		imageLoader = ImageLoader.getInstance();
		
		setContentView(R.layout.activity_article_detail);
		setTitle(getString(R.string.news_details));
		showBackwardView(R.string.button_backward, true);
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.article_root_layout);
		
		
		
		
		
		// Inflated with no parent, so its layout params come from the RelativeLayout params given
		// to addView below.
		View comment_layout = LayoutInflater.from(this).inflate(R.layout.comment_form, null);
		msgedittext = (EditText)comment_layout.findViewById(R.id.comment_editText);
		commentbnt =(Button)comment_layout.findViewById(R.id.comment_bnt);
		commentbnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When vaildUser returns false, the login screen opens and no comment is sent.
				if(!Util.getInstance().vaildUser(NoteDetailActivity.this)){
					startActivity(new Intent(NoteDetailActivity.this,LoginActivity.class));
				}else{
					postComment();
				}
			}
		});
		// Full width, content height, aligned to the root's bottom edge, so the form overlays the
		// bottom of the list.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		comment_layout.setBackgroundColor(getResources().getColor(R.color.white));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(comment_layout, params);
		
		
		replyListView = (ListView)findViewById(R.id.list_artcontent);
		
		
		// article is still null here. The fetch callback supplies it later through setArticle.
		this.articleContentViewAdapter = new ArticelContentViewAdapter(NoteDetailActivity.this,replys,products,article,intent);
		
		this.replyListView.setAdapter(articleContentViewAdapter);
		
		
		// setCallBack stores the listener and posts a what=1 message to the handler from a new
		// thread.
		CallbackHelper callbackHelper = new CallbackHelper();
		callbackHelper.setCallBack("laotan", new interfaceOBJ() {

			@Override
			public void callBackByTel(String tel) {
			}
		});

	}
	
	private void fetchData(Intent intent){
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Sends uid and aid. The response is expected as
		// {"Comment":[{"mains":{...},"prods":...,"replys":...}]}.
		String url = MyGlobel.server + "/iosapi/API_COMMENT.php";
		getSharedPreferences("userInfo", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("uid", UserModel.getInstance().getUserid());
		params.put("aid", intent.getStringExtra("artid"));
		client.post(url, params,new JsonHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject	response) {
				try {
					// Only the first Comment element is read. An empty array or a missing key
					// throws JSONException, which the catch below logs, and the adapter keeps its
					// empty data.
					JSONObject comment = (JSONObject)((JSONArray)response.get("Comment")).get(0);
					
					JSONObject artjobj =  (JSONObject)comment.get("mains");
					article = new Article();
					article.setTitle(artjobj.getString("title"));
					article.setSubtitle(artjobj.getString("summary"));
					article.setArticleID(artjobj.getString("id"));
					article.setImgurl(artjobj.getString("imgsrc"));
					article.setArticlecontent(artjobj.getString("content"));
					// The flags are read as strings and parsed, so "1" becomes 1. getString also
					// accepts a JSON number and returns its text form.
					article.setIsfocus(Integer.parseInt(artjobj.getString("isFocus")));
					article.setIsfav(Integer.parseInt(artjobj.getString("isFav")));
					article.setIslove(Integer.parseInt(artjobj.getString("isLove")));
					article.setType("note");
					
					
					// A JSON null value prints as "null", so this skips the loop when the server
					// sends null instead of an array. A missing key still throws JSONException.
					if(!comment.get("prods").toString().contentEquals("null")){
						JSONArray productsarr = (JSONArray)comment.get("prods");
						for(int i=0;i<productsarr.length();i++){
							JSONObject o = (JSONObject)productsarr.get(i);
							Product product = new Product();
							product.setName(o.getString("name"));
							product.setTitle(o.getString("title"));
							product.setImgsrc(o.getString("userIcon"));
							// The server's "artid" fills the product's shopid, and "userIcon"
							// fills its image.
							product.setShopid(o.getString("artid"));
							products.add(product);
						}
					}
										
					if(!comment.get("replys").toString().contentEquals("null")){
						
						JSONArray replysarr = (JSONArray)comment.get("replys");
						for(int i=0;i<replysarr.length();i++){
							JSONObject o = (JSONObject)replysarr.get(i);
							Reply reply =new Reply();
							reply.setTitle(o.getString("reply_content"));
							reply.setAuthorname(o.getString("nickname"));
							reply.setAvatar(o.getString("userIcon"));
							reply.setPubdate(o.getString("ptime"));
							replys.add(reply);
						}				
					}
					
					
					// The lists are set again and notifyDataSetChanged is called so the list
					// redraws with the parsed article, products and replies.
					articleContentViewAdapter.setArticle(article);
					articleContentViewAdapter.setReplys(replys);
					articleContentViewAdapter.setProducts(products);
					articleContentViewAdapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		    public void onFailure(Throwable e, JSONObject errorResponse) {
				//获取数据异常
		    }
		});
	
	}

	
	/**
	 * Sends the uid, the edit text's content and the same "artid" extra. The callback only reads a
	 * "token" key and logs that it arrived, and failures are ignored.
	 */
	private void postComment(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyGlobel.server + "/iosapi/API_GET_PKPHOTOS.php";
		RequestParams params = new RequestParams();
		params.put("uid", UserModel.getInstance().getUserid());
		params.put("message",msgedittext.getText());
		params.put("aid", intent.getStringExtra("artid"));

		client.post(url, params,new JsonHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject	response) {
				try {
					String token = response.getString("token");
					Log.v(	"token-------","received");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
		    public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
		
				
		    }
		});
	
	
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
     // The result (code 1 with a "name" extra) is set before the key is passed on, so it is
     // already in place when the default back handling finishes the activity.
     if (keyCode == KeyEvent.KEYCODE_BACK) {  
         Intent intent=new Intent();  
         intent.putExtra("name","laotanxxxx");  
         setResult(1, intent);  
     }  
     return super.onKeyDown(keyCode, event);  
} 
	/**
    * 创建加载对话框
    */
	private void createDialog() {
		// The dialog is created and shown only once. Later calls do nothing while mpDialog is
		// non-null.
		if (null == mpDialog) {
			mpDialog = new ProgressDialog(this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("");
			mpDialog.setMessage("正在获取数据...");
			mpDialog.show();
		}
	}
    
	// 获取网页内容
	private void getDataFromURL() {
		// The fetch and the parse run off the main thread, and the result goes back through the
		// handler as msg.obj.
		new Thread(new Runnable() {
			public void run() {
				// 第一步获取数据
				myData = new DataFromURL().datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_CONTENT_HTML.php?method=getArticleContent&aid="+ artid);
				// 第二步解析数据
				try {
					body = jsonData(myData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The message is sent even when parsing fails. body then keeps its previous value,
				// which is null on the first call.
				Message msg = handler.obtainMessage();
				msg.obj = body;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();

	}

	// 解析JSON
	private String jsonData(String json) throws JSONException {
		// Expects {"ArticleContent":{"body":...}}. A missing object or key throws JSONException to
		// the caller.
		JSONObject jsonobject = new JSONObject(json);
		JSONObject content = (JSONObject) jsonobject.get("ArticleContent");
		String body = content.getString("body");
		System.out.println("body -->" + body);
		return body;
	}
    /**
     * 接收Intent传过来的数据
     */
	private void IntentData() {
		Intent intent = getIntent();
		// getExtras() returns null when the launching intent has no extras, so these calls need
		// the intent to carry "artid" and "title".
		artid = intent.getExtras().getString("artid");
		titleName = intent.getExtras().getString("title");
		System.out.println("artid -->" + artid);
	}

	/**
	 * 关联控件
	 */
	private void findViewById() {
		// 后退按钮
		imgBackBtn = (ImageView) findViewById(R.id.img_new_backBtn);
		// 内容
		wb = (WebView) findViewById(R.id.web_newsin);
		// A wide viewport lets pages use their own viewport width. The inside-overlay style draws
		// scrollbars over the content without taking up width.
		wb.getSettings().setUseWideViewPort(true);
		wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 标题
		textTitle = (TextView) findViewById(R.id.tex_newsin_name);
		// titleName is filled by IntentData, so that method must run before this one or the title
		// is set to null.
		textTitle.setText(titleName);
	}
   
	/**
	 * 后退
	 */
	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		
	
	}

    /**
     * viewHolder类
     *
     */
    class GameVideoViewHolder {


        /**
         * Per-item references to the thumbnail, the two title lines, the play button and the
         * player.
         */
        private ImageView icon;  

        private TextView info_title;

        private TextView info_title_two;

        private ImageView mPlayBtnView;

        private VideoSuperPlayer mVideoViewLayout;//layout_item中的mSuperVideoPlayer

    }
	
	
	  /**
	   * Click handler for one item's play button. It plays the "videourl" extra in the player it
	   * was given. position is stored but not read by onClick.
	   */
	  class MyOnclick implements View.OnClickListener {
	        int position;
	        VideoSuperPlayer mSuperVideoPlayer;
	        ImageView mPlayBtnView;

	        public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
	            this.position = position;
	            this.mSuperVideoPlayer = mSuperVideoPlayer;
	            this.mPlayBtnView = mPlayBtnView;
	        }

	        @Override
	        public void onClick(View v) {
	        	
                // Releases any video already playing before loading the new one, so only one
                // player holds the media at a time.
                MediaHelp.release();
	        	String url = intent.getStringExtra("videourl");
	            // The player is shown first, then loads the URL from position 0 and starts
	            // playing. A callback is attached so that closing or finishing the video restores
	            // the play button.
	            mSuperVideoPlayer.setVisibility(View.VISIBLE);
	            //加载并自动播放视频
	            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), url, 0, false);

	            //设置播放回调
	            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, null));


	        }
	    }



    /**
     * Closing the video and reaching its end both lead to closeVideo. info may be null, because
     * MyOnclick passes null.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        ImageView mPlayBtnView;
        VideoBean info;
        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
            this.mPlayBtnView = mPlayBtnView;
            this.info = info;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
        }

        /**
         * 关闭视频的回调
         */
        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        /**
         * 切换页面类型的回调
         */
        @Override
        public void onSwitchPageType() {

        }

        /**
         * 视频播放完毕的回调
         */
        @Override
        public void onPlayFinish() {
            closeVideo();
        }


        /**
         * Stops the player and releases the shared media, then shows the play button again and
         * hides the player, which takes the item back to its idle look.
         */
        private void closeVideo() {
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Single-method listener type that CallbackHelper stores.
     */
    public interface interfaceOBJ{
    	public void callBackByTel(String tel);
    }

	
	
	public class CallbackHelper {
		private interfaceOBJ callback;
		/**
		 * Initialised here but not read by the shown methods.
		 */
		private String name = "laotanme";

		/**
		 * The who argument is not kept. Each call replaces the stored listener and starts a thread
		 * that sends one what=1 message to the activity's handler.
		 */
		public void setCallBack(String who, interfaceOBJ callback) {
			this.callback = callback;
			new Thread(new Runnable() {
				@Override
				public void run() {

					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();

		}
	}
	
	/**
	 * 如果链接里面有链接时，在本webview里面加载，不打开外部浏览器
	 */
	private class WebViewClient extends android.webkit.WebViewClient {
		/**
		 * Returning true after loading the URL in the same view tells WebView the navigation is
		 * handled, so no external browser opens.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
}

/*
 * Feeds a list view that shows one article screen as a single scrolling list: a header built from
 * launch-intent extras, the article body, an action bar, product and article recommendation
 * sections, and the replies. getItemViewType maps each list position to one of nine row types,
 * getView inflates a layout per type on first use and rebinds the parts that change, and
 * MyListener handles the action buttons. Button views captured during inflation are kept in fields
 * so the listener and later bind passes can reach them. A separate path fetches article HTML on a
 * worker thread, parses it with jsonData and hands it to handler, which loads it into the web view
 * kept from an article-type body row.
 */
package com.calletra.musicmirror.adapter;

import core.globel.MyGlobel;
import Utils.DataFromURL;
import Utils.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Article;
import core.domain.Product;
import core.domain.Reply;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticelContentViewAdapter extends BaseAdapter {
	/**
	 * Both lists are read by getCount and getItemViewType on every layout pass, so they must be
	 * non-null; replacing them through the setters only assigns the field and does not by itself
	 * refresh the list.
	 */
	private List<Reply> replys;
	private List<Product> products;
	private Article article;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Launch intent whose string extras fill the header row and which is passed along to each
	 * posted action.
	 */
	private Intent intent ;
	/**
	 * Returned by getViewTypeCount; the nine TYPE_ values 0 to 8 must stay below it, since the
	 * list view uses each type value as an index into its recycling pools.
	 */
	final int VIEW_TYPE = 9;
	final int TYPE_1 = 0;  //  显示头部信息
	final int TYPE_2 = 1;  //  显示格式化后的图片和字符
	final int TYPE_3 = 2;  //  显示底部标题
	final int TYPE_4 = 3;  //  商品推荐标题.
	final int TYPE_5 = 4;  //  显示商品列表
	final int TYPE_6 = 5;  //  文章推荐标题.
	final int TYPE_7 = 6;  //  显示文章在列表
	final int TYPE_8 = 7;  //  评价标题行
	final int TYPE_9 = 8;  //  评价内容行
	/**
	 * Set whenever the header or action-bar row is inflated, so these fields point at the most
	 * recently inflated instance; MyListener and the TYPE_3 bind pass act on these fields rather
	 * than on the clicked view.
	 */
	TextView lovebnt;
	TextView favbnt;
	Button focusbnt;
	TextView rewardbnt;
	TextView callbnt;
	TextView sharebnt;
	private int love_tick = 0;
	private int fav_tick = 0;
	private int focus_tick = 0;
	/**
	 * Avatar options with rounded corners of radius 60, built once in the constructor and shared
	 * by the header and reply rows.
	 */
	private DisplayImageOptions options2;
	/**
	 * Holds the HTML page handed to the web view; both the article-type bind pass and handler
	 * rebuild it from scratch each time.
	 */
	private String bodystr;
	private ProgressDialog mpDialog;
	/**
	 * The holders carry no fields; they only mark a view through its tag.
	 */
	class viewHolder1 {
		
	}
	class viewHolder2 {
		
	}
	class viewHolder3 {
		
	}
	class viewHolder4 {
		
	}
	class viewHolder5 {

	}
	class viewHolder6 {
		
	}
	class viewHolder7 {
		
	}
	class viewHolder8 {
		
	}
	class viewHolder9 {
		
	}
	
	/**
	 * Web view of the last article-type body row; handler loads fetched HTML into it, so that row
	 * must have been bound before a message arrives.
	 */
	private WebView wb;
	private String artid;
	private TextView textTitle;
	private String titleName;
	private String myData;
	private String body;
	
	public List<Reply> getReplys() {
		return replys;
	}
	public void setProducts(List<Product> products) {
		this.products = products;
	}
	public List<Product> getProducts() {
		return products;
	}
	public void setReplys(List<Reply> replys) {
		this.replys = replys;
	}
	

	public Article getArticle() {
		return article;
	}
	public void setArticle(Article article) {
		this.article = article;
	}

	public ArticelContentViewAdapter(Context context, List<Reply> replys,List<Product> products,Article article,Intent intent) {
		super();
		this.context = context;
		this.replys = replys;
		this.products = products;
		this.intent = intent;
		this.article = article;
		options2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(60)).build();
	}

	/**
	 * Seven fixed rows plus one per product and one per reply; for 2 products and 3 replies this
	 * gives 12.
	 */
	@Override
	public int getCount() {
		return replys.size()+products.size()+7;
	}

	@Override
	public Object getItem(int position) {
		return replys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Layout by position with p products: 0 header, 1 body, 2 action bar, 3 product title, 4 to
     * p+3 products, p+4 article-recommendation title, p+5 a single recommended-article row, p+6
     * reply title, and p+7 onward replies. With p = 2, positions 4 and 5 are products, 6, 7 and 8
     * are the three single rows, and 9 upward are replies.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_1;
        } else if (position == 1) {
            return TYPE_2;
        } else if (position == 2) {
            return TYPE_3;
		} else if( position == 3) {
			return TYPE_4;
		} else if( position >3 && position <= products.size()+3) {
			return TYPE_5;
		} else if( position == products.size()+3+1 ) {
			return TYPE_6;
		} else if( position == products.size()+3+2 ) {
			return TYPE_7;
		} else if( position == products.size()+3+3 ) {
			return TYPE_8;
		} else if( position >= products.size()+3+4) {
			return TYPE_9;
		}
        return TYPE_1;
    }
    
    @Override
	public int getViewTypeCount() {
		return VIEW_TYPE;  //  9种.
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder1 holder1;
		viewHolder2 holder2;
		viewHolder3 holder3;
		viewHolder4 holder4;
		viewHolder5 holder5;
		viewHolder6 holder6;
		viewHolder7 holder7;
		viewHolder8 holder8;
		viewHolder9 holder9;
		
		// Body-image options are rebuilt on every call and fade images in over 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		inflater = LayoutInflater.from(context);
		int type = getItemViewType(position);
		
		// The list view hands back a recycled view only for the same type, so it already has the
		// right layout; the tag casts would fail if a view of another type came back.
		if (convertView != null) {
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
			case TYPE_4:
				holder4 = (viewHolder4) convertView.getTag();
				break;
			case TYPE_5:
				holder5 = (viewHolder5) convertView.getTag();
				break;
			case TYPE_6:
				holder6 = (viewHolder6) convertView.getTag();
				break;
			case TYPE_7:
				holder7 = (viewHolder7) convertView.getTag();
				break;
			case TYPE_8:
				holder8 = (viewHolder8) convertView.getTag();
				break;
			case TYPE_9:
				holder9 = (viewHolder9) convertView.getTag();
				break;
			}
		} else {
			// On first use of a type the layout is inflated; only the header and action-bar rows
			// wire up widgets here, so their contents are set once and not refreshed on reuse.
			switch (type) {
			case TYPE_1:
				 holder1 = new viewHolder1();
				 convertView  = inflater.inflate(
						R.layout.list_item_artcont_head, parent,
						false);
				 // Header text comes from the intent extras authorname, title, viewcount,
				 // replycount and goodcount, and the avatar image from avatar.
				 TextView  name_text = (TextView )convertView.findViewById(R.id.name_textView);
				 name_text.setText(intent.getStringExtra("authorname"));
				 TextView  title_text = (TextView )convertView.findViewById(R.id.title_textView);
				 title_text.setText(intent.getStringExtra("title"));
				 TextView  viewcount_text = (TextView )convertView.findViewById(R.id.viewcount_textView1);
				 viewcount_text.setText(intent.getStringExtra("viewcount"));
				 TextView  replycount_text = (TextView )convertView.findViewById(R.id.replycount_textView);
				 replycount_text.setText(intent.getStringExtra("replycount"));
				 TextView  goodcount_text = (TextView )convertView.findViewById(R.id.goodcount_textView);
				 goodcount_text.setText(intent.getStringExtra("goodcount"));
				 
				 ImageView  avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
				 UIApplication.imageLoader.displayImage(intent.getStringExtra("avatar"),avatar_img, options2);
				 
				 focusbnt = (Button )convertView.findViewById(R.id.focus_bnt);
				 // Action code 6 is the follow button; MyListener posts it as function code 3.
				 focusbnt.setOnClickListener(new MyListener(6));
				 
				 convertView.setTag(holder1);
				break;
			case TYPE_2:
				 holder2 = new viewHolder2();
				 convertView  = inflater.inflate(
						R.layout.include_blank_layout, parent,
						false);
				 convertView.setTag(holder2);
				break;
			case TYPE_3:
				 holder3 = new viewHolder3();
				 convertView  = inflater.inflate(
						R.layout.list_item_function, parent,
						false);
				 
				 lovebnt = (TextView )convertView.findViewById(R.id.act_love);
				 favbnt = (TextView )convertView.findViewById(R.id.act_fav);
				 sharebnt = (TextView )convertView.findViewById(R.id.act_share);
				 
				 // Codes 1, 2 and 5 select like, favourite and share in MyListener.onClick.
				 lovebnt.setOnClickListener(new MyListener(1));
				 favbnt.setOnClickListener(new MyListener(2));
				 sharebnt.setOnClickListener(new MyListener(5));
				 
				 convertView.setTag(holder3);
				break;
			case TYPE_4:
				 holder4 = new viewHolder4();
				 convertView  = inflater.inflate(
						R.layout.list_prod_head, parent,
						false);
				 convertView.setTag(holder4);
				break;
			case TYPE_5:
				 holder5 = new viewHolder5();
				 convertView  = inflater.inflate(
						R.layout.item_recomment_prod, parent,
						false);
				 convertView.setTag(holder5);
				break;
			case TYPE_6:
				 holder6 = new viewHolder6();
				 convertView  = inflater.inflate(
						R.layout.list_recommet_head, parent,
						false);
				 convertView.setTag(holder6);
				break;
			case TYPE_7:	
				 holder7 = new viewHolder7();
				 convertView  = inflater.inflate(
						R.layout.item_recomment_art, parent,
						false);
				 convertView.setTag(holder7);
				break;
			case TYPE_8:	
				 holder8 = new viewHolder8();
				 convertView  = inflater.inflate(
						R.layout.list_reply_head, parent,
						false);
				 convertView.setTag(holder8);
				break;
			case TYPE_9:	
				 holder9 = new viewHolder9();
				 convertView  = inflater.inflate(
						R.layout.listview_replys, parent,
						false);
				 convertView.setTag(holder9);
				break;
			}
		}
        // Bind pass run on every call; row types not listed here show only their inflated layout.
        switch (type) {
        case TYPE_2:
        	if(article!=null) {
        		// A type containing note is tested first, so it wins over article; a type matching
        		// neither leaves the body row as inflated.
        		if(article.getType().contains("note")){   //图文混排
           		 LinearLayout.LayoutParams  layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
           		 layoutParams.topMargin=25; 
           		 layoutParams.leftMargin=30;  
           		 layoutParams.bottomMargin=10;  
           		 
           		 String sourceurl = article.getImgurl();
           		 LinearLayout layout = (LinearLayout )convertView.findViewById(R.id.blank_layout);
           		 // The container is cleared before rebuilding so a recycled body row does not
           		 // stack text and images from an earlier bind.
           		 layout.removeAllViews();
           		 TextView contextText =  new TextView(context);
           		 contextText.setText(article.getArticlecontent());
           		 layout.addView(contextText, layoutParams);
           		 // The image field holds pipe-separated entries; an empty field adds only the text
           		 // view and no images.
           		 if(sourceurl.length()>0) {
                 	String[] url_list = sourceurl.split("\\|");
                 	for(int i=0;i<url_list.length;i++) {
                 		// later entries are relative to the host part of the first URL
                 		String hosturl = url_list[0].split("topic")[0];
                 		String imgurl ;
                 		if(i==0) {
                 			imgurl = url_list[0];
                 		} else {
                 			// For a first entry Xtopic/a.jpg the host part is X, so a later entry
                 			// b.jpg loads from Xb.jpg.
                 			imgurl = hosturl + url_list[i];
                 		}
                 		ImageView  imgview = new ImageView(context);
                 		layout.addView(imgview, layoutParams);
                 		UIApplication.imageLoader.displayImage(imgurl,imgview, options);
                 	}
           		 }
           	} else if(article.getType().contains("article")){  //非图文混排,显示文章内容
           		// The recycled view is replaced by a freshly inflated web layout with no tag, so
           		// each bind of an article body builds a new web view and stores it in wb.
           		convertView  = inflater.inflate(
    					R.layout.activity_web, parent,
    					false);
           		wb = (WebView )convertView.findViewById(R.id.web_webView);
           		 wb.getSettings().setUseWideViewPort(true);
           		 wb.setScrollBarStyle(0);
           		 
           		bodystr = "<html>";
          		bodystr += "<head>";
          		bodystr += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-scale=1.0, maximum-scale=1.0\">";
          		bodystr += "<style type=\"text/css\">";
          		bodystr += "body{font-family:Verdana; font-size:14;color:#000000;}" ;
          		bodystr += "</style>";
          		bodystr += "</head>";
          		// Content of ten characters or fewer leaves the page with no body element.
          		if(article!=null&&article.getArticlecontent().length()>10) {
              		bodystr += "<body>";
              		bodystr += article.getArticlecontent();
              		bodystr += "</body>";
          		}
          		bodystr += "</html>";
          		System.out.println("body str -->"+ bodystr);   	
           		 
          		if(article!=null&&article.getType().contains("article")) {
          			wb.loadDataWithBaseURL( null, bodystr, "text/html", "UTF-8", null);
          		}
        	}
        }
			break;
        case TYPE_3:
        	// Each flag equal to 1 switches the matching button to its set state; focusbnt comes
        	// from the header row, so that row must have been inflated before this one is bound.
        	if(article!=null && article.getIsfocus() == 1) {
        		Util.getInstance().handFocus(focusbnt, 0);
        	} 
        	if(article!=null && article.getIslove() == 1) {
        		Util.getInstance().handleLove(lovebnt, 1);
        	}
        	if(article!=null && article.getIsfav() == 1) {
        		Util.getInstance().handleFav(favbnt, 1);
        	}
			break;
			case TYPE_9:
				// Replies start at position products.size() + 7; with 2 products, position 9 maps
				// to reply 0.
				int replyIndex = position - 7 - products.size();
				TextView  pubdateTextView = (TextView) convertView.findViewById(R.id.pubdate_text);
				pubdateTextView.setText(replys.get(replyIndex).getPubdate());
				ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_img);
				UIApplication.imageLoader.displayImage(replys.get(replyIndex).getAvatar(),avatarImageView, options2);
				TextView  nameTextView = (TextView) convertView.findViewById(R.id.name_textView);
				nameTextView.setText(replys.get(replyIndex).getAuthorname());
				TextView  replyTextView = (TextView) convertView.findViewById(R.id.reply_text);
				replyTextView.setText(replys.get(replyIndex).getTitle());
				
				break;
			}
        return convertView;
		
	}
	
	 /**
	  * Maps a button's action code to a posted function action; the button views come from the
	  * adapter fields, not from the clicked view.
	  */
	 public class MyListener implements View.OnClickListener {
	        int action;

	        public MyListener(int action) {
	            this.action = action;
	        }

			@Override
			public void onClick(View v) {
			    	// Every action except share (5) needs a valid user; otherwise the login screen
			    	// is started and the action is dropped.
			    	if(action!=5&&!Util.getInstance().vaildUser2(context)) {
			    		context.startActivity(new Intent(context, LoginActivity.class));
			    	} else {
			    		switch (action) {  //  设置图标状态,增加收藏或订阅或点赞计数
			        	case 1:  //点赞
			        		Util.getInstance().postFunctionAction(context,null,lovebnt,null,1,intent);
			        		break;
			        	case 2:  //收藏
			        		Util.getInstance().postFunctionAction(context,null,null,favbnt,2,intent);
			        		break;
			        	case 5:  //分享
			        		Util.getInstance().share(context, article);
			        		break;
			        	case 6:
			        		// Follow passes focusbnt in the first slot with function code 3, while
			        		// like and favourite pass their buttons in the second and third slots
			        		// with codes 1 and 2.
			        		Util.getInstance().postFunctionAction(context,focusbnt,null,null,3,intent);
			        		break;
			        	}
			    	}
			
			}
	    }
	 
	 /**
	  * Runs the request on a new thread so it stays off the main thread, and returns the parsed
	  * result through handler.
	  */
	 private void getDataFromURL()  {
	  	  new Thread(new Runnable() {
	  		   @Override
	  		   public void run() {
	  			   myData =new DataFromURL().datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_CONTENT_HTML.php?method=getArticleContent&aid="+artid);
	  			    
	  			   try {
	  				  // If parsing throws, body keeps its previous value, which is null before any
	  				  // successful fetch, and that value is still sent.
	  				  body = jsonData(myData);
	  				} catch (JSONException e) {
	  					e.printStackTrace();
	  				}
	  			    // Message code 1 is the only one handler acts on.
	  			    Message msg = handler.obtainMessage();
	  			    msg.obj =body;
	  			    msg.what = 1;
	  			    handler.sendMessage(msg);
	  		   }
	  	   }).start();
	  }
	 
	 /**
	  * Created with the no-argument constructor, so messages run on the looper of the thread that
	  * built the adapter, which is where the web view is touched.
	  */
	 private Handler handler = new Handler()
	  {
	      @Override
	      public void handleMessage(Message msg)
	      {
	          super.handleMessage(msg);
	          switch (msg.what)
	          {
	              case 1:
	            	  	bodystr = "<html>";
	            	  	bodystr += "<head>";
	            	  	bodystr += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-scale=1.0, maximum-scale=1.0\">";
	              		bodystr += "<style type=\"text/css\">";
	              		bodystr += "body{font-family:Verdana; font-size:14;color:#000000;}" ;
	              		bodystr += "</style>";
	              		bodystr += "</head>";
	              		bodystr += "<body>";
	              		bodystr += msg.obj;
	              		bodystr += "</body>";
	              		bodystr += "</html>";
	              		System.out.println("body str -->"+ bodystr);   
	              		// Wraps the fetched body in the same page shell as the article-type bind
	              		// pass; a null body is appended as the text null by string concatenation.
	              		wb.loadDataWithBaseURL( null, bodystr, "text/html", "UTF-8", null);
	             		// The progress dialog, if one is set, is closed and cleared once the page
	             		// is loaded.
	             		if(mpDialog!=null) {
	            			mpDialog.dismiss();
	            			mpDialog=null;
	             		}
	                   break;

	              default:
	                  break;
	          }
	       }
	  };
	  
	  /**
	   * Expects a root object whose ArticleContent member is itself an object holding a string
	   * body; a non-object ArticleContent throws ClassCastException and a missing key throws
	   * JSONException.
	   */
	  private String jsonData(String myData) throws JSONException {
		  JSONObject root =  new JSONObject(myData);
		  JSONObject news_content =  (JSONObject) root.get("ArticleContent");
		  String body = news_content.getString("body");
		  System.out.println("body -->"+ body);  
		  return body;
	  }

	  
}

/*
 * Backs a ListView of Accessory rows. Each row shows the author's avatar and name, view, reply and
 * like counts, the accessory image and title, a play marker and a focus button. Clicks go through
 * MyListener2, by position, to the author's home page or to a focus action. The same adapter also
 * holds a slideshow banner pipeline. getSlidHowBitmap fetches headline JSON on a worker thread,
 * jsonData fills slideArray, slidShowList and picUrlArr, and handler message 1 starts
 * DownloadPicTask. That task builds one ImageView per image and posts message 3, and
 * initViewPagerData then binds those views to the banner's ViewPager through MyViewPagerAdapter.
 */
package com.calletra.musicmirror.adapter;

import core.globel.MyGlobel;
import Utils.DataFromURL;
import Utils.ImageUtil;
import Utils.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.musicmirror.FindListActivity;
import com.calletra.musicmirror.GoodBuyActivity;
import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.NewsInActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.VideoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Accessory;
import core.net.util.GetBitmapUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindListViewAdapter extends BaseAdapter {
	LayoutInflater inflater;
	
	private List<Accessory> accessories;
	private Context context;
	MyViewPagerAdapter viewPagerAdapter;
	private View slidebanner;
	private String[] titles;
	private TextView title;

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the adapter. The adapter must therefore be constructed on the UI thread, and every
	 * message sent from the worker threads runs there.
	 */
	private Handler handler;
	private String picUrlArr[];
	private Bitmap[] homeGalleryBitmaps;// 轮播要显示的图片
	private ArrayList<ImageView> showImages;// 轮播真正显示的图片集合
	private ArrayList<ImageView> dots;

	private DisplayImageOptions options2;
	private DisplayImageOptions options;
	
	/**
	 * Must equal the number of distinct values getItemViewType can return: TYPE_1, TYPE_2 and
	 * TYPE_3 are 0, 1 and 2.
	 */
	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	private ViewPager viewPager;
	/**
	 * Image URLs taken from the "imgsrc" field of each headline. jsonData only appends to this
	 * list, and its size later sets the length of homeGalleryBitmaps and the download loop count.
	 */
	private ArrayList slidShowList = new ArrayList<>();
    /**
     * Starts empty, so any title lookup made before the fetch completes throws JSONException,
     * which the callers catch.
     */
    private JSONArray  slideArray = new JSONArray();
    private int  lastVisibleIndex;

	public FindListViewAdapter(Context context, List<Accessory> accessories) {
        this.context = context;
		this.accessories = accessories;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					 // Message 1 is posted after the headline JSON is parsed. The bitmap array is
					 // sized from the URL list at this moment, and only then is the downloader
					 // started, because the downloader writes into that array.
					 homeGalleryBitmaps = new Bitmap[slidShowList.size()]; 
					new Thread(new DownloadPicTask(picUrlArr, context)).start();
					break;
				case 2:
					// Message 2 moves the banner to currentItem, which the page-change listener
					// keeps up to date.
					viewPager.setCurrentItem(currentItem);
					break;
				case 3:			
					// Message 3 carries the list of ready ImageViews. Pager setup is done here so
					// that it runs on the handler's thread, not on the download thread.
					initViewPagerData((ArrayList<ImageView>) (msg.obj));
					break;
				default:
					break;
				}
			}
		};

		// Used for the large accessory image. RGB_565 uses half the memory of ARGB_8888 per pixel,
		// and each newly loaded image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// Same as options, but with rounded corners of radius 60. It is used for the author
		// avatar.
		options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(60)).build();
	}
	public List<Accessory> getAccessories() {
		return accessories;
	}
	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}
	@Override
	public int getCount() {
		return accessories.size();
	}
	@Override
	public Object getItem(int position) {
		return  accessories.get(position); //返回一个Accessory对象
	}
	@Override
	public long getItemId(int position) {
		return position; //返回position  
	}
		
	@Override
	public int getItemViewType(int position) {
		// Maps position 0 to the banner type, position 1 to the function bar type, and every later
		// position to a normal row. A negative position keeps the TYPE_1 default.
		int type = TYPE_1;
		if (position == 0)
			type = TYPE_1;
		else if (position == 1)
			type = TYPE_2;
		else if (position > 1) {
			type = TYPE_3;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder3 holder3 = null;
		// 所有行都使用列表项布局
		int type = TYPE_3;
		inflater = LayoutInflater.from(context);

		if (convertView != null) {
			switch (type) {
			case TYPE_1:
				viewHolder1 holder1 = (viewHolder1 ) convertView.getTag();
				break;
			case TYPE_2:				
				viewHolder2 holder2 = (viewHolder2 ) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (viewHolder3 ) convertView.getTag();
				break;
			}

		} else {
			switch (type) {
			case TYPE_1:				
				viewHolder1 holder1 = new viewHolder1 ();
				convertView = inflater.inflate(R.layout.slideshow, parent, false);
				slidebanner = convertView;
			// The banner view is saved before the fetch starts, because initViewPagerData later
			// looks up the dots, title and pager inside slidebanner.
			getSlidHowBitmap();
				convertView.setTag(holder1);

				break;
			case TYPE_2:
				viewHolder2 holder2 = new viewHolder2();
				convertView = inflater.inflate(R.layout.function, parent, false);
				TextView findlistBnt = (TextView) convertView.findViewById(R.id.function_1);
				findlistBnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent findlistIntent =  new Intent(context, FindListActivity.class);
						context.startActivity(findlistIntent );
					}
				});
				
				TextView func3Bnt = (TextView) convertView.findViewById(R.id.function_3);
				func3Bnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent shopinstent =  new Intent(context, GoodBuyActivity.class);
						context.startActivity(shopinstent);
					}
				});
				convertView.setTag(holder2);
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.listview_club, parent, false);
				// holder3 is still null here, so the tag set on the row is null.
				convertView.setTag(holder3);
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			break;
		case TYPE_2:
			break;
		case TYPE_3:		
			Button foucsbnt = (Button)convertView.findViewById(R.id.focus_bnt);
			// An isfocus of 1 passes 0 to handFocus, and any other value passes 1.
			if(accessories.get(position).getIsfocus()==1){
				Util.getInstance().handFocus(foucsbnt,0);
			}else{
				Util.getInstance().handFocus(foucsbnt,1);
			}
			// A new listener is attached on every bind because a recycled row may now stand for a
			// different position.
			MyListener2 myListener2 = new MyListener2(2,position);
			foucsbnt.setOnClickListener(myListener2);
			
			ImageView avatarimg = (ImageView) convertView.findViewById(R.id.avatar_img);
			
			TextView viewcountTextView  = (TextView) convertView.findViewById(R.id.viewcount_textView1);
			// The empty-string concatenation turns the number into text. Passing an int to setText
			// would instead be read as a string resource id.
			viewcountTextView.setText(accessories.get(position).getViewcount()+"");
			
			TextView replycountTextView  = (TextView) convertView.findViewById(R.id.replycount_textView);
			replycountTextView.setText(accessories.get(position).getReplycount()+"");
			
			TextView goodcountTextView  = (TextView) convertView.findViewById(R.id.goodcount_textView);
			goodcountTextView.setText(accessories.get(position).getGoodcount()+"");
			
			UIApplication.imageLoader.displayImage(accessories.get(position).getAvatar(), avatarimg, options2);
			TextView nametext = (TextView)convertView.findViewById(R.id.name_textView);
			nametext.setText(accessories.get(position).getAuthorname());
			
		    // Model 1 opens the home page of this row's author.
		    MyListener2 myListener = new MyListener2(1, position);
		    // Setting the listener on every bind replaces any listener left on a recycled avatar
		    // view.
		    avatarimg.setOnClickListener(myListener);
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.main_listview_image);
			UIApplication.imageLoader.displayImage(accessories.get(position).getAccessoryUrl(), imageView, options);
			TextView accessorynametext = (TextView)convertView.findViewById(R.id.main_listview_text_accessory_name);
			accessorynametext.setText(accessories.get(position).getAccessoryName());
			
			ImageView playbnt = (ImageView) convertView.findViewById(R.id.list_play_bnt);
			// The play button is shown only when the video URL is longer than 10 characters. A
			// null URL throws here.
			if(accessories.get(position).getVideourl().length()>10){
				playbnt.setVisibility(View.VISIBLE);
			}else{
				playbnt.setVisibility(View.GONE);
			}
	
			break;
		}
		return convertView;
	}
	
	
	/**
	 * Returns a min-by-min ARGB_8888 bitmap that shows only the part of the source inside the
	 * inscribed circle. The source is drawn unscaled at the origin, so a larger source is cropped
	 * to its top-left square.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// For min = 100, the circle has its centre at (50, 50) and radius 50. For an odd min such
		// as 101, integer division gives 50 for both.
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		// SRC_IN keeps source pixels only where the circle was already painted. The circle must
		// therefore be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}


	private void getSlidHowBitmap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread because the HTTP fetch must not block the UI thread.
				String json = new DataFromURL().datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_HEADLINE.php?upid=36");
				
				try {
					jsonData(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Message 1 is sent even when json is null or parsing failed. In that case
				// slidShowList may be empty and the banner ends up with zero images.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();

	}	
	
	
	/**
	 * Runs on a plain thread. It fills homeGalleryBitmaps with images fetched by ImageUtil, then
	 * wraps each image in an ImageView and posts message 3. It relies on the handler having
	 * already allocated homeGalleryBitmaps to slidShowList.size().
	 */
	private class DownloadPicTask implements Runnable {

		private String[] picUrl;
		private Context context;

		public DownloadPicTask(String[] picUrl, Context context) {
			super();
			this.picUrl = picUrl;
			this.context = context;
		}


		@Override
		public void run() {
			// picUrl is read at the same indices as slidShowList, so both must have the same
			// length. jsonData builds picUrlArr from that list to keep it so.
			for (int i = 0; i < slidShowList.size(); i++) {
				homeGalleryBitmaps[i] = ImageUtil.getBitmap(context.getApplicationContext(), picUrl[i]);
			}
			// showImages is replaced here, not added to. MyViewPagerAdapter reads this field, so
			// it must be set before message 3 triggers the pager setup.
			showImages = new ArrayList<ImageView>();
			for (int i = 0; i < homeGalleryBitmaps.length; i++) {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageBitmap(homeGalleryBitmaps[i]);
				showImages.add(image);
			}
			System.out.println("showImages11111-->"+String.valueOf(showImages));
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = showImages;
			handler.sendMessage(msg);

		}
	}
	
	/**
	 * Loads the accessory image at the position passed to execute. imageView must be assigned
	 * before execute, or onPostExecute fails when it reads the tag.
	 */
	class MyAsyncTask extends AsyncTask<Integer,String,Bitmap>{
		
		ImageView imageView = null;
		String imgurl ;
		int index = 0;
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			 index = params[0];
			
			return new GetBitmapUtil().getBitmapByUrl(accessories.get(index).getAccessoryUrl());
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			//利用软引用对象取出位图对象
			
			accessories.get(index).setAccessoryPhoto(	new SoftReference<Bitmap>(bitmap));
			
			System.out.println(imageView.getTag().toString()+"   "+accessories.get(index).getAccessoryUrl());
			// The image is shown only if the view's tag still equals this row's URL. A recycled
			// view that now shows another row keeps its own image.
			if(imageView.getTag().toString().equals(accessories.get(index).getAccessoryUrl())){
				imageView.setImageBitmap(accessories.get(index).getAccessoryPhoto().get());
			}else{
				System.out.println("error");
			}
			
		}
	}
	
	/**
	 * Loads the image at imgurl into imageView. Both fields must be set before execute, and
	 * execute must receive at least one Integer, because params[0] is read.
	 */
	class MyAsyncTask2 extends AsyncTask<Integer,String,Bitmap>{
		
		ImageView imageView = null;
		String imgurl ;
		int index = 0;
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			 index = params[0];
			return new GetBitmapUtil().getBitmapByUrl(imgurl);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result, for example from a failed download, leaves the view's current image
			// unchanged.
			if(bitmap !=null){
				imageView.setImageBitmap(bitmap);
			}
		}
	}


private void initViewPagerData(ArrayList<ImageView> showImages) {
	titles = new String[] { "双眼皮怎么画眼线|烟熏妆怎么画",
			"椭圆脸适合剪什么短发", "新手怎样清爽化妆", "打造裸透质感的底妆技巧" };
	dots = new ArrayList<ImageView>();
	dots.add((ImageView) slidebanner.findViewById(R.id.dot_0));
	dots.add((ImageView) slidebanner.findViewById(R.id.dot_1));
	dots.add((ImageView) slidebanner.findViewById(R.id.dot_2));
	dots.add((ImageView) slidebanner.findViewById(R.id.dot_3));
	System.out.println("showImages -->"+showImages);
	// Exactly four dots are looked up, and the loop runs titles.length times, which is 4, so all
	// four dots become visible whatever the image count.
	for (int i = 0; i < titles.length; i++) {
		dots.get(i).setVisibility(View.VISIBLE);
	}
	
	title = (TextView) slidebanner.findViewById(R.id.tex_News_Title);
	// This placeholder title is replaced by the JSON title as soon as the pager builds its first
	// page.
	title.setText(titles[0]);
	viewPager = (ViewPager) slidebanner.findViewById(R.id.vp);

	viewPagerAdapter = new MyViewPagerAdapter();

	viewPager.setAdapter(viewPagerAdapter);
	// The pager holds showImages.size() pages, taken from the list passed to message 3.
	viewPagerAdapter.notifyDataSetChanged();

	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			try {
				// If the position is past the end of slideArray, JSONException is thrown, caught,
				// and the title is left as it was.
				JSONObject o = (JSONObject) slideArray.get(position);
				title.setText(o.getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The dot for the new page is marked and the previous dot is cleared. oldPosition then
			// records the new page for the next change.
			dots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);
			dots.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_normal);
			oldPosition = position;
			currentItem = position;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	});
}

	
    /**
     * oldPosition and currentItem are shared by the page-change listener and handler message 2,
     * and both start on the first page.
     */
    private int oldPosition = 0;
	private int currentItem = 0;

    /**
     * The three holder classes have no fields. They act only as tags set on inflated rows.
     */
    class viewHolder1{
    	
    }
    
    
    class viewHolder2{  	

    }
	
    class viewHolder3{  	

    }
    
    
	/**
	 * With a position of 1, the listener opens HomePageActivity for the author of row 1 and passes
	 * uid, avatar and username. Any other position only shows a toast. The toast is shown in both
	 * cases.
	 */
	public class MyListener implements View.OnClickListener{  
        int mPosition;  
        public MyListener(int inPosition){  
            mPosition= inPosition;  
        }  
        @Override  
        public void onClick(View v) {  
        	String message="";
        	
            if(mPosition==1){  
                message="show user home page later...";
				Intent intent = new Intent(context, HomePageActivity.class);
				// The author id is turned into a String with "", so the receiving activity must
				// read uid as a String extra.
				intent.putExtra("uid",accessories.get(mPosition).getAuthorid()+"");
				intent.putExtra("avatar",accessories.get(mPosition).getAvatar());
				intent.putExtra("username",accessories.get(mPosition).getAuthorname());
				context.startActivity(intent);
            }else{  
            	message="code focus later...";
            }  
            Toast.makeText(context, message, Toast.LENGTH_LONG) .show(); 
        }  
      
    }  	
	
	
public class MyListener2 implements View.OnClickListener{  
    int mPosition; 
    int model ; 
    public MyListener2(int inmodel ,int inPosition){  
        mPosition= inPosition;  
        model = inmodel;
    }  
    @Override  
    public void onClick(View v) {  
    	// A model of 2, as the focus button uses, takes the else branch. Any model other than 1
    	// does the same.
    	if(model==1){
    		Intent intent = new Intent(context, HomePageActivity.class);
			intent.putExtra("uid",accessories.get(mPosition).getAuthorid()+"");
			context.startActivity(intent);
    	}else{
			// The cast holds because only the focus Button gets a listener with a model other than
			// 1.
			Button focusbnt = (Button)v;
			
			// The author id goes in under "authorid" here, while the avatar path uses "uid".
			Intent intent = new Intent(context, HomePageActivity.class);
			intent.putExtra("authorid",accessories.get(mPosition).getAuthorid()+"");
			Util.getInstance().postFunctionAction(context,focusbnt,null, null, 3,intent);
    	}

    }  
    
}  	

/**
 * Pages are the ImageViews themselves, so the object returned by instantiateItem is the view that
 * isViewFromObject compares.
 */
public class MyViewPagerAdapter extends PagerAdapter{

	@Override
	public int getCount() {
		// showImages is assigned before this adapter is created, because only message 3 leads to
		// its creation.
		return  showImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(showImages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same ImageView instance is added here and removed in destroyItem, so every page has
		// exactly one view that can be re-added.
		container.addView(showImages.get(position));
	
		// Every page built here writes its JSON title into the shared banner title.
		title = (TextView) slidebanner.findViewById(R.id.tex_News_Title);
		try {
			JSONObject o = (JSONObject) slideArray.get(position);
			title.setText(o.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		showImages.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					JSONObject o = (JSONObject) slideArray.get(position);
					Intent intent;
	                // A videourl longer than 5 characters opens VideoDetailActivity. An empty
	                // string has length 0 and opens NewsInActivity.
	                if(o.getString("videourl").length()>5){
	                	intent =  new Intent(context, VideoDetailActivity.class);
	                }else{
	                	intent =  new Intent(context, NewsInActivity.class);
	                }
			        intent.putExtra("artid", o.getString("artid"));
			        intent.putExtra("title", o.getString("title"));
			        intent.putExtra("authorname", o.getString("username"));
			        intent.putExtra("imgurl", o.getString("imgsrc"));
			        intent.putExtra("avatar", o.getString("avatar"));
			        intent.putExtra("videourl", o.getString("videourl"));
			        intent.putExtra("videotime", o.getString("videotime"));
			        intent.putExtra("isvip", o.getString("isvip"));
			        intent.putExtra("isfocus", o.getString("isfocus"));
			        // The JSON field names viewtimes, replytimes and goodtimes are passed on under
			        // the keys viewcount, replycount and goodcount.
			        intent.putExtra("viewcount", o.getString("viewtimes"));
			        intent.putExtra("replycount", o.getString("replytimes"));
			        intent.putExtra("goodcount", o.getString("goodtimes"));
			        context.startActivity(intent);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	
		
		return showImages.get(position);
	}
}

/**
 * A null json leaves all state untouched. Otherwise it stores "ArticleList" as slideArray and
 * appends each item's "imgsrc" to slidShowList. If "ArticleList" is missing or an item has no
 * "imgsrc", a JSONException goes to the caller, and picUrlArr is not rebuilt.
 */
private void jsonData(String json) throws JSONException {
	if(json != null){
		JSONObject jsonObject  = new JSONObject(json);
	    JSONArray jsonArray =  (JSONArray)jsonObject.get("ArticleList");
        slideArray = jsonArray;
		for(int i = 0;i<jsonArray.length() ; i++){
			JSONObject object = (JSONObject)jsonArray.get(i);
			
			String imgUrl = object.getString("imgsrc");
			// Because this appends, a second call would add its URLs after the first call's URLs,
			// while slideArray would hold only the newer list.
			slidShowList.add(imgUrl);
			
		}
		// A plain String array copy of the raw list, indexed the same way, for DownloadPicTask.
		// For three items it holds three URLs at indices 0 to 2.
		picUrlArr = new String[slidShowList.size()];
		for(int i= 0; i< slidShowList.size();i++){
			picUrlArr[i]=(String) slidShowList.get(i);
		}
		System.out.println("picUrlArr -->"+picUrlArr);
		System.out.println("slidShowList -->"+slidShowList);
	}
}

}

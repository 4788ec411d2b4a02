/*
 * Feeds a list whose first row is an auto-advancing image banner, whose second row holds shortcut
 * buttons that open other screens, and whose later rows show one Accessory each, row i mapping to
 * accessories.get(i - 2). Creating the banner row starts a background fetch of headline JSON.
 * handler then runs a thread that downloads the banner bitmaps, and once they arrive it builds the
 * banner pager, dots and titles on its own thread. A Timer started in the constructor posts a
 * page-advance message every five seconds, and a second thread can wake that timer task through
 * timeTaks; stopTimer ends both. slideArray, slidShowList and picUrlArr are read by the same index
 * across these steps.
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
import android.os.Bundle;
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

import com.calletra.musicmirror.FindHomeActivity;
import com.calletra.musicmirror.FindListActivity;
import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.LoginActivity;
import com.calletra.musicmirror.MyViewPager;
import com.calletra.musicmirror.NewsInActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UIApplication;
import com.calletra.musicmirror.VideoDetailActivity;
import com.calletra.musicmirror.WebActivity;
import com.calletra.musicmirror.model.UserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import core.domain.Accessory;
import core.net.util.GetBitmapUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoryListViewAdapter extends BaseAdapter {

	private List<Accessory> accessories;

	private DisplayImageOptions options;
    private DisplayImageOptions options2;

	private Context context;

	LayoutInflater inflater;

	/**
	 * BaseAdapter needs each value from getItemViewType to lie in 0..VIEW_TYPE-1, so the three
	 * TYPE constants run 0, 1, 2.
	 */
	final int VIEW_TYPE = 3;

	final int TYPE_1 = 0;

	final int TYPE_2 = 1;

	final int TYPE_3 = 2;
	/**
	 * Holds the imgsrc string of every article in the last parsed headline answer, in slideArray
	 * order; its size sets how many banner bitmaps are downloaded and whether the timer may move
	 * the pager (only above two).
	 */
	private ArrayList slidShowList=new ArrayList();
	private ArrayList<ImageView> showImages;
	/**
	 * Allocated by handler on message 1 with slidShowList.size() slots and filled by
	 * DownloadPicTask, one bitmap per index.
	 */
	private Bitmap[] homeGalleryBitmaps;
	private Handler hand;
	private ScheduledExecutorService executor;
	private int lastVisibleIndex;
	private JSONArray slideArray = new JSONArray();
	/**
	 * Last selected banner page, whose dot is reset to normal on the next page change.
	 */
	private int oldPosition = 0;
	private TextView title;
	private String[] titles ;

	private ArrayList<ImageView> dots;
	/**
	 * Volatile because the timer thread steps it and the page listener sets it on the UI side; the
	 * timer walks it 0, 1, 2, 0.
	 */
	private volatile int currentItem = 0;
	private MyViewPager viewPager;
	MyViewPagerAdapter viewPagerAdapter;
	public AccessoryListViewAdapter(Context context,
			List<Accessory> accessories) {

		this.context = context;
		this.accessories = accessories;

		// Main accessory images fade in over 300 ms; options2 below differs only in drawing
		// avatars with corners of radius 60.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
        options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(60)).build();
		// Field initializers, including handler and timeFlag, run before this body, so the timer
		// task can post to handler from its first run. The task first fires 5 s after construction
		// and then every 5 s.
		timeTaks = new ImageTimerTask();
        autoGallery = new Timer();
        autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
        // Every 1.5 s, while timeFlag is false, this thread sets timeTaks.timeCondition and wakes
        // any run blocked in its wait loop, then sets timeFlag to true; it holds the timeTaks lock
        // because notifyAll requires it.
        timeThread = new Thread() {
            @Override
            public void run() {
                while(!isExit) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    synchronized(timeTaks) {
                        if(!timeFlag) {
                            timeTaks.timeCondition = true;
                            timeTaks.notifyAll();
                        }
                    }
                    timeFlag = true;
                }

            }
        };
        timeThread.start();

	}
	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}

	@Override
	public int getCount() {
		// The banner and function rows come first, so an empty list still yields two rows.
		return accessories.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// The two header rows hold no accessory; accessory i is drawn at row i + 2.
		return position > 1 ? accessories.get(position - 2) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is the banner, row 1 the function row, every row from 2 on an accessory; a
		// negative position keeps TYPE_1.
		int type = TYPE_1;
		if (position == 0) {
			type = TYPE_1;
		} else if (position == 1) {
			type = TYPE_2;
		} else if (position > 1) {
			type = TYPE_3;
		}
		return type;

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = LayoutInflater.from(context);
		int type = getItemViewType(position);
		viewHolder1 holder1 = null;

		viewHolder2 holder2 = null;

		viewHolder3 holder3 = null;

		// The holder classes carry no fields, so tags read here go unused; child views are looked
		// up again by id on every bind below.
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
			}

		} else {
			switch (type) {
			case TYPE_1:
				holder1 = new viewHolder1();
                // The banner view is kept in slidebanner because initViewPagerData and the pager
                // adapter look up its dots, title and pager after the slideshow data loads, which
                // getSlidHowBitmap starts here; each newly inflated banner row starts another
                // fetch and replaces slidebanner.
                slidebanner = (View)inflater.inflate(R.layout.slideshow, parent, false);
                
                getSlidHowBitmap();
                convertView = slidebanner;
                convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new viewHolder2();
				
				convertView = inflater.inflate(R.layout.function, parent, false);
				TextView findlistBnt = (TextView) convertView.findViewById(R.id.function_1);
				findlistBnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent findlistIntent = new Intent(context,FindListActivity.class);
						context.startActivity(findlistIntent);
					}
				});
				
				TextView func3Bnt = (TextView) convertView.findViewById(R.id.function_3);
				func3Bnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent shopinstent = new Intent(context,WebActivity.class);
						// Opens WebActivity on a fixed shop address, with the page title passed as
						// an extra.
						String shopurl = "http://shop.example/item";
						shopinstent.putExtra("url", shopurl);
						shopinstent.putExtra("title", "好物推荐");
						context.startActivity(shopinstent);
					}
				});



                TextView func4Bnt = (TextView) convertView.findViewById(R.id.function_4);
                func4Bnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent toolIntent = new Intent(context,WebActivity.class);
                        // The tools page address carries the current user's id from the UserModel
                        // singleton.
                        String toolurl = MyGlobel.server + "/iosapi/API_ANTOOLS.php?userid=" + UserModel.getInstance().getUserid();
                        toolIntent.putExtra("url", toolurl);
                        toolIntent.putExtra("title", "魔镜工具");
                        context.startActivity(toolIntent);
                    }
                });


                TextView func5Bnt = (TextView) convertView.findViewById(R.id.function_5);
                func5Bnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent findhomeintent = new Intent(context,FindHomeActivity.class);
                        context.startActivity(findhomeintent);
                    }
                });

				convertView.setTag(holder2);

				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.listview_club, parent,
						false);
				// holder3 is still null on this path, so an accessory row's tag is null.
				convertView.setTag(holder3);
				break;

			}
		}
		
		switch (type) {
		case TYPE_2:
		
			break;
		case TYPE_3:
			// Shifts past the two header rows; row 2 shows accessories.get(0).
			int dataIndex = position - 2;
			Button foucsbnt = (Button) convertView.findViewById(R.id.focus_bnt);
			// isfocus 1 passes 0 to handFocus, any other value passes 1.
			if (accessories.get(dataIndex).getIsfocus() == 1) {
				Util.getInstance().handFocus(foucsbnt, 0);
			} else {
				Util.getInstance().handFocus(foucsbnt, 1);
			}

			// A new listener is bound on each call so a recycled row acts on the accessory it now
			// shows; mode 2 is the follow action, mode 1 on the avatar below opens the author
			// page.
			MyListener myListener = new MyListener(2, dataIndex);
			
			foucsbnt.setOnClickListener(myListener);

			ImageView avatarimg = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			
			TextView viewcountTextView = (TextView) convertView.findViewById(R.id.viewcount_textView1);
			viewcountTextView.setText(accessories.get(dataIndex).getViewcount() + "");
			
			TextView replycountTextView = (TextView) convertView.findViewById(R.id.replycount_textView);
			replycountTextView.setText(accessories.get(dataIndex).getReplycount() + "");
			
			TextView goodcountTextView = (TextView) convertView.findViewById(R.id.goodcount_textView);
			goodcountTextView.setText(accessories.get(dataIndex).getGoodcount() + "");
			
			// Avatars use options2 for rounded corners; the main image below uses the fade-in
			// options.
			UIApplication.imageLoader.displayImage(accessories.get(dataIndex).getAvatar(), avatarimg, options2);

			TextView nametext = (TextView) convertView
					.findViewById(R.id.name_textView);
			nametext.setText(accessories.get(dataIndex).getAuthorname());

			MyListener avatarListener = new MyListener(1, dataIndex);
			avatarimg.setOnClickListener(avatarListener);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.main_listview_image);
			UIApplication.imageLoader.displayImage(accessories.get(dataIndex).getAccessoryUrl(), imageView, options);
			
			TextView accessorynametext = (TextView) convertView.findViewById(R.id.main_listview_text_accessory_name);
			accessorynametext.setText(accessories.get(dataIndex).getAccessoryName());
			ImageView playbnt = (ImageView) convertView.findViewById(R.id.list_play_bnt);
			// The play button is visible only when the video URL is longer than 10 characters.
			if(accessories.get(dataIndex).getVideourl().length() > 10){
				playbnt.setVisibility(View.VISIBLE);
			} else {
				playbnt.setVisibility(View.GONE);
			}
			break;
			}
		
		return convertView;
	}
	
	/**
	 * Returns a min by min ARGB bitmap: a circle of diameter min is drawn first, then SRC_IN keeps
	 * source pixels only where that circle is opaque. The source is drawn unscaled at the origin,
	 * so for a 200 px source and min 100 only its top-left 100 by 100 area shows.
	 */
	private Bitmap createCircleImage(Bitmap source, int min)
    {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN
         */
       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }
	private void getSlidHowBitmap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This network call runs off the UI thread. A null result leaves slidShowList
				// unchanged, and the handler is still signalled; an answer that does not parse
				// signals nothing.
				String json = new DataFromURL().datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_HEADLINE.php?upid=36");
				try {
					jsonData(json);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				// Sent after jsonData returns, so handler reads the slidShowList and picUrlArr
				// that call left behind.
				Message msg = handler.obtainMessage();// 设置动作代码
				msg.what = 1;// 代表调用下载图片的动作
				handler.sendMessage(msg);

			}

		}).start();
	}

	/**
	 * Runs on the looper of the thread that built the adapter. Message 1 starts the bitmap
	 * download, 2 moves the pager to currentItem, 3 builds the pager from the downloaded
	 * ImageViews.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				homeGalleryBitmaps = new Bitmap[slidShowList.size()];
				new Thread(new DownloadPicTask(picUrlArr, context)).start();
				
				break;
			case 2:
				// The timer has already stepped currentItem, so a message sent while on page 0
				// moves the pager to page 1.
				if (slidShowList.size() > 2) {
					if (viewPager != null) {
						viewPager.setCurrentItem(currentItem);
					}
				}
				break;
			case 3:
				
				initViewPagerData((ArrayList<ImageView>) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	 /**
	  * Downloads one bitmap per slideshow entry in index order, wraps each in a FIT_XY ImageView
	  * and hands the list to handler as message 3; homeGalleryBitmaps and picUrl need at least
	  * slidShowList.size() slots.
	  */
	 private class DownloadPicTask implements Runnable {

	        private String[] picUrl;
	        private Context context;

	        public DownloadPicTask(String[] picUrl, Context context) {
	            this.picUrl = picUrl;
	            this.context = context;
	        }

	        @Override
	        public void run() {
	            for (int i = 0; i < slidShowList.size(); i++) {

	                homeGalleryBitmaps[i] = ImageUtil.getBitmap(context.getApplicationContext(), picUrl[i]);
	            }

	            // The pager adapter reads this field directly; the same list also travels as the
	            // object of message 3.
	            showImages = new ArrayList<ImageView>();
                
	            for (int i = 0; i < homeGalleryBitmaps.length; i++) {

	            	 ImageView imageView = new ImageView(context);
	                 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	                 imageView.setImageBitmap(homeGalleryBitmaps[i]);
	                 showImages.add(imageView);
	            }
	            
	            System.out.println("showImages11111-->" + String.valueOf(showImages));
	            Message msg = handler.obtainMessage();// 设置动作代码
				msg.what = 3;
				msg.obj = showImages;
				handler.sendMessage(msg);
	        }
	    }
	 /**
	  * Runs on handler's thread once the images exist. It finds dots, title and pager inside
	  * slidebanner, so a banner row must have been inflated first.
	  */
	 private void initViewPagerData(ArrayList<ImageView> showImages) {
		 
		 // Only the length and first entry of titles are used: that many dots are made visible,
		 // and titles[0] shows until a slideArray title replaces it.
		 titles = new String[] {"双眼皮怎么画眼线|烟熏妆怎么画", "椭圆脸适合剪什么短发", "新手怎样清爽化妆"};
		    dots = new ArrayList<ImageView>();
		  
            // Exactly three dot views are collected, so titles may hold at most three entries or
            // the visibility loop runs past dots.
            dots.add((ImageView)slidebanner.findViewById(R.id.dot_0));
            dots.add((ImageView)slidebanner.findViewById(R.id.dot_1));
            dots.add((ImageView)slidebanner.findViewById(R.id.dot_2));
            System.out.println("showImages -->"+showImages);
            for (int i = 0; i< titles.length;i++)
            {
            	dots.get(i).setVisibility(View.VISIBLE); 
            	   
            }
            
			title = (TextView)slidebanner.findViewById(R.id.tex_News_Title);
			title.setText(titles[0]);
			
			viewPager = (MyViewPager)slidebanner.findViewById(R.id.vp);
			
			// A new adapter is made each time message 3 arrives, so a repeated fetch rebuilds the
			// pages.
			viewPagerAdapter = new MyViewPagerAdapter();
			viewPager.setAdapter(viewPagerAdapter);
	        viewPagerAdapter.notifyDataSetChanged();
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    	  @Override
	  	              
	    	  public void onPageSelected(int position) {
					  
					  try {
						// Page titles come from slideArray at the image's index; a missing entry
						// or title key only prints the exception.
						JSONObject o = (JSONObject)slideArray.get(position);
						title.setText(o.getString("title"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					  
					// The new dot is marked before the old one is cleared. When position equals
					// oldPosition, that dot ends up normal. Pages past the last dot mark none.
					if (position < dots.size())
						dots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);  
					if (oldPosition < dots.size())
						dots.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_normal);  
                    oldPosition = position;  
                    // currentItem follows manual swipes too, so the timer steps on from the page
                    // the user chose.
                    currentItem = position;
				}
			
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
			
    		@Override
    		public void onPageScrollStateChanged(int state) {
				
			}

	    });
	    
	    // A single tap on the pager opens the slide last selected, read from currentItem.
	    viewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener(){
	    	 @Override
	         public void onSingleTouch(View v) {
	         handleClickBanner(currentItem);
	     }
	    });
	    
	    
	 }
	 
	 public ImageTimerTask timeTaks;

	 /**
	  * Opens VideoDetailActivity when the slide's videourl is longer than 5 characters, otherwise
	  * NewsInActivity, passing slide fields as string extras; the keys viewtimes, replytimes,
	  * goodtimes and username become viewcount, replycount, goodcount and authorname. An
	  * out-of-range position or any missing key prints the exception and opens no screen.
	  */
	 public void handleClickBanner(int position)
	 {
		   try {
			JSONObject o = (JSONObject)slideArray.get(position);
			Intent myAccessoryintent;
			if(o.getString("videourl").length() > 5){
				myAccessoryintent = new Intent(context, VideoDetailActivity.class);
			} else {
				myAccessoryintent = new Intent(context, NewsInActivity.class);
			}
			myAccessoryintent.putExtra("artid", o.getString("artid"));
		    myAccessoryintent.putExtra("title", o.getString("title"));
		    myAccessoryintent.putExtra("authorname", o.getString("username"));
		    myAccessoryintent.putExtra("authorid", "" + o.getString("authorid"));
		    myAccessoryintent.putExtra("imgurl", o.getString("imgsrc"));
		    myAccessoryintent.putExtra("avatar", o.getString("avatar"));
		    myAccessoryintent.putExtra("videourl", o.getString("videourl"));
			myAccessoryintent.putExtra("videotime", o.getString("videotime"));
		    myAccessoryintent.putExtra("isvip", o.getString("isvip"));
		    myAccessoryintent.putExtra("isfocus", o.getString("isfocus"));
		    myAccessoryintent.putExtra("viewcount", o.getString("viewtimes"));
			myAccessoryintent.putExtra("replycount", o.getString("replytimes"));
			myAccessoryintent.putExtra("goodcount", o.getString("goodtimes"));

			context.startActivity(myAccessoryintent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * timeThread reads this every 1.5 s; only while it is false does that thread wake the timer
	  * task, and it then sets it back to true.
	  */
	 public boolean timeFlag = true;
     private volatile boolean isExit = false;
     private Thread timeThread = null;
     private Timer autoGallery;

     /** Ends the auto-advance timer and timeThread; AccessoryFrament calls it when it is destroyed. */
     public void stopTimer() {
         autoGallery.cancel();
         // timeThread sees isExit only after its current 1.5 s sleep, so it may run one more pass.
         isExit = true;
     }
     
	/**
	 * Each run waits while timeCondition is false, then posts message 2 and steps currentItem
	 * through 0, 1, 2 and back to 0.
	 */
	class ImageTimerTask extends TimerTask{
		public volatile boolean timeCondition = true;
		@Override
		public void run() {
        synchronized(this) {
            // Sleeps 100 ms and then waits; timeThread sets timeCondition and calls notifyAll
            // under this same lock to end the wait.
            while(!timeCondition) {
                try {
                    Thread.sleep(100);
                    this.wait();
                } catch(InterruptedException e) {
                    Thread.interrupted();
                }
            }
        }
		try{
            Message msg = new Message();
            Bundle data = new Bundle();
            // The bundle records the page before the step, but handler moves the pager to the
            // stepped currentItem; for example pos 2 is sent and the pager goes to page 0.
            data.putInt("pos", currentItem);
            if(currentItem < 2) {
                currentItem++;
            } else {
                currentItem = 0;
            }
            msg.setData(data);
            msg.what = 2;
            handler.sendMessage(msg);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return ;
		}
	}
	 
	/**
	 * Loads the main image of accessories[index] off the UI thread; imageView must be set before
	 * execute, and the result is kept on the accessory as a SoftReference.
	 */
	class MyAsyncTask extends AsyncTask<Integer, String, Bitmap>
	{
		ImageView imageView = null;
		String imgurl;
		int index = 0;
		@Override
		protected Bitmap doInBackground(Integer... params) {
			index = params[0];
			return new GetBitmapUtil().getBitmapByUrl(accessories.get(index).getAccessoryUrl());
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// 继承自ui线程
			accessories.get(index).setAccessoryPhoto(new SoftReference<Bitmap>(result));
			
			System.out.println(imageView.getTag().toString() + "   " + accessories.get(index).getAccessoryUrl());
			// The image is applied only while the view's tag still equals this accessory's URL; a
			// view rebound to another row in the meantime keeps its own image.
			if(imageView.getTag().toString().equals(accessories.get(index).getAccessoryUrl())){
				imageView.setImageBitmap(accessories.get(index).getAccessoryPhoto().get());
			} else {
				System.out.println("error");
			}
		}
	}
	
	/**
	 * Loads imgurl into imageView, both of which must be set before execute; a null bitmap leaves
	 * the view unchanged.
	 */
	class MyAsyncTask2 extends AsyncTask<Integer, String, Bitmap>
	{
		ImageView imageView = null;
		String imgurl;
		int index = 0;
		@Override
		protected Bitmap doInBackground(Integer... params) {
			index = params[0];
			return new GetBitmapUtil().getBitmapByUrl(imgurl);
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// 继承自ui线程
			if(result != null)	
				imageView.setImageBitmap(result);
			
		}
	}

	class viewHolder1 {

	}

	class viewHolder2 {

	}

	class viewHolder3 {

	}

	/**
	 * Mode 1 opens the author's home page with a uid extra; any other mode is the follow button,
	 * which first sends a user that vaildUser2 rejects to LoginActivity.
	 */
	public class MyListener implements View.OnClickListener {

		int mPosition;

		int model;

		public MyListener(int inmodel, int inPosition) {
			mPosition = inPosition;
			model = inmodel;
		}

		@Override
		public void onClick(final View v) {
			if (model == 1) {

				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid",
						accessories.get(mPosition).getAuthorid() + "");
				context.startActivity(intent);
			} else {
				if (!Util.getInstance().vaildUser2(context)) {
					context.startActivity(new Intent(context, LoginActivity.class));
					return;
				}

				Button focusbnt = (Button) v;
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("authorid",
						accessories.get(mPosition).getAuthorid() + "");
				// The follow request is handed to Util with the pressed button, action code 3 and
				// an intent carrying authorid.
				Util.getInstance().postFunctionAction(context, focusbnt,
						null, null, 3, intent);

			}
		}

	};

	/**
	 * Serves the prebuilt ImageViews in showImages by position: instantiateItem adds that view and
	 * returns it as the page key, isViewFromObject matches by identity, and destroyItem removes
	 * the same view.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
			private boolean scrollable = true;
			@Override
			public int getCount() {
				return showImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(showImages.get(position));
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				
				container.addView(showImages.get(position));
				 
				// The title view is found again in slidebanner and set from slideArray at this
				// page's index.
				title = (TextView)slidebanner.findViewById(R.id.tex_News_Title);
				 try {
					JSONObject o = (JSONObject)slideArray.get(position);
					title.setText(o.getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Tapping a page's image opens that slide through handleClickBanner with its own
				// position.
				showImages.get(position).setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						handleClickBanner(position);
					}
				});
				return showImages.get(position);
			}
			
    }
	    /**
	     * Array copy of slidShowList, passed to DownloadPicTask.
	     */
	    private String[] picUrlArr;
	    /**
	     * slideArray is replaced and slidShowList is refilled with every imgsrc in ArticleList, so
	     * a repeated fetch keeps both in step.
	     */
	    private void jsonData(String json) throws JSONException {

			// A null answer changes nothing. A missing imgsrc at entry i throws after slideArray
			// is replaced and slidShowList holds only entries before i, while picUrlArr keeps its
			// old value; at i = 2, two URLs remain.
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonAry = (JSONArray) jsonObj.get("ArticleList");
				slideArray  = jsonAry;
				slidShowList.clear();
				for (int i = 0; i < jsonAry.length(); i++) {
					/* 从JSONArray 中得到第 i 个 JSONObject */

					JSONObject jsonObjc = (JSONObject) jsonAry.get(i);

					String imgUrl = jsonObjc.getString("imgsrc");
					slidShowList.add(imgUrl);

				}
				
				// Filled in the same order as slidShowList, so picUrlArr[i], slidShowList[i] and
				// slideArray[i] describe the same slide.
				picUrlArr = new String[slidShowList.size()];// 定义picUrlArr一维数组,并确定大小
				for (int i = 0; i < slidShowList.size(); i++) {
					picUrlArr[i] = (String) slidShowList.get(i);

				}
				System.out.println("picUrlArr -->"+picUrlArr);
				System.out.println("slidShowList -->"+slidShowList);

			}

			
		}
	    /**
	     * Set when a banner row is inflated; the setup that runs on handler's thread reads its
	     * child views.
	     */
	    private View slidebanner;
	    
}

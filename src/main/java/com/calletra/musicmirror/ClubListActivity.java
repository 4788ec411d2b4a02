/*
 * Shows a news list beneath an auto-advancing image slideshow, and opens NewsInActivity with an
 * artid and title when an article or a slide is tapped. onCreate shows a spinner and starts two
 * fetch threads, one for slide URLs and one for articles, and each reports to the main-thread
 * handler by message code. Code 1 starts DownloadPicTask, whose images come back as code 3 to
 * build the pager and dismiss the spinner. Code 4 fills the list with a first batch of articles.
 * Between onStart and onStop a scheduled executor posts code 2 every two seconds to advance the
 * pager.
 */
package com.calletra.musicmirror;

import core.globel.MyGlobel;
import Utils.DataFromURL;
import Utils.ImageUtil;

import adapter.NewsAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import data.NewsDatas;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list scrolling, list item taps, and clicks on the back button and
 * the load-more text.
 */
public class ClubListActivity extends Activity implements AbsListView.OnScrollListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backBtn;
	private ListView lv_News;
	private NewsAdapter newsAdapter;// ListView适配器
	private ArrayList<NewsDatas> list;// 显示数据的全局变量
	private TextView bt;
	private LinearLayout linear_bg;// 进度条
	private View moreView;// 加载更多
	private int lastVisibleIndex;// 最后一个Item
	private Handler hand;
	/**
	 * Set to 20 in findViewById, then replaced with the number of parsed articles when message 4
	 * arrives; loadMoreDate and onScroll compare against it.
	 */
	private int MaxDateNum;// 当前数据集合中总共有多少数据
	/**
	 * Every parsed article, written on the article fetch thread; list holds a prefix of it in the
	 * same order, which lets onItemClick index it by list position.
	 */
	private ArrayList<NewsDatas> newDataList;// 提供的数据
	private NewsDatas newsDatas;// 实体对象
	private ViewPager viewPager;
	/**
	 * Filled by index in DownloadPicTask, so message 1 sizes it to the slide count before that
	 * thread starts.
	 */
	private Bitmap[] homeGalleryBitmaps;
	private TextView title;// 标题栏对象
	private ArrayList<ImageView> dots; // 存放指示点
	private ProgressDialog mpDialog;
	private String[] titles;
	private String[] picUrlArr;
	private ArrayList<ImageView> showImages;
	MyViewPagerAdapter viewPagerAdapter;

	/**
	 * Image URL strings of at most four slides; it is emptied when parsing fails, so later loops
	 * over it run zero times.
	 */
	private ArrayList slidShowList = new ArrayList();
	/**
	 * The whole parsed slide array, kept so a pager position can look up its slide's artid.
	 */
	private JSONArray slideArray;

	/**
	 * Created while the activity is constructed, so it runs on the main thread; background threads
	 * hand their results here by code: 1 slide URLs parsed, 2 advance the pager, 3 slide images
	 * built, 4 articles parsed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				homeGalleryBitmaps = new Bitmap[slidShowList.size()];
				new Thread(new DownloadPicTask(picUrlArr,
						ClubListActivity.this)).start();
				break;
			case 2:
				viewPager.setCurrentItem(currentItem);
				break;
			case 3:
				initViewPagerData((ArrayList<ImageView>) msg.obj);
				// The spinner is dismissed only here, after the slides, and the field is nulled so
				// createDialog would build a fresh one.
				if (mpDialog != null) {
					mpDialog.dismiss();
					mpDialog = null;
				}

				break;
			case 4:
				// The object is null when parsing failed before newDataList was first created, and
				// that case is reported as having no network.
				if (msg.obj == null) {
					Toast.makeText(ClubListActivity.this, "无网络",
							Toast.LENGTH_SHORT).show();
				} else {
					list = new ArrayList<NewsDatas>();
					// Copies the first 20 parsed articles, or all of them when fewer; load more
					// adds the rest up to MaxDateNum.
					MaxDateNum = ((ArrayList<NewsDatas>) msg.obj).size();
					for (int i = 0; i < 20 && i < MaxDateNum; i++) {
						list.add(((ArrayList<NewsDatas>) msg.obj).get(i));
					}
					newsAdapter = new NewsAdapter(ClubListActivity.this, list);
					lv_News.addFooterView(moreView);// 注意必要在为listView设置Adapter之前
					lv_News.setAdapter(newsAdapter);
				}

				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 将标题栏去掉
		setContentView(R.layout.activity_club_list);
		createDialog();
		// The fetch threads start before the views are looked up; their results still find lv_News
		// and moreView, because the handler runs them on this thread only after onCreate returns.
		getSlidHowBitmap();
		getListViewData();
		findViewById();
		setListener();
	}

	private void createDialog() {
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("");
			mpDialog.setMessage("正在获取数据...");
			mpDialog.show();
		}

	}

	/**
	 * Requests the article list in one call and always posts message 4 with whatever newDataList
	 * holds afterward, including after a parse error.
	 */
	private void getListViewData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each fetch thread keeps its answer in its own local, so neither reads or clears
				// the other's.
				String json = new DataFromURL()
						.datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page=1&num=200&categoryId=37");
				try {
					jsonDataList(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = newDataList;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Expects an object with an ArticleList array whose entries each have imgsrc, title, subtitle
	 * and an integer artid. A missing key throws JSONException and leaves newDataList with the
	 * entries parsed so far.
	 */
	private void jsonDataList(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		JSONArray jsonArray = (JSONArray) jsonData.get("ArticleList");
		newDataList = new ArrayList<NewsDatas>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// The newsDatas field is reused as scratch, but it gets a new object on each pass, so
			// the list entries stay distinct.
			newsDatas = new NewsDatas();
			JSONObject article = (JSONObject) jsonArray.get(i);
			newsDatas.setHeadId(article.getString("imgsrc"));
			newsDatas.setHeadName(article.getString("title"));
			newsDatas.setHeadInfo(article.getString("subtitle"));
			newsDatas.setArtid(article.getInt("artid"));
			newDataList.add(newsDatas);
		}

	}

	/**
	 * Posts message 1 even when fetching or parsing failed, so the spinner is still dismissed
	 * later through message 3.
	 */
	private void getSlidHowBitmap() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = new DataFromURL()
						.datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_HEADLINE.php?upid=36");
				try {
					jsonData(json);
				} catch (JSONException e) {
					e.printStackTrace();
					slidShowList.clear(); // picUrlArr was not built: no slides
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * With a null response nothing happens, leaving picUrlArr null and slidShowList empty.
	 * Otherwise URLs are appended to slidShowList without clearing it first.
	 */
	private void jsonData(String json) throws JSONException {
		String imgUrl;
		if (json != null) {
			JSONObject jsonData = new JSONObject(json);
			JSONArray jsonArray = (JSONArray) jsonData.get("SlidShow");
			slideArray = jsonArray;
			for (int i = 0; i < jsonArray.length() && i < 4; i++) { // four titles and four dots
				JSONObject slide = (JSONObject) jsonArray.get(i);
				imgUrl = slide.getString("imgsrc");
				slidShowList.add(imgUrl);
			}
			// Copies the URLs into an array of the same length, which DownloadPicTask indexes in
			// parallel with homeGalleryBitmaps.
			picUrlArr = new String[slidShowList.size()];
			for (int i = 0; i < slidShowList.size(); i++) {
				picUrlArr[i] = (String) slidShowList.get(i);
			}
			System.out.println("picUrlArr -->" + picUrlArr);
			System.out.println("slidShowList -->" + slidShowList);
		}

	}

	/** 该类为获取数据的子线程类 */
	private class DownloadPicTask implements Runnable {
		private String[] picUrl;
		private Context context;

		public DownloadPicTask(String[] picUrl, Context context) {
			this.picUrl = picUrl;
			this.context = context;
		}

		/**
		 * Downloads each slide bitmap in order on this thread, wraps each one in a FIT_XY
		 * ImageView and sends the list as message 3. With no slides both loops run zero times, and
		 * the empty list still reaches the handler.
		 */
		public void run() {
			for (int i = 0; i < slidShowList.size(); i++) {
				homeGalleryBitmaps[i] = ImageUtil.getBitmap(
						getApplicationContext(), picUrl[i]);
			}
			// showImages is replaced here before viewPager is set in message 3, so the executor's
			// null check on viewPager also guards this field.
			showImages = new ArrayList<ImageView>();
			for (int i = 0; i < homeGalleryBitmaps.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(homeGalleryBitmaps[i]);
				showImages.add(imageView);
			}
			System.out.println("showImages11111-->" + showImages);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = showImages;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Takes no arguments, so it overloads Activity.findViewById(int), which its body calls, rather
	 * than overriding it.
	 */
	private void findViewById() {
		backBtn = (ImageView) this.findViewById(R.id.img_new_backBtn);
		backBtn.setOnClickListener(this);
		// 加载更多
		MaxDateNum = 20;
		// Inflated without a parent; message 4 attaches it as the list footer.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (TextView) moreView.findViewById(R.id.bt_load);
		linear_bg = (LinearLayout) moreView.findViewById(R.id.linear_bg);
		// Used only to delay load-more by two seconds.
		hand = new Handler();
		lv_News = (ListView) this.findViewById(R.id.lv_News_Home);
		lv_News.setOnItemClickListener(this);
		lv_News.setCacheColorHint(0);
		


	}

	/**
	 * Must run after findViewById, which assigns lv_News and bt.
	 */
	private void setListener() {
		lv_News.setOnScrollListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_new_backBtn:
			finish();
			break;
		case R.id.bt_load:// 才加载更多数据
			// The progress row replaces the button for the two-second delay, and the button comes
			// back once loadMoreDate has run.
			linear_bg.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			hand.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoreDate();
					bt.setVisibility(View.VISIBLE);
					linear_bg.setVisibility(View.GONE);

					newsAdapter.notifyDataSetChanged();
				}
			}, 2000);

			break;

		}
	}

	// 加载更多数据
	private void loadMoreDate() {
		// 设置当前的list集合中总共有多少条数据
		int count = newsAdapter.getCount();
		// Example: with count 20 and MaxDateNum 35, 40 < 35 is false, so indexes 20 to 34 are
		// added; with MaxDateNum 60, indexes 20 to 39 are added.
		if (count + 20 < MaxDateNum) {// 未超过总数时加载20条，否则只加载到总数为止
			for (int i = count; i < count + 20; i++) {
				list.add(newDataList.get(i));
			}
		} else {
			for (int i = count; i < MaxDateNum; i++) {
				list.add(newDataList.get(i));
			}
		}
	}

	/**
	 * Rebuilt in each onStart, because a shut-down executor cannot schedule again.
	 */
	private ScheduledExecutorService executor; // 线程池
	private int oldPosition = 0; // 小点刚开始在第一个位置
	/**
	 * Written by the executor thread and by onPageSelected, and read by message 2 on the main
	 * thread.
	 */
	private int currentItem = 0; // 当前的页面位置

	/**
	 * Runs on each message 3. Titles are fixed strings in code rather than values from the slide
	 * data, and the four dots come from the layout by id.
	 */
	private void initViewPagerData(final ArrayList<ImageView> showImages) {
		titles = new String[] { "双眼皮怎么画眼线|烟熏妆怎么画",
				"椭圆脸适合剪什么短发", "新手怎样清爽化妆",
				"打造裸透质感的底妆技巧" };

		// 设置小点
		dots = new ArrayList<ImageView>();
		dots.add((ImageView) findViewById(R.id.dot_0));
		dots.add((ImageView) findViewById(R.id.dot_1));
		dots.add((ImageView) findViewById(R.id.dot_2));
		dots.add((ImageView) findViewById(R.id.dot_3));
		System.out.println("showImages -->" + showImages);

		// Four titles make four dots; jsonData keeps at most four slides, so a page index stays
		// within titles and dots in onPageSelected.
		for (int i = 0; i < titles.length; i++) { // 得到图片集图片数量，设置小点数量
			dots.get(i).setVisibility(View.VISIBLE);
		}

		title = (TextView) findViewById(R.id.tex_News_Title);
		title.setText(titles[0]); // 标题栏
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(viewPagerAdapter);

		viewPagerAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the focus mark from the old dot to the new one and syncs currentItem, so
				// auto-advance continues from a page the user swiped to.
				title.setText(titles[position]);
				dots.get(position).setBackgroundResource(
						R.drawable.ic_dot_focused);
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.ic_dot_normal);
				oldPosition = position;
				currentItem = position;
			}
		});

	}

	/**
	 * Each page is the ImageView itself, so instantiateItem returns the view and isViewFromObject
	 * compares by identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return showImages.size();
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
			// The click listener is set again each time a page is instantiated, and it captures
			// that page's final position.
			container.addView(showImages.get(position));
			// 事件接听，对应滑动到哪一项
			showImages.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClubListActivity.this,
							NewsInActivity.class);
					// The slide position indexes the slides, so slide N opens its own article.
					intent.putExtra("artid", slideArray.optJSONObject(position).optString("artid"));
					intent.putExtra("title", titles[position]);
					startActivity(intent);
				}
			});
			return showImages.get(position);
		}
	}

	@Override
	protected void onStart() { // 需要使轮播线程做周期性轮播，需要返回activity时，重新设置
		super.onStart();
		executor = Executors.newSingleThreadScheduledExecutor();
		// 每隔2秒从线程池里取出一条线程处理
		executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Wraps back to 0 after the last image; for example, with 4 images the sequence is
				// 1, 2, 3, 0. Until message 3 has built the pager, or without slides, a tick does
				// nothing.
				if (viewPager == null || showImages.isEmpty())
					return;
				currentItem = (currentItem + 1) % showImages.size();
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);

			}
		}, 2, 2, TimeUnit.SECONDS);
	}

	@Override
	protected void onStop() { // 在此之前，结束循环切换，避免线程空转(不可见实，线程依然做着轮播)
		super.onStop();
		// Stops further scheduled advances while the activity is not visible.
		executor.shutdown();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// Example: with MaxDateNum 35, a total of 36 rows means every article plus the footer is
		// shown, so the footer is dropped.
		if (totalItemCount == MaxDateNum + 1) {// 加入FooterView自身占用一行
			lv_News.removeFooterView(moreView);
			Toast.makeText(this, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
		}

	}

	// 当滑动状态改变时激发，scrollState有3个值：SCROLL_STATE_TOUCH_SCROLL（正在滚动）、
	// SCROLL_STATE_FLING（手指做了抛的动作（手指离开屏幕前，用力滑了一下））、SCROLL_STATE_IDLE(停止滚动）
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到新闻详情页
		Intent intent = new Intent(this, NewsInActivity.class);
		// Position indexes newDataList directly, because list is its prefix in the same order.
		intent.putExtra("artid", String.valueOf(newDataList.get(position).getArtid()));// 传artid
		intent.putExtra("title", newDataList.get(position).getHeadName());// 传title
		startActivity(intent);

	}

}

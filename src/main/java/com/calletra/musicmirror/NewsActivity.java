/*
 * Shows a news screen with an auto-advancing image slideshow on top and a paged list of article
 * titles below. onCreate shows a spinner and starts two worker threads that report to the
 * main-thread handler by message code. The slideshow thread parses image URLs and sends message 1,
 * which starts DownloadPicTask; that task posts message 3, which builds the ViewPager and closes
 * the spinner. The list thread posts message 4 with the parsed articles, of which the first 20 are
 * shown with a "load more" footer that appends 20 at a time. A scheduled executor, started in
 * onStart and shut down in onStop, sends message 2 every two seconds to advance the pager, and
 * tapping a slide or a row opens NewsInActivity with that article's id and title.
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

public class NewsActivity extends Activity implements AbsListView.OnScrollListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Spinner shown from onCreate until message 3 builds the pager; it is reset to null there so
	 * createDialog would create a new one.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Image URL strings, at most four, filled by jsonData on a worker thread; its size sets the
	 * bitmap array length and the download loop count.
	 */
	private ArrayList slidShowList = new ArrayList();
	/**
	 * The whole parsed SlidShow array, kept so a tapped slide can look up its artid by page
	 * position.
	 */
	private JSONArray slideArray;
	private NewsDatas newsDatas;
	/**
	 * Every parsed article, while list holds only the prefix shown so far; onItemClick and
	 * loadMoreDate index newDataList with positions from the shown list.
	 */
	private ArrayList<NewsDatas> newDataList;
	private ListView lv_News;
	private NewsAdapter newsAdapter;
	private ArrayList<NewsDatas> list;
	private View moreView;
	private TextView bt;
	/**
	 * Set to 20 in findViewById, then replaced by the fetched count in message 4; it bounds
	 * loadMoreDate and the end-of-data check in onScroll.
	 */
	private int MaxDateNum;
	private Handler hand;
	private LinearLayout linear_bg;
	private int lastVisibleIndex;// 存放屏幕滚动到底下的时候,最后item的ID
	private ImageView backBtn;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread: 1
	 * means slide URLs are ready, 2 advances the pager, 3 carries the built ImageViews, 4 carries
	 * the article list or null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sized before the download thread starts, because DownloadPicTask writes into it
				// by index.
				homeGalleryBitmaps = new Bitmap[slidShowList.size()];
				new Thread(new DownloadPicTask(picUrlArr, NewsActivity.this))
						.start();
				break;
			case 2:
				viewPager.setCurrentItem(currentItem);
				break;
			case 3:
				initViewPagerData((ArrayList<ImageView>) msg.obj);
				if (mpDialog != null) {
					mpDialog.dismiss();
					mpDialog = null;
				}
				break;
			case 4:
				if (msg.obj == null) {
					Toast.makeText(NewsActivity.this, "无网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					list = new ArrayList<NewsDatas>();
					// MaxDateNum becomes the number fetched; the first 20 entries, or all of them
					// when fewer, are shown.
					MaxDateNum = ((ArrayList<NewsDatas>) msg.obj).size();
					for (int i = 0; i < 20 && i < MaxDateNum; i++) {
						list.add(((ArrayList<NewsDatas>) msg.obj).get(i));
					}

					newsAdapter = new NewsAdapter(NewsActivity.this, list);
					// The footer goes in before setAdapter, which older ListView versions require.
					lv_News.addFooterView(moreView);
					lv_News.setAdapter(newsAdapter);

				}
				break;
			default:
				break;
			}
		}
	};

	private void createDialog() {
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("");
			mpDialog.setMessage("正在获取数据...");
			mpDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);

		createDialog();

		getSlidHowBitmap();

		getListViewData();

		findViewById();

		setListener();
	}

	/**
	 * Fetches up to 200 titles on a new thread and sends message 4 even if parsing threw, so the
	 * list path always reaches the handler.
	 */
	private void getListViewData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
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
	 * Each ArticleList element becomes one NewsDatas; a missing key throws and ends the loop,
	 * leaving the entries parsed so far in newDataList.
	 */
	private void jsonDataList(String json) throws JSONException {
		// no data: newDataList stays null and the handler reports no network
		if (json == null) {
			return;
		}
		JSONArray jsonArray;
		JSONObject jsonObject = new JSONObject(json);
		jsonArray = (JSONArray) jsonObject.get("ArticleList");
		newDataList = new ArrayList<NewsDatas>();
		for (int i = 0; i < jsonArray.length(); i++) {
			newsDatas = new NewsDatas();
			JSONObject o = (JSONObject) jsonArray.get(i);
			newsDatas.setHeadId(o.getString("imgsrc"));
			newsDatas.setHeadName(o.getString("title"));
			newsDatas.setHeadInfo(o.getString("subtitle"));
			newsDatas.setArtid(o.getInt("artid"));// 获取文章id
			newDataList.add(newsDatas);
		}
	}

	/**
	 * Message 1 is sent even after a parse error; with slidShowList empty the download loop
	 * fetches nothing and the pager gets no pages.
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

	private void jsonData(String json) throws JSONException {
		JSONObject jsonObject;
		JSONArray jsonArray;
		if (json != null) {
			jsonObject = new JSONObject(json);
			jsonArray = (JSONArray) jsonObject.get("SlidShow");
			slideArray = jsonArray;
			String imgUrl;
			for (int i = 0; i < jsonArray.length() && i < 4; i++) { // four titles and four dots
				JSONObject o = (JSONObject) jsonArray.get(i);
				imgUrl = o.getString("imgsrc");
				slidShowList.add(imgUrl);
			}
			// A String[] copy of slidShowList, handed to DownloadPicTask.
			picUrlArr = new String[slidShowList.size()];
			for (int i = 0; i < slidShowList.size(); i++) {
				picUrlArr[i] = (String) slidShowList.get(i);
			}
			System.out.println("picUrlArr -->" + picUrlArr);
			System.out.println("slidShowList -->" + slidShowList);
		}
	}

	private ViewPager viewPager;
	private ArrayList<ImageView> showImages;
	private TextView title;

	private String[] picUrlArr;
	private Bitmap[] homeGalleryBitmaps;
	private ArrayList<ImageView> dots;
	private String[] titles;
	private ScheduledExecutorService executor;
	MyViewPagerAdapter viewPagerAdapter;

	/**
	 * Runs on its own thread: fetches each URL with ImageUtil.getBitmap into homeGalleryBitmaps,
	 * wraps every bitmap in a stretched ImageView and posts the list as message 3.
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
			for (int i = 0; i < slidShowList.size(); i++)
				homeGalleryBitmaps[i] = ImageUtil.getBitmap(
						getApplicationContext(), picUrl[i]);
			// The ticker and the pager adapter both read this field once it is set here.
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
	 * oldPosition is the dot to unfocus on the next page change; currentItem is the page the
	 * ticker advances from.
	 */
	private int oldPosition = 0;
	private int currentItem = 0;

	/**
	 * Assumes four titles and four dots; jsonData keeps at most four slides. The page position
	 * indexes both titles and dots.
	 */
	private void initViewPagerData(ArrayList<ImageView> showImages) {

		titles = new String[] { "双眼皮怎么画眼线|烟熏妆怎么画", "椭圆脸适合剪什么短发",
				"新手怎样清爽化妆", "打造裸透质感的底妆技巧" };

		dots = new ArrayList<ImageView>();
		dots.add((ImageView) findViewById(R.id.dot_0));
		dots.add((ImageView) findViewById(R.id.dot_1));
		dots.add((ImageView) findViewById(R.id.dot_2));
		dots.add((ImageView) findViewById(R.id.dot_3));
		System.out.println("showImages -->" + showImages);
		// One dot per title, so all four dots are shown.
		for (int i = 0; i < titles.length; i++) {
			dots.get(i).setVisibility(View.VISIBLE);
		}
		title = (TextView) findViewById(R.id.tex_News_Title);

		title.setText(titles[0]);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(viewPagerAdapter);
		viewPagerAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				title.setText(titles[position]);
				// 把当前的点设置为选定中的
				dots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.ic_dot_normal);

				oldPosition = position;
				currentItem = position;
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new executor each onStart, since onStop shut the previous one down and a shut-down
		// executor takes no new tasks.
		executor = Executors.newSingleThreadScheduledExecutor();
		// 每隔多少秒。。。切换一个页面
		executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Wraps around. With 4 images, 3 goes to 0. The page change is posted to the
				// handler because setCurrentItem must run on the main thread. Until message 3 has
				// built the pager, or without slides, a tick does nothing.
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
	protected void onStop() {
		super.onStop();
		executor.shutdown();
	}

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
			// Only detaches the view; instantiateItem adds the same ImageView instance again, so
			// pages are reused rather than rebuilt.
			ImageView view = showImages.get(position);
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			ImageView imgView = showImages.get(position);
			container.addView(imgView);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsActivity.this,
							NewsInActivity.class);
					intent.putExtra("artid",
							slideArray.optJSONObject(position).optString("artid"));
					intent.putExtra("title", titles[position]);
					startActivity(intent);

				}
			});
			return imgView;
		}
	}

	private void findViewById() {
		backBtn = (ImageView) findViewById(R.id.img_new_backBtn);
		backBtn.setOnClickListener(this);
		// Placeholder until message 4 supplies the real article count.
		MaxDateNum = 20;// 在这里设置最多的模拟数据数
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
        bt = (TextView) moreView.findViewById(R.id.bt_load);
        linear_bg = (LinearLayout) moreView.findViewById(R.id.linear_bg);

        // Main-thread Handler used only to delay the load-more step.
        hand = new Handler();

        lv_News = (ListView) findViewById(R.id.lv_News_Home);
        lv_News.setOnItemClickListener(this);
        lv_News.setCacheColorHint(0);// 去掉滑动选中背景
	}

	private void setListener() {
		lv_News.setOnScrollListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_load:
			// 加载更多数据
			linear_bg.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);

			// The loading footer stays up for two seconds, then the rows are appended and the
			// adapter is refreshed.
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
		case R.id.img_new_backBtn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Appends the next 20 articles, or the remainder, taking the adapter count as the next index
	 * into newDataList. With 47 fetched: count 20 gives 40 < 47, adding 20..39; count 40 gives 60
	 * ≥ 47, adding 40..46.
	 */
	private void loadMoreDate() {// 加载更多数据
		int count = newsAdapter.getCount();
		if (count + 20 < MaxDateNum) {
			for (int i = count; i < count + 20; i++) {
				list.add(newDataList.get(i));
			}
		} else {
			for (int i = count; i < MaxDateNum; i++) {
				list.add(newDataList.get(i));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount includes the footer, so MaxDateNum rows plus 1 means every row is
		// loaded.
		if (totalItemCount == MaxDateNum + 1) {// 因为有一个footView了，所以要+1
			// With 47 articles this fires once 48 items, 47 rows plus the footer, are in the list.
			lv_News.removeFooterView(moreView);
			Toast.makeText(this, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NewsInActivity.class);
		// The row position indexes newDataList directly, as the list has no header rows.
		intent.putExtra("artid", String.valueOf(newDataList.get(position).getArtid()));
		intent.putExtra("title", newDataList.get(position).getHeadName());
		startActivity(intent);
	}
}

/*
 * Shows a pageable list of accessories and a banner slideshow above it. Pages come from
 * GetAccessoryService through MyAsyncTaskGetData, are appended to the shared accessories list and
 * handed to the adapter, while pull-to-refresh and load-more re-run the task after a 2 second
 * delay. The banner takes a separate path: a background thread fetches and parses the slide JSON,
 * `handler` message 1 starts DownloadPicTask, and message 3 hands the finished ImageViews back to
 * the UI thread for initViewPagerData and MyViewPagerAdapter. Taps on list rows or slides open
 * VideoDetailActivity or NewsInActivity with the item's fields as extras.
 */
package com.calletra.musicmirror.frament;

import Utils.DataFromURL;
import Utils.ImageUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.calletra.musicmirror.NewsInActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.VideoDetailActivity;
import com.calletra.musicmirror.adapter.AccessoryListViewAdapter;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoryFrament extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Backing list shared with the adapter and published to MyGlobel.accessories; refresh clears
     * it and every finished fetch appends to it.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    private XListView mListView;
    private AccessoryListViewAdapter accessoryListViewAdapter;
    private boolean isLoading = false;
    /**
     * Zero-based page index sent with each request; refresh resets it to 0 and load-more
     * increments it.
     */
    private int pageNow = 0;
    /**
     * Sent as the category id in every page request.
     */
    private int catid;

    /**
     * Image URLs gathered from the slide JSON, in slide order; its size also sizes
     * homeGalleryBitmaps.
     */
    private ArrayList slidShowList = new ArrayList();
    private Bitmap[] homeGalleryBitmaps;

    private ArrayList<ImageView> showImages;
    private String[] picUrlArr;
    private static int refreshCnt = 0;
    private JSONArray slideArray = new JSONArray();
    private ArrayList<String> items = new ArrayList<String>();
    private int start = 0;
    private Handler hand;
    private ArrayAdapter<String> mAdapter;
    private View footView;
    private int lastVisibleIndex;
    private Handler mHandler;
    private FragmentActivity activity;
    private ScheduledExecutorService executor;

    MyViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private String[] titles;
    private ArrayList<ImageView> dots;
    private TextView title;
    private ListView listView;

    //处理轮播图的下载、切换和显示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs on the looper of the thread that created the fragment, so worker threads post
            // here to touch views. Message 1 means slide URLs are parsed, 2 asks for a page
            // switch, and 3 carries the built ImageViews.
            switch (msg.what) {
                case 1://获取到网络数据，开启Thread去下载图片
                    // The bitmap array is sized before the download thread starts, because
                    // DownloadPicTask writes into it by index.
                    homeGalleryBitmaps = new Bitmap[slidShowList.size()];
                    new Thread(new DownloadPicTask(picUrlArr, activity)).start();
                    break;
                case 2:
                    // currentItem is kept in step by the page-change listener in
                    // initViewPagerData.
                    viewPager.setCurrentItem(currentItem);
                    break;
                case 3:
                    // The cast is safe because message 3 is only sent by DownloadPicTask with an
                    // ArrayList<ImageView>.
                    initViewPagerData((ArrayList<ImageView>) msg.obj);
                    break;
            }
        }
    };

    /**
     * Page whose dot is currently focused, so onPageSelected can reset it when another page is
     * chosen.
     */
    private int oldPosition = 0;
    private int currentItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frament_accessory, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner's timer and its thread would otherwise run on and hold the activity.
        if (accessoryListViewAdapter != null)
            accessoryListViewAdapter.stopTimer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // The list is looked up from the activity's view tree rather than this fragment's own
        // inflated view.
        mListView = (XListView) activity.findViewById(R.id.xListView);
        accessoryListViewAdapter = new AccessoryListViewAdapter(activity, accessories);
        // The first page is fetched once, starting here before the adapter is set.
        new MyAsyncTaskGetData().execute("");
        mListView.setAdapter(accessoryListViewAdapter);
        // Load-more stays off until the first page arrives and onPostExecute decides whether more
        // pages may exist.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mHandler = new Handler();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Row positions are offset by 3, so row 3 maps to accessories[0]. A video URL
                // longer than 5 characters opens the video screen; an empty URL opens the news
                // screen.
                if (accessories.get(position - 3).getVideourl().length() > 5) {
                    intent = new Intent(activity, VideoDetailActivity.class);
                } else {
                    intent = new Intent(activity, NewsInActivity.class);
                }

                // Numeric counts and the author id are sent as strings by concatenating them with
                // "".
                intent.putExtra("artid",accessories.get(position-3).getAccessoryID());
                intent.putExtra("title", accessories.get(position - 3).getAccessoryName());
                intent.putExtra("authorid", accessories.get(position - 3).getAuthorid() + "");

                intent.putExtra("authorname", accessories.get(position - 3).getAuthorname());
                intent.putExtra("imgurl", accessories.get(position - 3).getImgurl());
                intent.putExtra("avatar", accessories.get(position - 3).getAvatar());
                intent.putExtra("videourl", accessories.get(position - 3).getVideourl());
                intent.putExtra("videotime", accessories.get(position - 3).getVideotime());
                intent.putExtra("isvip", accessories.get(position - 3).getIsvip());
                intent.putExtra("isfocus", accessories.get(position - 3).getIsfocus());
                intent.putExtra("viewcount", accessories.get(position - 3).getViewcount() + "");
                intent.putExtra("replycount", accessories.get(position - 3).getReplycount() + "");
                intent.putExtra("goodcount", accessories.get(position - 3).getGoodcount() + "");
                startActivity(intent);
            }
        });

        Log.v("debug1", "--aacc---");
    }


    public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Accessory>> {
        @Override
        protected List<Accessory> doInBackground(String... params) {
            /*
            需要在子线程中处理的逻辑
             */
            Log.v("debug2", "--abccc---");

            // Runs off the UI thread and asks for page pageNow of the "recommend" list in category
            // catid.
            return new GetAccessoryService().getAccessories(pageNow, catid, "recommend", "");
        }

        @Override
        protected void onPostExecute(List<Accessory> tempAccessorys) {

            // Results are appended, not replaced, so load-more pages pile up after earlier ones
            // until a refresh clears the list.
            accessories.addAll(tempAccessorys);
            // Other screens read the same list object through MyGlobel, so later appends and
            // clears show up there too.
            MyGlobel.accessories = accessories;
            accessoryListViewAdapter.setAccessories(accessories);
            accessoryListViewAdapter.notifyDataSetChanged();
            // A short page means the server has no more items. For example, 12 results disable
            // load-more, while 20 leave it on for another page.
            if (tempAccessorys.size() < 20) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        }
    }


    public void loadData() {
        new MyAsyncTaskGetData().execute("");
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The reload is delayed 2 seconds on the UI-thread handler, so the clear and the new fetch
        // both happen on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is cleared before the fetch starts, so the refreshed page 0 replaces
                // the old rows instead of following them.
                accessories.clear();
                mListView.setPullLoadEnable(true);
                pageNow = 0;
                new MyAsyncTaskGetData().execute("");
                // onLoad runs right after the task is started, so the refresh header stops before
                // the new data has arrived.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request, so the first load-more asks for page 1.
                pageNow++;
                new MyAsyncTaskGetData().execute("");
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects a result Intent that carries extras with a "name" string, which is only logged
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        //获取数据
        Log.v("--xxx--", data.getExtras().getString("name"));
        System.out.print("--abc---" + data.getStringExtra("name"));
    }

    public class CallbackHolder {
        private String name = "sample_user";
        private interfaceOBJ callback;

        /**
         * The callback is stored and then invoked at once with a fixed message; the name argument
         * is not kept.
         */
        public void setCallBack(String name, interfaceOBJ callback) {
            this.callback = callback;
            callback.callBackByTel("i want money");
        }
    }

    /**
     * Single-method callback that CallbackHolder.setCallBack calls with a string.
     */
    public interface interfaceOBJ {
        void callBackByTel(String theObject);
    }

    /**
     * 获取主页轮播图信息，并根据url访问获取图片
     */
    private void getSlidHowBitmap() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network I/O runs on this new thread, because the UI thread must not block on it.
                String json = new DataFromURL().datafromUrl(MyGlobel.server + "/iosapi/API_NEWS_HEADLINE.php?upid=36");
                try {
                    jsonData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Message 1 is sent even when parsing failed or the response was null; the
                // download then works from whatever URLs slidShowList already holds.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    //根据图片的url地址去网络获取图片URL，通过Bitmap展示
    private class DownloadPicTask implements Runnable {
        private String[] picUrl;
        private Context context;

        public DownloadPicTask(String[] picUrl, Context context) {
            this.picUrl = picUrl;
            this.context = context;
        }

        /**
         * Downloads each slide bitmap in turn, wraps each one in an ImageView, stores the list in
         * the showImages field and posts it as message 3. The adapter reads that field.
         */
        public void run() {
            //参数是个String数组，里面包含了每个文件的下载地址
            //循环下载图片文件
            for (int i = 0; i < slidShowList.size(); i++) {
                //调用ImageUtil.getBitmap方法获取图片文件
                homeGalleryBitmaps[i] = ImageUtil.getBitmap(activity.getApplicationContext(), picUrl[i]);
            }

            //把获取的图片add到存储图片的数组

            showImages = new ArrayList<ImageView>();

            // Walks homeGalleryBitmaps, which message 1 sized to match slidShowList, so each URL
            // yields exactly one ImageView.
            for (int i = 0; i < homeGalleryBitmaps.length; i++) {
                ImageView image = new ImageView(context);

                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(homeGalleryBitmaps[i]);

                showImages.add(image);
            }
            System.out.println("showImages11111-->" + showImages);
            //将数据集传递给主线程，让Handler做界面的更新操作
            Message msg = handler.obtainMessage();
            // Views are built here, but they are only attached to the ViewPager on the UI thread,
            // through the handler.
            msg.what = 3;
            msg.obj = showImages;
            handler.sendMessage(msg);


        }
    }


    /**
     * 初始化数据
     */
    private void initViewPagerData(ArrayList<ImageView> showImages) {
        // These four captions only supply the first heading; after that, page titles come from
        // slideArray.
        titles = new String[]{"双眼皮怎么画眼线|烟熏妆怎么画", "椭圆脸适合剪什么短发", "新手怎样清爽化妆", "打造裸透质感的底妆技巧"};

        dots = new ArrayList<ImageView>();
        dots.add((ImageView) activity.findViewById(R.id.dot_0));
        dots.add((ImageView) activity.findViewById(R.id.dot_1));
        dots.add((ImageView) activity.findViewById(R.id.dot_2));
        dots.add((ImageView) activity.findViewById(R.id.dot_3));
        System.out.println("showImages -->" + showImages);

        // 初始化数据
        for (int i = 0; i < titles.length; i++) {
            // Shows one dot per caption, which is four.
            dots.get(i).setVisibility(View.VISIBLE);
        }

        title = (TextView) activity.findViewById(R.id.tex_News_Title);
        title.setText(titles[0]);

        viewPager = (ViewPager) activity.findViewById(R.id.vp);

        // The adapter reads the showImages field that DownloadPicTask filled, not this method's
        // parameter.
        viewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();

        //设置ViewPager的滑动监听，主要是设置点点的背景颜色的改变
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                //设置标题的变化

                JSONObject jsonObject = null;


                try {
                    // The caption comes from the parsed slide at the same index. A missing entry
                    // or key is logged and leaves the old text.
                    jsonObject = (JSONObject) slideArray.get(position);
                    title.setText(jsonObject.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //图片变化时，点点的状态也要发生变化
                dots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);
                // The new dot is focused first and the previous one reset afterward; oldPosition
                // then moves to the new page.
                dots.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_normal);

                oldPosition = position;
                // Stored so handler message 2 can return the pager to this page.
                currentItem = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });


    }

    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per downloaded ImageView.
            return showImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the same ImageView instance that instantiateItem added for this position.
            container.removeView(showImages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      final int position) {
            // The pager reuses the prebuilt ImageView at this index, and the caption is reset to
            // that slide's title.
            container.addView(showImages.get(position));
            title = (TextView) activity.findViewById(R.id.tex_News_Title);

            JSONObject jsonObject = null;

            try {
                jsonObject = (JSONObject) slideArray.get(position);
                title.setText(jsonObject.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showImages.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (JSONObject) slideArray.get(position);
                        Intent intent = null;
                        // The same rule as the list applies: a video URL longer than 5 characters
                        // opens VideoDetailActivity, otherwise NewsInActivity.
                        if (jsonObject.getString("videourl").length() > 5) {
                            intent = new Intent(activity, VideoDetailActivity.class);
                        } else {
                            intent = new Intent(activity, NewsInActivity.class);
                        }

                        // Slide JSON keys are renamed to the extras the list uses, for example
                        // username becomes authorname and viewtimes becomes viewcount.
                        intent.putExtra("artid", jsonObject.getString("artid"));
                        intent.putExtra("title", jsonObject.getString("title"));

                        intent.putExtra("authorname", jsonObject.getString("username"));
                        intent.putExtra("imgurl", jsonObject.getString("imgsrc"));
                        intent.putExtra("avatar", jsonObject.getString("avatar"));
                        intent.putExtra("videourl", jsonObject.getString("videourl"));
                        intent.putExtra("videotime", jsonObject.getString("videotime"));
                        intent.putExtra("isvip", jsonObject.getString("isvip"));
                        intent.putExtra("isfocus", jsonObject.getString("isfocus"));
                        intent.putExtra("viewcount", jsonObject.getString("viewtimes"));
                        intent.putExtra("replycount", jsonObject.getString("replytimes"));
                        intent.putExtra("goodcount", jsonObject.getString("goodtimes"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        // If any key is missing, the exception skips startActivity, so the tap
                        // does nothing.
                        e.printStackTrace();
                    }
                }
            });
            return showImages.get(position);
        }
    }


    private void jsonData(String json) throws JSONException {
        // A null answer skips parsing, leaving slidShowList and picUrlArr as they were.
        if (json != null) {
            // Expects a JSON object with an "ArticleList" array whose entries each have an
            // "imgsrc" string; a different shape throws JSONException to the caller.
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = (JSONArray) jsonObject.get("ArticleList");
            // The whole array is kept so page titles and click extras can be read by position
            // later.
            slideArray = jsonArray;
            //循环截取jsonArray的内容，每次放到一个jsonobject中
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject slide = (JSONObject) jsonArray.get(i);

                String imgUrl = slide.getString("imgsrc");

                // Items are appended without clearing first, so repeated parses add to the URLs
                // already held.
                slidShowList.add(imgUrl);

            }
            // picUrlArr is rebuilt from the full slidShowList, so it always has the same length
            // and order as the list.
            picUrlArr = new String[slidShowList.size()];
            for (int i = 0; i < slidShowList.size(); i++) {
                picUrlArr[i] = (String) slidShowList.get(i);

            }

            System.out.println("picUrlArr -->" + picUrlArr);
            System.out.println("slidShowList -->" + slidShowList);
        }
    }
}

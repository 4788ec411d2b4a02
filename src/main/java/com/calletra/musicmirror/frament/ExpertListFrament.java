/*
 * Shows a paged list of experts from GetExpertService, filtered by category buttons that are built
 * from a server category list. onActivityCreated starts the first load, sets up the list and its
 * item clicks, then fetches the categories and adds one button per category. A category click, a
 * pull to refresh and a load-more each start a MyAsyncTaskGetData, and these share pageNow,
 * industry, experts and clears. Every time experts is cleared, clears goes up, and a task started
 * under an older count throws its result away. This keeps a late page from landing in a list that
 * has been reset.
 */
package com.calletra.musicmirror.frament;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calletra.musicmirror.HomePageActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.adapter.ExpertListViewAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import core.domain.Expert;
import core.globel.MyGlobel;
import core.service.GetExpertService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListFrament extends MJBaseFrament implements XListView.IXListViewListener {
    private static int refreshCnt = 0;
    private ArrayAdapter<String> mAdapter;
    private XListView mListView;
    private Handler mHandler;
    private FragmentActivity activity;
    private ListView listView;
    /**
     * One list object is shared with the adapter and, after each load, with MyGlobel.experts. It
     * is cleared in place rather than replaced.
     */
    private List<Expert> experts = new ArrayList<Expert>();
    private ExpertListViewAdapter expertListViewAdapter;
    private boolean isLoading = false;
    /**
     * Zero-based page index passed to the service. Refresh and category changes reset it to 0, and
     * load-more adds one.
     */
    private int pageNow = 0;
    private View footView;
    /**
     * Category id as text, used as the service filter. It stays "" until a category button is
     * clicked, so the first load is unfiltered by this field.
     */
    private String industry= "";
    /**
     * Selected category id, where 0 means none chosen yet. In that case the first category
     * received is adopted, but industry is not changed.
     */
    private int catid;
    private ArrayList<String> items = new ArrayList<String>();
    private int start = 0;
    /**
     * Generation counter, bumped on every clear of experts and compared by each task before it
     * appends.
     */
    private int clears = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("---debug0---","--init expert---");
        activity = getActivity();
        return inflater.inflate(R.layout.frament_expert, container, false);
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity rather than the fragment view, so the inflated
        // layout must already be attached. That holds by the time onActivityCreated runs.
        mListView = (XListView) activity.findViewById(R.id.expert_xListView);
        expertListViewAdapter = new ExpertListViewAdapter(activity,experts);
        // The first load starts before the adapter is attached. Its result arrives later on the UI
        // thread and goes into the same experts list the adapter holds.
        MyAsyncTaskGetData myAsyncTaskGetData =  new MyAsyncTaskGetData();
        myAsyncTaskGetData.execute("");
        mListView.setAdapter(expertListViewAdapter);
        // 设置下拉刷新和上拉加载更多的监听
       mListView.setPullLoadEnable(false);

        mListView.setXListViewListener(this);

        mHandler = new Handler();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent in = new Intent(activity, HomePageActivity.class);
                // The click position is shifted by one because XListView puts its pull header at
                // position 0, so the item at position maps to experts.get(position - 1).
                in.putExtra("uid", "" + experts.get(position-1).getUserid());
                in.putExtra("avatar",experts.get(position-1).getExpertUrl());
                in.putExtra("username",experts.get(position-1).getExpertName());
                in.putExtra("viewvip","1");
                startActivity(in);
            }
        });
        // 加载分类按钮
        AsyncHttpClient client = new AsyncHttpClient();
        // Fetches the categories. The response must hold an "ArtCategories" array of objects, each
        // with "id" and "name".
        String url = MyGlobel.server + "/iosapi/API_CATEGORY.php?upid=170";
        client.get(url,null,new JsonHttpResponseHandler(){
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  JSONObject response){
                // A null view means the fragment's view is gone before the response came back, so
                // no buttons are built.
                if(getView() == null) return;
                final ArrayList<Button> catButtons =new ArrayList<Button>();
                LinearLayout functionLay = (LinearLayout)activity.findViewById(R.id.expert_category_row);
                try {
                    JSONArray jsonArray = (JSONArray) response.get("ArtCategories");
                    // Each button is laid out at 150 by 75 pixels, with a 10 pixel left margin and
                    // a 15 pixel top margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 75);
                    params.leftMargin =10;
                    params.topMargin =15;
                    for (int i = 0;i < jsonArray.length();++i){
                        JSONObject category = (JSONObject) jsonArray.get(i);
                        Button tmpbnt = new Button(activity);
                        tmpbnt.setWidth(50);
                        tmpbnt.setHeight(20);
                        tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                        tmpbnt.setText(category.getString("name"));
                        tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                        tmpbnt.setTextSize(12);
                        catButtons.add(tmpbnt);
                        // The category id must be numeric. It becomes the button's view id, which
                        // is how the click handler tells the buttons apart.
                        int tag = Integer.parseInt(category.getString("id"));
                        tmpbnt.setId(tag);
                        // Only the first category is adopted, and only when nothing is selected.
                        // For example, with ids 5 then 8 and catid 0, catid becomes 5. The adopted
                        // button keeps the same main_color look as the others.
                        if(catid == 0 && i == 0){
                            pageNow = 0;
                            catid = tag;
                            tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                            tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                        }else{
                            tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                            tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                        }
                        tmpbnt.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Walks all the buttons. The one matching the clicked id gets
                                // choose_color and triggers a reload, and every other button goes
                                // back to main_color.
                                for(int i = 0;i < catButtons.size();++i){
                                    Button tmpbnt = catButtons.get(i);
                                    if(tmpbnt.getId() == v.getId()){
                                        tmpbnt=(Button)v;
                                        catid = tmpbnt.getId();
                                        pageNow =0;
                                        // The list is cleared, clears is bumped so that tasks for
                                        // the old category drop their results, and the adapter is
                                        // notified so the list shows empty at once.
                                        experts.clear();
                                        clears++;
                                        expertListViewAdapter.notifyDataSetChanged();
                                        mListView.setPullLoadEnable(false);
                                        tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.choose_color));
                                        tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                                        Log.v("--catid--","");
                                        // industry is set before loadData, so the new task
                                        // captures the new category.
                                        industry = ""+catid;
                                        loadData();
                                    }else {
                                        tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                                        tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                                    }
                                }
                            }
                        });
                        functionLay.addView(tmpbnt, params);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Wires the chat button, using the helper from the base class.
        immsgbntEvent(activity);
    }
    /**
     * Starts a task with whatever pageNow and industry hold at this moment.
     */
    public void loadData(){
        MyAsyncTaskGetData myAsyncTaskGetData =  new MyAsyncTaskGetData();
        myAsyncTaskGetData.execute("");
    }
    /**
     * Ends both the header and footer loading indicators and sets the refresh label. Callers run
     * it right after starting a task, not when the task finishes.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The reload runs 2000 ms after the pull, on the UI thread through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // Same reset as a category click. industry is left alone, so a refresh keeps the
               // current filter.
               experts.clear();
               clears++;
               expertListViewAdapter.notifyDataSetChanged();
                pageNow = 0;
                MyAsyncTaskGetData myAsyncTaskGetData =  new MyAsyncTaskGetData();
                myAsyncTaskGetData.execute("");
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the task is built so the task captures it. For
                // example, pageNow goes from 0 to 1, and page 1 is then requested.
                pageNow += 1;
                MyAsyncTaskGetData myAsyncTaskGetData =  new MyAsyncTaskGetData();
                myAsyncTaskGetData.execute("");

                onLoad();
            }
        }, 2000);
    }



    /**
     * Runs GetExpertService off the UI thread for the page and industry current when the task is
     * made, and appends its result on the UI thread unless the list was cleared since then.
     */
    public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Expert> > {
        /**
         * Captured when the task is built on the UI thread. For example, a task built with clears
         * at 3 drops its result if a category click has raised clears to 4 before it finishes.
         */
        private final int page = pageNow, clear = clears;
        private final String ind = industry;

        @Override
        protected List<Expert> doInBackground(String... params) {
            Log.v("debug2","--abcccd---pageNow:"+page);
            // Runs on a background thread, so it uses only the captured values and not the
            // fragment fields.
            return new GetExpertService().getExperts(page,"expert",ind,"");
        }

        protected void onPostExecute(List<Expert> tempExperts) {
            // A stale result is dropped, and isLoading and the load-more state are left unchanged.
            if(clear != clears) return;
            experts.addAll(tempExperts);
            // Publishes the same list object globally, so later clears also empty
            // MyGlobel.experts.
            MyGlobel.experts = experts;

            expertListViewAdapter.setExperts(experts);
            expertListViewAdapter.notifyDataSetChanged();
            isLoading = false;
            // A page of fewer than 20 is treated as the last one. A page of 20 enables load-more,
            // and a page of 13 disables it.
            if(tempExperts.size() < 20)
                mListView.setPullLoadEnable(false);
            else
                mListView.setPullLoadEnable(true);
        }
    }

}

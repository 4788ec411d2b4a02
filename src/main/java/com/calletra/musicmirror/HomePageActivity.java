/*
 * Shows one user's profile page. onCreate reads "uid" from the launching intent and POSTs it to
 * the server. The success callback then opens the info tab when isvip is 1, or the dongtai tab
 * otherwise. Each tab puts its own adapter on the XListView, and every adapter's callback can
 * switch to any of the four tabs. The photo, video and dongtai tabs share the accessories list and
 * fill it through MyAsyncTaskGetData, which reads the shared type, pageNow and listNow.
 * Pull-to-refresh and load-more run the same task after a 2-second delay.
 */
package com.calletra.musicmirror;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import app.ui.TitleActivity;

import com.calletra.musicmirror.adapter.HomeDongTaiAdapter;
import com.calletra.musicmirror.adapter.HomeExpertInfoAdapter;
import com.calletra.musicmirror.adapter.HomeInfoAdapter;
import com.calletra.musicmirror.adapter.HomePhotoAdapter;
import com.calletra.musicmirror.adapter.HomeVideoAdapter;
import com.calletra.musicmirror.adapter.HomeViewAdapter;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IXListViewListener lets the list's pull gestures reach onRefresh and onLoadMore
 * below.
 */
public class HomePageActivity extends TitleActivity  implements XListView.IXListViewListener{
  
    private XListView mListView;  
    private ArrayAdapter<String> mAdapter;  
    private ArrayList<String> items = new ArrayList<String>();  
    private Handler mHandler; 
    private Intent intent;
    private int start = 0;
    private HomeDongTaiAdapter accessoryListViewAdapter;
    /**
     * This single list object is cleared in place on every tab switch or refresh, then refilled
     * page by page by MyAsyncTaskGetData, which also publishes it to MyGlobel.accessories.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    private boolean isLoading = false;
    /**
     * Zero-based page index sent to GetAccessoryService. It is reset to 0 on a tab switch or
     * refresh and raised by one on each load-more.
     */
    private int pageNow = 0;
    // counts the clears of accessories; a task started before the last clear drops its page
    private int listNow = 0;
    private static int refreshCnt = 0;  
    /**
     * Passed to the service unchanged. Nothing here assigns it, so it stays 0.
     */
    private int catid;
    /**
     * Names the current tab: "info", "photo", "video" or "dongtai". Each task copies it when
     * constructed, so a later tab switch does not change what a running task delivers.
     */
    private String type;
    private HomePhotoAdapter homephotoAdp;
    private HomeVideoAdapter homevideoAdp;
    private UserModel user;
    /**
     * Set to 1 while the info tab shows and 0 for the list tabs. A value of 1 blocks item clicks
     * and keeps refresh and load-more from fetching.
     */
    private int isShowInfo = 0;
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // Kept as a field because every tab adapter is built with this intent.
        intent = getIntent();
        setContentView(R.layout.home);  
        // The request is asynchronous, so the list gets no adapter until its success callback
        // opens a tab.
        getUserInfo(intent.getStringExtra("uid"));
        showBackwardView(R.string.button_backward, true);

        mListView = (XListView) findViewById(R.id.xListView);  
        // Load-more stays off until a fetched page comes back full (20 items).
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);  
        mHandler = new Handler();  
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position;
               // positions below 3 are header rows, and the info tab's rows are the profile, not accessories
               if (pos < 3 || isShowInfo == 1) {
                   
               }
               else {
                   Intent intent = null;
                   // Removes the three header rows from the index, so tapping position 5 opens
                   // accessories.get(2).
                   pos = pos - 3;
                   // The target screen is chosen in this order: a type containing "video" opens
                   // VideoDetailActivity, otherwise a postfrom containing "app" opens
                   // NoteDetailActivity, and anything else opens NewsInActivity.
                   if (accessories.get(pos).getType().contains("video")){
                       intent = new Intent(HomePageActivity.this, VideoDetailActivity.class);
                   }
                   else if (accessories.get(pos).getPostfrom().contains("app")){
                       intent = new Intent(HomePageActivity.this, NoteDetailActivity.class);
                   }
                   else {
                       intent = new Intent(HomePageActivity.this, NewsInActivity.class);
                   }

                   intent.putExtra("artid", accessories.get(pos).getAccessoryID());
                   intent.putExtra("title", accessories.get(pos).getAccessoryName());
                   intent.putExtra("authorname", accessories.get(pos).getAuthorname());
                   // The author id and the three counts are sent as strings by concatenating them
                   // with "".
                   intent.putExtra("authorid", "" + accessories.get(pos).getAuthorid());
                   intent.putExtra("imgurl", accessories.get(pos).getImgurl());
                   intent.putExtra("avatar", accessories.get(pos).getAvatar());                  
                   intent.putExtra("videourl", accessories.get(pos).getVideourl());
                   intent.putExtra("videotime", accessories.get(pos).getVideotime());

                   intent.putExtra("isvip", accessories.get(pos).getIsvip());
                   intent.putExtra("isfocus", accessories.get(pos).getIsfocus());

                   intent.putExtra("viewcount", "" + accessories.get(pos).getViewcount());
                   intent.putExtra("replycount", "" + accessories.get(pos).getReplycount());
                   intent.putExtra("goodcount", "" + accessories.get(pos).getGoodcount());

                   startActivity(intent);
               }
            }
        });
    }  
    
    /**
     * Switches to the profile tab without touching accessories, pageNow or listNow, and starts no
     * fetch. user.getIsvip() picks the expert or plain info adapter; both wire the same four tab
     * callbacks.
     */
    private void showInfoTab(){
        isShowInfo = 1;
        type = "info";
        mListView.setPullLoadEnable(false); 
        if (user.getIsvip() == 1){
            HomeExpertInfoAdapter homeinfoAdp = new HomeExpertInfoAdapter(this, intent);
            mListView.setAdapter(homeinfoAdp);

            homeinfoAdp.setUser(user);
            homeinfoAdp.setCallBack(new HomeViewAdapter.HomeActionFace() {
                
                @Override
                public void callbackBydongtai() {
                    showDongtaiTab();
                }

                @Override
                public void callbackByinfo() {
                    showInfoTab();
                }

                @Override
                public void callbackByphoto() {
                    showPhotoTab();
                }

                @Override
                public void callbackByvideo() {
                    showVideoTab();
                }
            });
        }
        else {
            HomeInfoAdapter homeinfoAdp = new HomeInfoAdapter(this, intent);
            mListView.setAdapter(homeinfoAdp);
            homeinfoAdp.setUser(user);
            homeinfoAdp.setCallBack(new HomeViewAdapter.HomeActionFace() {
                
                @Override
                public void callbackBydongtai() {
                    showDongtaiTab();
                }

                @Override
                public void callbackByinfo() {
                    showInfoTab();
                }

                @Override
                public void callbackByphoto() {
                    showPhotoTab();
                }

                @Override
                public void callbackByvideo() {
                    showVideoTab();
                }
            });
        }
        
    }

    /**
     * Clearing the list, resetting the page and bumping listNow before the task starts makes any
     * older task drop its result in onPostExecute. homephotoAdp is assigned here before the result
     * can arrive, which matters because onPostExecute uses it.
     */
    private void showPhotoTab(){
        isShowInfo = 0;
        type = "photo";
        accessories.clear();
        pageNow = 0;
        listNow++;
        
        // Load-more is re-enabled only once a full page arrives.
        mListView.setPullLoadEnable(false); 
        
        homephotoAdp = new HomePhotoAdapter(this, accessories, intent);
        // onPostExecute runs on the UI thread only after this method returns, so the adapter set
        // below is already in place when the page is added.
        new MyAsyncTaskGetData().execute("");
        
        mListView.setAdapter(homephotoAdp);
        
        homephotoAdp.setUser(user);
        
        homephotoAdp.setCallBack(new HomeViewAdapter.HomeActionFace() {
            
            @Override
            public void callbackBydongtai() {
                showDongtaiTab();
            }

            @Override
            public void callbackByinfo() {
                showInfoTab();
            }

            @Override
            public void callbackByphoto() {
                showPhotoTab();
            }

            @Override
            public void callbackByvideo() {
                showVideoTab();
            }
        });
    }
    /**
     * Works like showPhotoTab, but loads type "video" and routes results to homevideoAdp.
     */
    private void showVideoTab(){
        isShowInfo = 0;
        type = "video";
        accessories.clear();
        pageNow = 0;
        listNow++;
        
        mListView.setPullLoadEnable(false); 
        
        homevideoAdp = new HomeVideoAdapter(this, accessories, intent);
        new MyAsyncTaskGetData().execute("");
        mListView.setAdapter(homevideoAdp);
        
        homevideoAdp.setUser(user);
        
        homevideoAdp.setCallBack(new HomeViewAdapter.HomeActionFace() {
            
            @Override
            public void callbackBydongtai() {
                showDongtaiTab();
            }

            @Override
            public void callbackByinfo() {
                showInfoTab();
            }

            @Override
            public void callbackByphoto() {
                showPhotoTab();
            }

            @Override
            public void callbackByvideo() {
                showVideoTab();
            }
        });
    }
    /**
     * The task starts before accessoryListViewAdapter is created. Its onPostExecute can only run
     * on the UI thread after this method returns, by which time the field holds the new adapter.
     */
    private void showDongtaiTab(){
        isShowInfo = 0;
        type = "dongtai";
        mListView.setPullLoadEnable(false); 
        
        accessories.clear();
        pageNow = 0;
        listNow++;
        new MyAsyncTaskGetData().execute("");
        
        accessoryListViewAdapter = new HomeDongTaiAdapter(
                this, accessories, intent);
        mListView.setAdapter(accessoryListViewAdapter);
        accessoryListViewAdapter.setUser(user);
            accessoryListViewAdapter.setCallBack(new HomeViewAdapter.HomeActionFace() {
            @Override
            public void callbackByinfo() {
                showInfoTab(); 
            }

            @Override
            public void callbackBydongtai() {
                showDongtaiTab();
            }

            @Override
            public void callbackByphoto() {
                showPhotoTab();
            }

            @Override
            public void callbackByvideo() {
                showVideoTab();
            }
        });
        accessoryListViewAdapter.setUser(user);
    }
    /**
     * Ends both the refresh and the load-more spinners and sets the header's last-refresh label to
     * "刚刚" ("just now").
     */
    private void onLoad() {  
        mListView.stopRefresh();  
        mListView.stopLoadMore();  
        mListView.setRefreshTime("刚刚");  
    }  
  
    @Override 
    public void onRefresh() {  
        // After a 2000 ms delay the list is emptied and page 0 is refetched. onLoad runs right
        // after the task starts, not when its data arrives.
        mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                accessories.clear();
                ((HomeViewAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                pageNow = 0;
                // Bumping the counter discards results from any task that is still running, so
                // stale pages are not appended after the clear.
                listNow++;
                if (isShowInfo == 0){
                    new MyAsyncTaskGetData().execute("");
                }
                
                onLoad();  
            }  
        }, 2000);  
    }  
  
    @Override  
    public void onLoadMore() {  
        mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                // Only the list tabs page. pageNow is raised before the task starts because
                // doInBackground reads the field itself when it runs.
                if (isShowInfo == 0){
                    pageNow++;
                    new MyAsyncTaskGetData().execute("");
                }
               
                onLoad();  
            }  
        }, 2000);  
    }  
    
/**
 * Fetches one page off the UI thread and appends it to accessories. The constructor runs on the UI
 * thread and snapshots type and listNow.
 */
public class MyAsyncTaskGetData extends AsyncTask<String,String,List<Accessory>> {
        
        final String tasktype = type;
        final int listAtStart = listNow;
        @Override
        protected List<Accessory> doInBackground(String... params) {
            
            Log.v("debug2", "--abccc---");
            // pageNow and user are read here, on the background thread, when the task actually
            // runs, not when it was created.
            return new GetAccessoryService().getAccessories(pageNow, catid, tasktype, user.getUserid());
        }
        
        @Override
        protected void onPostExecute(List<Accessory> tempAccessorys) { 
            // Example: showPhotoTab raises listNow to 3 and its task captures 3. The user then
            // taps video, raising listNow to 4. When the photo result arrives, 3 != 4, so it
            // returns without touching the list.
            if (listAtStart != listNow) return;
            // The page is appended to the shared list, and each adapter receives the whole list,
            // not just the new page.
            accessories.addAll(tempAccessorys);
            MyGlobel.accessories = accessories;
            // If the list is still empty after the append, no adapter is notified and load-more
            // keeps its previous state.
            if (accessories.size() > 0){
                
                // Uses the tab captured at construction, so results go to the adapter of the tab
                // that requested them.
                if (tasktype.contains("dongtai")){
                    accessoryListViewAdapter.setAccessories(accessories);
                    accessoryListViewAdapter.notifyDataSetChanged();
                }
                else if (tasktype.contains("photo")){
                    homephotoAdp.setAccessories(accessories);
                    homephotoAdp.notifyDataSetChanged();
                }
                else if (tasktype.contains("video")){
                    homevideoAdp.setAccessories(accessories);
                    homevideoAdp.notifyDataSetChanged();
                }
                
                isLoading = false;
                // A page shorter than 20 is taken as the last one. For example, 20 items enable
                // load-more and 7 disable it.
                if (tempAccessorys.size() < 20){
                   mListView.setPullLoadEnable(false); 
                } else {
                    mListView.setPullLoadEnable(true); 
                }
            }
        
        }
    }
    /**
     * user is replaced at once with an empty model and filled only when the response arrives. The
     * tab chosen at the end depends on the isvip value parsed here.
     */
    public void getUserInfo(String userid){
        user = new UserModel();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = MyGlobel.server + "/apns/user_info.php";
        Log.v("debug25", "--zzzzzzzuuuuuuuuuu---");

        RequestParams params = new RequestParams();
        params.put("userid", userid);
        client.post(url, params, new JsonHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    
                    // getString throws JSONException for a missing key, and the catch then skips
                    // every later field, the title and the tab choice.
                    user.setUserid(response.getString("uid"));
                    user.setUsername(response.getString("name"));
                    user.setIntro(response.getString("intro"));
                    user.setAvatar(response.getString("avatar"));
                    user.setScore(response.getString("coin"));
                    user.setSkin(response.getString("skin"));
                    
                    user.setGender(response.getString("gender"));
                    user.setCity(response.getString("city"));
                    
                    user.setLocation(response.getString("location"));
                    
                    user.setBirthday(response.getString("birthday"));
                    
                    user.setFollowcount(response.getString("followcount"));
                    user.setFensicount(response.getString("fengsicount"));
                    
                    user.setIndustry(response.getString("industry"));
                   
                    user.setExpertintro(response.getString("expertintro"));
                    // Empty strings are skipped so parseInt is never given "". An empty value
                    // leaves the model's default in place.
                    if (!response.getString("expert_request_status").equals(""))
                      user.setVip_status(Integer.parseInt(response.getString("expert_request_status")));
                    
                    // isvip is stored only when its text contains "1"; otherwise the model keeps
                    // its default, which decides the tab below.
                    if (response.getString("isvip").contains("1"))
                      user.setIsvip(Integer.parseInt(response.getString("isvip")));
                    if (!response.getString("price").equals(""))
                      user.setPrice(Integer.parseInt(response.getString("price")));
                    if (!response.getString("workyear").equals(""))
                      user.setWorkyear(Integer.parseInt(response.getString("workyear")));
                    if (!response.getString("exp").equals(""))
                      user.setExp(Integer.parseInt(response.getString("exp")));
                    if (!response.getString("level").equals(""))
                      user.setLevel(Integer.parseInt(response.getString("level")));

                    if (!response.getString("act_status").equals(""))
                      user.setAct_status(Integer.parseInt(response.getString("act_status")));
                    
                    String serviceCount = response.getString("service_count");
                    // org.json's getString returns the text "null" for a JSON null, so that case
                    // is skipped rather than parsed.
                    if (serviceCount != null && !serviceCount.contains("null"))
                      user.setServicecount(Integer.parseInt(serviceCount));
                    
                    // The title and the first tab are set only after every field is parsed, so the
                    // tab adapters receive a filled user.
                    HomePageActivity.this.setTitle(user.getUsername());
                    if (user.getIsvip() == 1){
                        showInfoTab();
                    }
                    else{
                        showDongtaiTab();
                    }
                } catch (JSONException e) {
                    
                    e.printStackTrace();
                }
                
            } 
            // Nothing is done on failure, so no tab is opened and the list stays without an
            // adapter.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }
        });
    }
    
    @Override  
    protected void onBackward(View backwardView) {  
        super.onBackward(backwardView);
    }
}

/*
 * Shows a list of club articles for one category at a time, where the categories come from a
 * server request and appear as a row of buttons. The first category is chosen by itself, and
 * tapping another button clears the list and loads that category from page 0. Pages are fetched by
 * MyAsyncTaskGetData off the UI thread and appended to the shared accessories list.
 * Pull-to-refresh and load-more go through the same task. A clears counter lets each finished task
 * tell whether the list was cleared after it started. Tapping a row opens a video page or a news
 * page, based on the length of the row's video url.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.musicmirror.ClubPhotoActivity;
import com.calletra.musicmirror.NewsInActivity;
import com.calletra.musicmirror.R;
import com.calletra.musicmirror.VideoDetailActivity;
import com.calletra.musicmirror.adapter.ClubListViewAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import core.domain.Accessory;
import core.globel.MyGlobel;
import core.service.GetAccessoryService;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubFrament extends MJBaseFrament  implements XListView.IXListViewListener{
	
	/**
	 * Set in onActivityCreated and used later by the list, button and request callbacks.
	 */
	private FragmentActivity activity;
	
	private XListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * The single list the adapter shows, also published as MyGlobel.accessories after each load;
	 * it is only cleared and appended, never reassigned, so the adapter and the global keep seeing
	 * the same object.
	 */
	private List<Accessory> accessories=new ArrayList<Accessory>();
	private ClubListViewAdapter clubListViewAdapter;
	private View footView;
	/**
	 * Set to true by MyScrollListener when the last row comes into view, and back to false when a
	 * page arrives.
	 */
	private boolean isLoading=false;
	/**
	 * Page index sent to the service; set to 0 on a category change or refresh, and incremented on
	 * load more.
	 */
	private int pageNow=0;
	private ListView listView;
	private ArrayList<String> items=new ArrayList<String>();
    private Handler mHandler;
    private static  int refreshCnt=0;
    private int start=0;
    /**
     * 0 means no category chosen yet, and the first category in the server response is then taken.
     */
    private int catid;
    /**
     * Generation counter, incremented on every clear of accessories; each task compares it with
     * the value it captured.
     */
    private int clears=0;
	
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.frament_club, container, false);
	}


	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 activity=getActivity();   

		 mListView=(XListView) activity.findViewById(R.id.club_xListView);
		 // The load-more footer stays off until a page of at least 20 items arrives.
		 mListView.setPullLoadEnable(false);
		
		 clubListViewAdapter=new ClubListViewAdapter(activity,accessories);

		 mListView.setAdapter(clubListViewAdapter);
		 mListView.setXListViewListener(this);
		 mHandler=new Handler();

		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	Intent intent ;
            	// the list header takes position 0
            	int k=position-1;
            	// A video url longer than five characters opens the video page; an empty or
            	// shorter one opens the news page.
            	if(accessories.get(k).getVideourl().length()>5){
            		 intent= new Intent(activity,VideoDetailActivity.class);
            	}else{
            		 intent= new Intent(activity,NewsInActivity.class);
            	}
                intent.putExtra("artid",accessories.get(k).getAccessoryID());
                intent.putExtra("title", accessories.get(k).getAccessoryName());
                intent.putExtra("authorname", accessories.get(k).getAuthorname());
                intent.putExtra("imgurl", accessories.get(k).getImgurl());
                intent.putExtra("avatar", accessories.get(k).getAvatar());
                intent.putExtra("videourl", accessories.get(k).getVideourl());
                intent.putExtra("videotime", accessories.get(k).getVideotime());
                intent.putExtra("isvip", accessories.get(k).getIsvip());
                intent.putExtra("isfocus", accessories.get(k).getIsfocus());
                // Counts and the author id are sent as strings through "" concatenation, so the
                // receiving activity must read them as strings.
                intent.putExtra("viewcount",""+accessories.get(k).getViewcount());
                intent.putExtra("replycount",""+accessories.get(k).getReplycount());
                intent.putExtra("goodcount",""+accessories.get(k).getGoodcount());
                intent.putExtra("authorid",""+accessories.get(k).getAuthorid());
                startActivity(intent);
            }
        });
		 
		 //Rest Json
       	 AsyncHttpClient client=new AsyncHttpClient();
	     // The response is read as an ArtCategories array of objects, each with a name and an id.
	     String url=MyGlobel.server + "/iosapi/API_CATEGORY.php?upid=36";
	     client.get(url, null, new JsonHttpResponseHandler(){
          	   @Override
          	   public void onSuccess(int statusCode, Header[] headers,
          			JSONObject response) {
          		
          		// The reply can arrive after the fragment's view is gone; in that case getView()
          		// is null and no buttons are built.
          		if(getView()==null) return;
          		// Kept so that a click can recolor every button in the row.
          		ArrayList<Button> catButtons=new ArrayList<Button>();
       			LinearLayout functionLay = (LinearLayout)activity.findViewById(R.id.category_row); 
          		JSONArray jsonArray;
   				try {
   					jsonArray = (JSONArray) response.get("ArtCategories");

                    // These params, passed to addView, lay out each button at 150 by 75 pixels
                    // with 10 left and 15 top margin.
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(150, 75);
                    parms.leftMargin=10;
                    parms.topMargin=15;
                     for(int i=0;i<jsonArray.length();i++){
   						  JSONObject category = (JSONObject) jsonArray.get(i);
   						  Button tmpbnt=new Button(activity);
						  tmpbnt.setWidth(50);
						  tmpbnt.setHeight(20);
                          tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));

						  tmpbnt.setText(category.getString("name"));
                          tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                          tmpbnt.setTextSize(12);
						  catButtons.add(tmpbnt);
						  // The id string becomes both the category and the button's view id; a
						  // non-numeric id throws NumberFormatException, which the JSONException
						  // catch does not handle.
						  final int tag=Integer.parseInt(category.getString("id"));
						  tmpbnt.setId(tag);

                            // Only the first button is auto-selected and loaded, and only while
                            // catid is still 0; if catid is already set, every button is drawn
                            // unselected.
                            if(catid==0 && i==0){
                                pageNow=0;
                                catid=tag;
                                tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.choose_color));
                                tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                                mListView.setPullLoadEnable(false);
                                loadData();
                            }else{
                                tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                                tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
                            }


						  tmpbnt.setOnClickListener(new View.OnClickListener() {
              				@Override
              				public void onClick(View view) {
							 // Walks every button: the one whose id matches the clicked view
							 // becomes choose_color and triggers a reload, and the rest go back to
							 // main_color. Clicking the already selected category also clears and
							 // reloads it.
							 for(int i=0;i<catButtons.size();i++){
								 Button tmpbnt=catButtons.get(i);

								 if(tmpbnt.getId()==view.getId()){
                                    tmpbnt=(Button)view;
									catid=tmpbnt.getId();
									pageNow=0;
                                     // The clear and the clears bump come before loadData, so
                                     // tasks for the old category are dropped and the new task
                                     // captures the new generation. Example: an old task holds
                                     // clear 0, clears becomes 1, so its result is discarded.
                                     accessories.clear();
                                     clears++;
                                     clubListViewAdapter.notifyDataSetChanged();
									tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.choose_color));
									tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));

	              						Log.v("--catid--", "");
                                     loadData();
	              					}else{
	              						tmpbnt.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                                        tmpbnt.setTextColor(activity.getResources().getColor(R.color.white));
	              					}

							 }
              				}
              				 
						  });

						  functionLay.addView(tmpbnt,parms);
  					 }
   					
          		} catch (JSONException e) {
   					e.printStackTrace();
   				}

              }
          });

	    //-- open photo 
	    TextView phototxtbnt=(TextView) activity.findViewById(R.id.club_photo_tab);
	    
	    
	    phototxtbnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, ClubPhotoActivity.class));
			}
		});
	    
	    postclubbntEvent(activity);

	}
      
	  /**
	   * Each call starts a new task for the pageNow and catid current at the call. Its result is
	   * appended unless the list was cleared after the call.
	   */
	  public void loadData(){
          MyAsyncTaskGetData myTask=new MyAsyncTaskGetData();
          myTask.execute(new String[]{""});

      }


    private void geneItems() {
        // Appends 20 labels that keep counting from start: the first call adds 1 to 20, and the
        // second adds 21 to 40.
        for (int i = 0; i != 20; ++i) {
            items.add("refresh cnt " + (++start));
        }
    }

    private void onLoad() {
        // Hides both the refresh header and the load-more footer and sets a fixed time label.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The Handler was created on the UI thread, so the runnable runs there after 2000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The order matters because the task snapshots pageNow, catid and clears when it
                // is constructed, so all three must be updated first. onLoad then hides the header
                // at once, before the data arrives.
                accessories.clear();
                clears++;
                clubListViewAdapter.notifyDataSetChanged();
                pageNow=0;
            	MyAsyncTaskGetData myTask=new MyAsyncTaskGetData();
            	myTask.execute(new String[]{""});
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Incremented before the task is built so that the task captures the next page;
            	// for example, pageNow 0 gives a fetch of page 1.
            	pageNow++;

                MyAsyncTaskGetData myTask=new MyAsyncTaskGetData();
                myTask.execute(new String[]{""});
            	onLoad();
            }
        }, 2000);
    }

	public class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// True when the last row is on screen; for example, first 5 plus 6 visible equals a
			// total of 11.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && !isLoading) {
				 
				isLoading=true;			
				
			}
	
		}
		
	}
    
 public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Accessory>>{
		/**
		 * Captured on the thread that constructs the task, so later changes to the fields do not
		 * affect this fetch.
		 */
		private final int page=pageNow, cat=catid, clear=clears;

		@Override
		protected List<Accessory> doInBackground(String... params) {
			Log.v("debug2", "--abccc---");
			// Runs off the UI thread, with the page and category taken when the task was made.
			return new GetAccessoryService().getAccessories(page,cat,"","");
		}

		@Override
		protected void onPostExecute(List<Accessory> tempAccessorys) {
			
				// a task started before the list was last cleared belongs to the old list
				if(clear!=clears) return;
				// Appended to the list shared with the adapter and MyGlobel.
				accessories.addAll(tempAccessorys);
				MyGlobel.accessories=accessories;
				clubListViewAdapter.setAccessories(accessories);
				clubListViewAdapter.notifyDataSetChanged();
				isLoading=false;
				// a short page means there is nothing more to load
				if(tempAccessorys.size()<20){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}

		}	
	}
}

/*
 * Shows the current user's entries for a fixed category in a pull-to-refresh list, together with a
 * hot-VIP header whose data comes from a separate user-list request. MyAsyncTaskGetData fetches a
 * page in the background and appends it to the accessories list, which the adapter and MyGlobel
 * share. The first page is requested when the activity is created. Refresh resets to page 0 and
 * load more moves to the next page, each after a 2000 ms delay.
 */
package com.calletra.musicmirror.frament;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.BaseFragment;

import com.calletra.musicmirror.R;
import com.calletra.musicmirror.UserListActivity;
import com.calletra.musicmirror.adapter.VIPHomeAdapter;
import com.calletra.musicmirror.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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

public class ClubPhotoFrament extends BaseFragment implements XListView.IXListViewListener{
	
	private FragmentActivity activity;
	
	private XListView mListView;
	private ArrayAdapter<String> mAdapter;
	private List<Accessory> accessories=new ArrayList<Accessory>();
	private VIPHomeAdapter vipHomeAdapter;
	private View footView;
	private boolean isLoading=false;
	private int pageNow=0;
	private ListView listView;
	private ArrayList<String> items=new ArrayList<String>();
    private Handler mHandler;
    private static  int refreshCnt=0;
    private int start=0;
    private JSONArray vipsectionarry;
    private String industry="";
    private LinearLayout hotviplayout;
	  private int catid;
    private DisplayImageOptions options;
	
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {

		 Log.v("---debug0---", "--init expert---"); 
		 // Set here, earlier than in onActivityCreated, which uses it to build views.
		 activity=getActivity();
		return inflater.inflate(R.layout.frament_viphome, container, false);
	}


	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // A placeholder that is replaced by the vip_head_row view once the hot-VIP response
        // arrives.
        hotviplayout=new LinearLayout(activity);
		//load options
		 options = new DisplayImageOptions.Builder()
	                .showImageForEmptyUri(R.drawable.ic_empty)
	                .showImageOnFail(R.drawable.ic_error)
	                .resetViewBeforeLoading(true)
	                .cacheOnDisk(true)
	                .imageScaleType(ImageScaleType.EXACTLY)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .considerExifParams(true)
	                .displayer(new RoundedBitmapDisplayer(60))
	                .build();
				
		 mListView=(XListView) activity.findViewById(R.id.vip_xListView);
		 mListView.setPullLoadEnable(false);
		
		 // vipsectionarry is still null here; the adapter receives the array later through
		 // setVipsectionarry.
		 vipHomeAdapter=new VIPHomeAdapter(activity,accessories,vipsectionarry);

		 // Fetches page 0 as soon as the list is set up.
		 MyAsyncTaskGetData myTask=new MyAsyncTaskGetData();
		 myTask.execute(new String[]{""});
		 mListView.setAdapter(vipHomeAdapter);
		 mListView.setXListViewListener(this);
		 mHandler=new Handler();

		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	// Only the row at position 2 responds; it opens the user list with act set to
            	// "focus".
            	if(position==2){
            		Intent focusIntent=new Intent(activity,UserListActivity.class);
            		focusIntent.putExtra("act", "focus");
                    activity.startActivity(focusIntent);
            		
            	}
            }
        });
			 
	       	 AsyncHttpClient client=new AsyncHttpClient();
		     // Asks for ten hot-VIP users; the UserList array in the response is handed to the
		     // adapter.
		     String url=MyGlobel.server + "/iosapi/API_USER_LIST.php?num=10&type=hotvip";
		     
		     client.get(url, null, new JsonHttpResponseHandler(){
	           	   @Override
	           	   public void onSuccess(int statusCode, Header[] headers,
	           			JSONObject response) {

	        			     hotviplayout=(LinearLayout)activity.findViewById(R.id.vip_head_row); 
	    				try {
	    					vipsectionarry=(JSONArray) response.get("UserList");
	    					vipHomeAdapter.setVipsectionarry(vipsectionarry);
	   				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}

	                }
          });

	}
      
	
	  public void loadData(){
	        MyAsyncTaskGetData myTask=new MyAsyncTaskGetData();
	        myTask.execute(new String[]{""});
	    }


    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list and resets pageNow before the task starts; the task reads
                // pageNow when it runs, not when it is created.
                accessories.clear();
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
            	// The page is incremented first, so the task fetches the next page.
            	pageNow++;

                MyAsyncTaskGetData myTask=new MyAsyncTaskGetData();
                myTask.execute(new String[]{""});
            	onLoad();
            }
        }, 2000);
    }

    
 public class MyAsyncTaskGetData extends AsyncTask<String, String, List<Accessory>>{

		@Override
		protected List<Accessory> doInBackground(String... params) {
			Log.v("debug2", "--abcccd---pageNow:"+pageNow);
			
			// The category is fixed at 151 and the user id comes from UserModel; pageNow is read
			// here on the background thread.
			return new GetAccessoryService().getAccessories(pageNow,151,"",UserModel.getInstance().getUserid());
		}

		@Override
		protected void onPostExecute(List<Accessory> tempAccessorys) {
			
			accessories.addAll(tempAccessorys);
				MyGlobel.accessories=accessories;
				vipHomeAdapter.setAccessorys(accessories);
                vipHomeAdapter.notifyDataSetChanged();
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

/*
 * Shows a list of courses loaded from a fixed server endpoint, and opens the tapped course's URL
 * in CourseInActivity. onCreate shows a progress dialog and starts a worker thread. The thread
 * downloads the JSON, parses its APPList array into courselist, then messages the main-thread
 * Handler. The handler builds the adapter from courselist, or shows a toast if it is still null,
 * and closes the dialog either way. The views are looked up after the thread starts, which holds
 * because the handler's message is only handled once onCreate has returned.
 */
package com.calletra.musicmirror;

import core.globel.MyGlobel;
import Utils.CommonUtil;
import Utils.DataFromURL;

import adapter.CourseAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import data.CourseDatas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseActivity extends Activity{

	private CourseAdapter courseAdapter;
	private ListView lv_Course;
	private ImageView backBtn;
	private ArrayList<CourseDatas> courselist;
	private CourseDatas courseDatas;
	private String json = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_course);
		CommonUtil.showProgressDialog(this);
		getDataFromURL();
		findViewById();
		setListener();
	}

	// 初始化控件调用的方法
	private void findViewById() {
		lv_Course = (ListView) findViewById(R.id.lv_course);
		backBtn = (ImageView) findViewById(R.id.img_course_backBtn);
	}

	// 为每个控件设置监听
	private void setListener() {
		lv_Course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes courselist directly, since this plain ListView has no header
				// row.
				String url = courselist.get(position).getUrl();
				Intent intent = new Intent(CourseActivity.this,CourseInActivity.class);
				intent.putExtra("url", url);
				CourseActivity.this.startActivity(intent);
			}
		});
		
		// 返回按钮监听事件
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CourseActivity.this.finish();
			}
		});

	}

	/**
	 * Created in a field initializer on the main thread, so it binds to the main looper and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// courselist stays null when parsing throws before it is assigned, such as when the
			// response lacks APPList. An exception later in the loop leaves a partly filled list,
			// and that list is shown.
			if (courselist == null) {
				Toast.makeText(CourseActivity.this, " No Intent!",
						Toast.LENGTH_LONG).show();
			} else {
				courseAdapter = new CourseAdapter(CourseActivity.this,
						courselist);
				lv_Course.setAdapter(courseAdapter);
			}
			CommonUtil.closeProgressDialog();
		}

	};

	private void getDataFromURL() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				json = new DataFromURL()
						.datafromUrl(MyGlobel.server + "/iosapi/API_MAKEUP_MV.php");
				// A JSONException is only logged, and the message is still sent, so on a parse
				// error the handler still runs and closes the dialog.
				try {
					jsonData(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Assigns a new list to courselist before filling it; the handler reads the field, and the
	 * caller ignores the return value. Each APPList entry needs id, title, imgsrc and url, and a
	 * missing key throws and ends the loop.
	 */
	private ArrayList<CourseDatas> jsonData(String mydata) throws JSONException {
		JSONObject jsonObject = new JSONObject(mydata);
		JSONArray jsonArray = jsonObject.getJSONArray("APPList");
		courselist = new ArrayList<CourseDatas>();
		for (int i = 0; i < jsonArray.length(); i++) {
			courseDatas = new CourseDatas();
			JSONObject o = (JSONObject) jsonArray.get(i);			
			int id = o.getInt("id");
			String title = o.getString("title");
			String imgsrc = o.getString("imgsrc");
			String url = o.getString("url");
			
			courseDatas.setId(id);
			courseDatas.setImgsrc(imgsrc);
			courseDatas.setTitle(title);
			courseDatas.setUrl(url);
			courselist.add(courseDatas);
		}
		System.out.println("courselist -->" + courselist);
		return courselist;
	}
	
}

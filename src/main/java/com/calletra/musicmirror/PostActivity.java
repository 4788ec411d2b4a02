/*
 * Builds and submits a post with a title, content, a category id and an optional picture. The
 * add-image view opens a popup to take a photo or pick one from the gallery, and onActivityResult
 * turns the result into uploadbitmap. The forward button calls saveData. With no picture it
 * submits at once. With one it fetches an upload token, uploads the PNG bytes to Qiniu under a
 * generated key, then submits with status 1 on success or 0 on any failure, so the text is sent
 * either way. A category screen started with request 10000 returns result 10001 with catid and
 * catname.
 */
package com.calletra.musicmirror;

import core.globel.MyGlobel;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.TitleActivity;

import com.calletra.musicmirror.model.UserModel;
import com.calletra.musicmirror.profiles.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends TitleActivity
{
	
	private EditText titleEditText;
	private EditText contentEditText;
	private String userid;
	private HashMap<String, String> userMap;
	
	private static final String TAG = PostActivity.class.getSimpleName();
	
	private ImageView uploadimgview;
	
	private DisplayImageOptions options;
	
	private SelectPicPopupWindow menuWindow;
	// 相机照相请求码
	private static final int CAMERA_REQUEST_CODE = 222;
	// 图片请求码
	private static final int PICTURE_REQUEST_CODE = 444;
	
	private EditText catidEditText;
	
	private String catid;
	
	
	private String uploadfilename;
	
	private Bitmap uploadbitmap;
		
	/**
	 * Target edge in pixels for genBitmap's downsampling.
	 */
	private int mWH = 90;
	
	private String catname;
	private String cat_display_name;
	
	
	/**
	 * Created fresh inside each token response.
	 */
	private UploadManager uploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews()
	{
		setContentView(R.layout.activity_post);
		userid = UserModel.getInstance().getUserid();
		titleEditText = (EditText) findViewById(R.id.title_editText);
		contentEditText = (EditText) findViewById(R.id.content_editText);
		catidEditText = (EditText) findViewById(R.id.catid_editText);
		uploadimgview = (ImageView) findViewById(R.id.add_image);
		// Only the image view gets this activity as its listener in the code shown, so it is the
		// one view whose clicks reach onClick's switch.
		uploadimgview.setOnClickListener(this);
		setTitle(R.string.text_profile_title);
		showBackwardView(R.string.button_backward, true);
		showForwardView(R.string.button_submit, true);
	}



	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.layout_category_row:
			Intent intent = new Intent(this, CategoryActivity.class);
			intent.putExtra("title", getString(R.string.tpl_choose_category));
			// The result comes back to onActivityResult as request 10000, and the category branch
			// needs result 10001.
			startActivityForResult(intent, 10000);
			break;
			
			
		case R.id.add_image:
			// The popup's buttons report to itemsOnClick, and the popup is anchored at the bottom
			// centre of the content layout.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) this.findViewById(R.id.layout_CONTENT),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			// The popup is dismissed before any branch runs, so it closes whichever button was
			// pressed.
			menuWindow.dismiss();
			switch (v.getId())
			{
			//启动摄像头
			case R.id.btn_take_photo:
				// Without EXTRA_OUTPUT the camera app returns only a small thumbnail, under the
				// "data" extra of the result.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
				break;
			//打开本地相册
			case R.id.btn_pick_photo:

				Intent  picintent= new Intent(Intent.ACTION_GET_CONTENT);
				picintent.setType("image/*");
				startActivityForResult(picintent, PICTURE_REQUEST_CODE);
				break;
			default:
				break;
			}

		}

	};
	
	
	//选择图片及分类的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The category result 10001 is not RESULT_OK (-1), so it skips this branch and reaches the
		// else-if below.
		if (Activity.RESULT_OK == resultCode && null != data)
		{
			Uri uri = data.getData();
			 // Cleared first, so a result that yields no bitmap leaves nothing to upload. The
			 // image view keeps its previous picture, though.
			 uploadbitmap = null;
			if (uri != null)
			{
				String imgPath  = null;
				ContentResolver resolver=getContentResolver();
				String[] columns = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, columns, null, null, null);
				// Applies only to gallery picks on API 19 and up, where the path looks like
				// "/document/image:42". Splitting on ":" gives "42", which is then looked up by
				// _ID in the external images table. The first cursor is closed before it is
				// replaced.
				if (Build.VERSION.SDK_INT > 18 && requestCode == PICTURE_REQUEST_CODE)
				{
					imgPath = uri.getPath();
					if (!TextUtils.isEmpty(imgPath))
					{
						if (imgPath.contains(":"))// 4.4及之后的 是以数据库的形式显示的
						{
							if (cursor != null)
								cursor.close();
							String imgIndex = imgPath.split(":")[1];
							String selection = MediaStore.Images.Media._ID + "=?";
							String[] selectionArgs = { imgIndex };
							cursor = resolver.query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									columns, selection, selectionArgs, null);
						}
					}
				}
				// Reads the file path from the DATA column of the first row. With no row, imgPath
				// keeps uri.getPath() for the API 19+ gallery case, or null otherwise.
				if (cursor != null && cursor.moveToFirst())
				{
					int columnIndex = cursor.getColumnIndex(columns[0]);
					imgPath = cursor.getString(columnIndex);
					cursor.close();
					
				}
				else if (cursor != null)
					cursor.close();
				if (!TextUtils.isEmpty(imgPath))
				{
					uploadbitmap = genBitmap(imgPath);
				}
				
				
			}
			else if(requestCode == CAMERA_REQUEST_CODE)
			{
				Object object = data.getExtras().get("data");
				if (object != null && object instanceof Bitmap)
				{
					uploadbitmap = (Bitmap) object;
				}
			}

			if(uploadbitmap!=null){
				
				uploadimgview.setImageBitmap(uploadbitmap);
				
			}
			
			
		} else if (requestCode == 10000 && resultCode == 10001){
			//选择分类标签回调函数
			Bundle bundle = data.getExtras();
			catid = bundle.getString("catid");
			catname = bundle.getString("catname");
			// The id goes into the hidden field that updateData sends, and the name into the
			// visible label.
			catidEditText.setText(catid);
			TextView catText = (TextView) findViewById(R.id.cat_display_name);
			catText.setText(catname);
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		
	}
	


	@Override
	protected void onForward(View forwardView)
	{
		super.onForward(forwardView);
		// The current bitmap, if any, decides whether an upload comes before the submit.
		saveData(uploadbitmap);
		

	}

	private void saveData(final Bitmap bitmap)
	{
				
		if(bitmap == null){
			
			// With no picture the post is submitted without a photourl.
			this.updateData(0);
			
		}else{
			
			//上传图片到七牛
			AsyncHttpClient client = new AsyncHttpClient();
			String url = MyGlobel.server + "/qiniu/code/upload_token.php";
			client.get(url, null,new JsonHttpResponseHandler() 
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject	response) {
					//保存图像到服务器
					try {
						// A response without "token" ends in the catch below, which still submits
						// the post without a picture.
						final String token = response.getString("token");
						Log.v(	"token-------","received");
						
						uploadManager = new UploadManager();
						uploadfilename = genFileName();
						// Uploads the bitmap as PNG bytes under the generated key. uploadfilename
						// keeps that key for updateData(1).
						uploadManager.put(Bitmap2Bytes(uploadbitmap), uploadfilename, token,
								new UpCompletionHandler() {
								    @Override
								    public void complete(String key, ResponseInfo info, JSONObject res) {

								        // Only HTTP 200 counts as a successful upload. Any other
								        // status still submits the post, but without the photo.
								        if(info.statusCode==200)
								        {
								        	Toast.makeText(getApplication(), "完成上传", Toast.LENGTH_SHORT).show();	
								        	updateData(1);
								        }
								        else
								        {
								        	Toast.makeText(getApplication(), "上传失败", Toast.LENGTH_SHORT).show();	
								        	updateData(0);
								        	
								        }
								        
								        
								    }
								}
								, null);
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplication(), "上传失败", Toast.LENGTH_SHORT).show();
						updateData(0);
					}
					
				}
				
				@Override
			    public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
					Toast.makeText(getApplication(), "上传失败", Toast.LENGTH_SHORT).show();
					updateData(0);
			    }

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
					// JSON-shaped failures are routed to the String overload, so every failure
					// gives the same toast and a submit without the photo.
					onFailure(statusCode, headers, (String) null, error);
				}

			});	
			
			
		}
		
		
		

	}
	
	
	public byte[] Bitmap2Bytes(Bitmap bm) { 

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 

	    // PNG is lossless, so the quality value has no effect. The format matches the ".png" key
	    // from genFileName.
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos); 

	    return baos.toByteArray();

	} 
	
	/**
	 * status 1 adds photourl, set to the uploaded key rather than a full URL. Any other value
	 * submits only the user, title, content and category.
	 */
	public void updateData(int status){
		//提交信息到服务器
		String updurl = MyGlobel.server + "/iosapi/API_CONTENT_POST.php";
		RequestParams params = new RequestParams();
		params.put("uid", UserModel.getInstance().getUserid());
		params.put("username", UserModel.getInstance().getUsername());
		params.put("title",titleEditText.getText());
		params.put("message",contentEditText.getText());
		params.put("catid", catidEditText.getText());
		if(status == 1){
			params.put("photourl", uploadfilename);
		}
		Log.v( "*******************","userid" +UserModel.getInstance().getUserid() + "title"+titleEditText.getText() +"content"+contentEditText.getText());
		AsyncHttpClient updateclient = new AsyncHttpClient();
		updateclient.post(updurl, params,new JsonHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject	response) {
				Toast.makeText(getApplication(), "提交成功", Toast.LENGTH_SHORT).show();
				
				
			}
			
			@Override
		    public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
				Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_SHORT).show();
		    }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				// Same delegation as in saveData, so both failure shapes show the same message.
				onFailure(statusCode, headers, (String) null, error);
			}

		});
	
	}
	

	private Bitmap genBitmap(String imgPath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);

	
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		// 缩放的比例
		int inSampleSize = 1;
		// 根据目标尺寸计算缩放比例
		int widthSample = imageWidth / mWH;
		// The larger of the two ratios wins, so both sides end up near or below mWH. For example,
		// 3000x4000 gives 33 and 44, so 44. The decoder rounds that down to a power of two, 32,
		// and the result is about 93x125. Images under 90 px give 0, which the decoder treats as
		// 1.
		int heightSample = imageHeight / mWH;
		if (widthSample < heightSample)
		{
			inSampleSize = heightSample;
		} else
		{
			inSampleSize = widthSample;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		
		// The second decode uses the computed sample size and returns the actual downsampled
		// pixels.
		return BitmapFactory.decodeFile(imgPath, options);
	}
	
	public String genFileName(){
		//生成文件名
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The timestamp has one-second resolution, so two uploads by the same user in the same
		// second get the same key.
		String date = sDateFormat.format(new Date());
					
		return "topic-"+ date + "-" + UserModel.getInstance().getUserid() + ".png";
		
		
	}



}

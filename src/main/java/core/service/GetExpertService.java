/*
 * Fetches one page of people from the app server and turns the "UserList" array, or "PicList" for
 * vipshow, into Expert objects. The type argument chooses the endpoint, MyGlobel.server gives the
 * host, and UserModel supplies the signed-in user id for the photo queries. JSON errors end
 * parsing and return the items already built.
 */
package core.service;

import core.globel.MyGlobel;
import Utils.DataFromURL;

import android.util.Log;

import com.calletra.musicmirror.model.UserModel;

import core.domain.Expert;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExpertService {

	/**
	 * page is zero-based and is sent as page+1; industry is used only by the "expert" branch and
	 * userid only by the follow, fan and hotvip branch.
	 */
	public List<Expert> getExperts(int page, String type, String industry, String userid){

		List<Expert> experts = new ArrayList<Expert>();
		Log.v("debug2","--zzzzzzztttt---");

		String  dataurl="";

		// The first matching substring wins; if no branch matches, dataurl stays empty and is
		// still passed to the fetcher.
		if (type.contains("expert")) {
			dataurl = MyGlobel.server + "/iosapi/API_USER_LIST.php?page="+(page+1)+"&num=20&type="+type+"&from=android&industry=" + industry;
		} else if(type.contains("photo")) {
			dataurl = MyGlobel.server + "/iosapi/API_GET_PHOTOS.php?page="+(page+1)+"&num=20&categoryId=151&type=new&myuserid=" + UserModel.getInstance().getUserid();
		} else if(type.contains("vipshow")) {
			dataurl = MyGlobel.server + "/iosapi/API_GET_PHOTOS.php?page="+(page+1)+"&num=20&categoryId=169&type=vip&myuserid=" + UserModel.getInstance().getUserid();
		} else if(type.contains("focususer") || type.contains("fengsiuser") || type.contains("hotvip")) {
			dataurl = MyGlobel.server + "/iosapi/API_USER_LIST.php?page="+(page+1)+"&num=20&type="+type+"&uid=" + userid;
		}
		
		String converstr = "";
		try {
			// The URL's bytes in the platform default charset are decoded again as UTF-8; where
			// that default is UTF-8, as on Android, the string comes back unchanged.
			converstr = new String(dataurl.getBytes(), "UTF-8");
	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String response = new DataFromURL().datafromUrl(converstr);
		Log.v("-----myString-----","z---"+converstr);

		try {
			Log.v("-----query date-----","json---");

			JSONObject jsonObject=new JSONObject(response);
			JSONArray jsonArray = null;
			// getJSONArray throws JSONException when the key is missing or not an array, so an
			// absent list yields an empty result.
			if(type.contains("vipshow")) {
				jsonArray=jsonObject.getJSONArray("PicList");
			} else {
				jsonArray=jsonObject.getJSONArray("UserList");
			}
			
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject user=(JSONObject)jsonArray.get(i);
				Expert expert= new Expert();
				expert.setExpertDescribe(user.getString("industry"));
				expert.setExpertName(user.getString("username"));
				expert.setExpertPrice(user.getString("price"));
				expert.setExpertUrl(user.getString("avatar"));
				expert.setExpertPhoto(null);
				expert.setIndustry(user.getString("industry"));
				expert.setIntro(user.getString("intro"));
				expert.setWorkyear(user.getString("workyear"));
				expert.setUserid(user.getString("uid"));
				// An empty act_status leaves the Expert's default of 0; any other value must be
				// numeric, because NumberFormatException is not caught here.
				if(!user.getString("act_status").equals(""))
					expert.setAct_status(Integer.parseInt(user.getString("act_status")));
				expert.setUrl("");
				experts.add(expert);
				Log.v("-----webdata-----","z---"+user.getString("avatar"));
			}
			return experts;		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return experts;
	}


}

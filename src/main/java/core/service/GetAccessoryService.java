/*
 * Fetches one page of article items from the app server and turns the JSON "ArticleList" array
 * into Accessory objects. The type argument picks the endpoint and query, the shared
 * MyGlobel.server gives the host, and UserModel supplies the signed-in user id for some queries.
 * Parse errors in the JSON end the loop early and return whatever items were already built.
 */
package core.service;

import core.globel.MyGlobel;
import Utils.DataFromURL;

import android.util.Log;

import com.calletra.musicmirror.model.UserModel;

import core.domain.Accessory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccessoryService {

	/**
	 * page is zero-based: page 0 is sent as page=1. catid is used only by the "recommend" branch
	 * and the fallback, and userid only by the "dongtai", "video" and "photo" branches.
	 */
	public List<Accessory> getAccessories(int page, int catid, String type, String userid){

		List<Accessory> accessories = new ArrayList<Accessory>();
		Log.v("debug2","--zzzzzzz---");
		String  dataurl="";

		// The tests run in order and use contains, so the first matching substring wins; for
		// example a type of "videofav" takes this favourites URL, not the video one.
		if(type.contains("fav")) {
			dataurl = MyGlobel.server + "/iosapi/API_FAV_TITLE.php?page="+(page+1)+"&num=20&uid=" + UserModel.getInstance().getUserid();
		} else if(type.contains("focus")) {
			dataurl = MyGlobel.server + "/iosapi/API_FOLLOW_TITLE.php?page="+(page+1)+"&categoryId=37&num=20&uid=" + UserModel.getInstance().getUserid();
		} else if(type.contains("recommend")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId="+catid+"&myuserid=" +  UserModel.getInstance().getUserid() + "&type=" + type;
		} else if(type.contains("dongtai") || type.contains("video")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20" +"&type="+type+"&userid="+userid;
		} else if(type.contains("photo")) {
			// Unlike the other branches, this one asks for 100 items per page.
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=100&categoryId=169&userid="+userid;
		} else if(type.contains("vipshow")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId=169&type="+type;
		} else if(type.contains("makeupshow")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId=151&type="+type;
		}
		else {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId="+catid+"&myuserid=" + UserModel.getInstance().getUserid();
		}

		String response = new DataFromURL().datafromUrl(dataurl);
		Log.v("-----myString-----","news---"+dataurl);

		try {
			Log.v("-----query date-----","json---");

			JSONObject jsonObject=new JSONObject(response);
			// get throws JSONException when the key is absent; equals(null) is true when the value
			// is JSON null, since JSONObject.NULL reports itself equal to null, and the list then
			// stays empty.
			if(!jsonObject.get("ArticleList").equals(null)) {
				JSONArray jsonArray=(JSONArray)jsonObject.get("ArticleList");
				Log.v("-----query count-----","json---"+jsonArray.length());
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject item=(JSONObject)jsonArray.get(i);
					Accessory accessory= new Accessory();
					accessory.setAccessoryID(item.getString("artid"));
					accessory.setAccessoryDescribe(item.getString("subtitle"));
					accessory.setAccessoryName(item.getString("title"));
					// The price is always the fixed text "15", not a value from the response.
					accessory.setAccessoryPrice("15");
					accessory.setAccessoryUrl(item.getString("imgsrc"));
					accessory.setAccessoryPhoto(null);
					accessory.setUrl("");
					
					accessory.setTitle(item.getString("title"));
					accessory.setSubtitle(item.getString("subtitle"));
					accessory.setImgurl(item.getString("imgsrc"));
					// An empty artid leaves the field at its default instead of failing in
					// parseInt.
					if(!item.getString("artid").equals(""))
						accessory.setArtid(Integer.parseInt(item.getString("artid")));
					accessory.setAuthorname(item.getString("username"));
					// authorid has no empty check: a non-numeric value throws
					// NumberFormatException, which the JSONException handler does not catch, so it
					// leaves the method.
					accessory.setAuthorid(Integer.parseInt(item.getString("authorid")));
					accessory.setAvatar(item.getString("avatar"));
					accessory.setVideourl(item.getString("videourl"));
					accessory.setVideotime(item.getString("videotime"));
					accessory.setType(item.getString("type"));
					accessory.setPostfrom(item.getString("postfrom"));
					if(!item.getString("catid").equals(""))
						accessory.setCatid(Integer.parseInt(item.getString("catid")));
					// isvip is parsed only when its text contains "1"; for example "0" leaves the
					// default.
					if(item.getString("isvip").contains("1")) {
						accessory.setIsvip(Integer.parseInt(item.getString("isvip")));
					}
					// A response value of the text "null" leaves the counter at its default rather
					// than reaching parseInt.
					if(!item.getString("isfocus").contains("null")) {
						accessory.setIsfocus(Integer.parseInt(item.getString("isfocus")));
					}
					if(!item.getString("viewtimes").contains("null")) {
						accessory.setViewcount(Integer.parseInt(item.getString("viewtimes")));
					}
					if(!item.getString("goodtimes").contains("null")) {
						accessory.setGoodcount(Integer.parseInt(item.getString("goodtimes")));
					}
					if(!item.getString("replytimes").contains("null")) {
						accessory.setReplycount(Integer.parseInt(item.getString("replytimes")));
					}
					
					accessories.add(accessory);
				}

			}
			return accessories;		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accessories;
	}


}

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
	private String myString = null;

	/**
	 * page is zero-based and the server's is one-based, so page 0 is sent as page=1.
	 */
	public List<Accessory> getAccessories(int page, int catid, String type, String userid){

		List<Accessory> accessories = new ArrayList<Accessory>();
		Log.v("debug2","--zzzzzzz---");
		String  dataurl="";

		// Checks use contains and run in order, so the first match wins. A type holding both "fav"
		// and "focus" goes to the favourites endpoint. A null type throws before any request.
		if(type.contains("fav")) {
			dataurl = MyGlobel.server + "/iosapi/API_FAV_TITLE.php?page="+(page+1)+"&num=20&uid=" + UserModel.getInstance().getUserid();
		} else if(type.contains("focus")) {
			dataurl = MyGlobel.server + "/iosapi/API_FOLLOW_TITLE.php?page="+(page+1)+"&categoryId=37&num=20&uid=" + UserModel.getInstance().getUserid();
		} else if(type.contains("recommend")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId="+catid+"&myuserid=" +  UserModel.getInstance().getUserid() + "&type=" + type;
		} else if(type.contains("dongtai") || type.contains("video")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20" +"&type="+type+"&userid="+userid;
		} else if(type.contains("photo")) {
			// Photo pages ask for 100 items per request; the other branches ask for 20.
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=100&categoryId=169&userid="+userid;
		} else if(type.contains("vipshow")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId=169&type="+type;
		} else if(type.contains("makeupshow")) {
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId=151&type="+type;
		}
		else {
			// Any type matching none of the checks, including an empty one, lists by catid for the
			// current user.
			dataurl = MyGlobel.server + "/iosapi/API_NEWS_TITLE.php?page="+(page+1)+"&num=20&categoryId="+catid+"&myuserid=" + UserModel.getInstance().getUserid();
		}

		myString = new DataFromURL().datafromUrl(dataurl);
		Log.v("-----myString-----","news---"+dataurl);

		try {
			Log.v("-----query date-----","json---");

			JSONObject jsonObject=new JSONObject(myString);
			// JSONObject.NULL equals null, so an ArticleList that is JSON null skips parsing and
			// returns an empty list.
			if(!jsonObject.get("ArticleList").equals(null)) {
				JSONArray jsonArray=(JSONArray)jsonObject.get("ArticleList");
				Log.v("-----query count-----","json---"+jsonArray.length());
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonobject1=(JSONObject)jsonArray.get(i);
					Accessory accessory= new Accessory();
					accessory.setAccessoryID(jsonobject1.getString("artid"));
					accessory.setAccessoryDescribe(jsonobject1.getString("subtitle"));
					accessory.setAccessoryName(jsonobject1.getString("title"));
					// The price is always "15", whatever the response holds.
					accessory.setAccessoryPrice("15");
					accessory.setAccessoryUrl(jsonobject1.getString("imgsrc"));
					accessory.setAccessoryPhoto(null);
					accessory.setUrl("");
					
					accessory.setTitle(jsonobject1.getString("title"));
					accessory.setSubtitle(jsonobject1.getString("subtitle"));
					accessory.setImgurl(jsonobject1.getString("imgsrc"));
					if(!jsonobject1.getString("artid").equals(""))
						accessory.setArtid(Integer.parseInt(jsonobject1.getString("artid")));
					accessory.setAuthorname(jsonobject1.getString("username"));
					accessory.setAuthorid(Integer.parseInt(jsonobject1.getString("authorid")));
					accessory.setAvatar(jsonobject1.getString("avatar"));
					accessory.setVideourl(jsonobject1.getString("videourl"));
					accessory.setVideotime(jsonobject1.getString("videotime"));
					accessory.setType(jsonobject1.getString("type"));
					accessory.setPostfrom(jsonobject1.getString("postfrom"));
					if(!jsonobject1.getString("catid").equals(""))
						accessory.setCatid(Integer.parseInt(jsonobject1.getString("catid")));
					// isvip is set only when the string contains "1"; otherwise it keeps its
					// default.
					if(jsonobject1.getString("isvip").contains("1")) {
						accessory.setIsvip(Integer.parseInt(jsonobject1.getString("isvip")));
					}
					// The server may send these counts as the text "null"; those are skipped and
					// keep their default values.
					if(!jsonobject1.getString("isfocus").contains("null")) {
						accessory.setIsfocus(Integer.parseInt(jsonobject1.getString("isfocus")));
					}
					if(!jsonobject1.getString("viewtimes").contains("null")) {
						accessory.setViewcount(Integer.parseInt(jsonobject1.getString("viewtimes")));
					}
					if(!jsonobject1.getString("goodtimes").contains("null")) {
						accessory.setGoodcount(Integer.parseInt(jsonobject1.getString("goodtimes")));
					}
					if(!jsonobject1.getString("replytimes").contains("null")) {
						accessory.setReplycount(Integer.parseInt(jsonobject1.getString("replytimes")));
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

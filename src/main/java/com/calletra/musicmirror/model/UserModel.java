/*
 * Holds the signed-in user's profile in one static instance that signIn, restore and signOut
 * replace wholesale. The profile JSON given to signIn is kept in private preferences so restore
 * can rebuild it on a later start. load maps the server's keys onto fields, requiring "uid" and
 * "name" and defaulting the rest to an empty string or 0. The setters change only the object in
 * memory, never the stored JSON. Code that kept a reference from getInstance goes on seeing the
 * old profile after a swap.
 */
package com.calletra.musicmirror.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile. getInstance() is the signed-in user (no userid when nobody is signed in); other users'
 * profiles are plain instances.
 */
public class UserModel {
	/**
	 * Preferences file name; the JSON sits under the key "profile", and signOut clears the whole
	 * file.
	 */
	private static final String PREFS = "userInfo";
	private static UserModel instance = new UserModel();

	/**
	 * Null on the instance made at class load or by signOut, since only load sets it.
	 */
	private String userid;
	private String username;
	private String intro;
	private String avatar;
	private String score;
	private String skin;
	private String gender;
	private String city;
	private String location;
	private String birthday;
	private String followcount;
	private String fensicount;
	private String industry;
	private String expertintro;
	private int vip_status;
	private int isvip;
	private int price;
	private int workyear;
	private int exp;
	private int level;
	private int act_status;
	private int servicecount;

	public static UserModel getInstance() {
		return instance;
	}

	/** Signs in the user of a login.php answer (the keys of user_info.php) and keeps the profile in "userInfo". */
	public static void signIn(Context context, JSONObject profile) throws JSONException {
		// The profile is parsed into a fresh object first: when "uid" or "name" is missing, load
		// throws before instance or the preferences change, so the previous user stays signed in.
		UserModel user = new UserModel();
		user.load(profile);
		instance = user;
		// commit writes synchronously, so the stored profile is on disk when signIn returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("profile", profile.toString()).commit();
	}

	/** Restores the user kept by signIn, if any. */
	public static void restore(Context context) {
		String profile = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("profile", null);
		// With no stored profile (first start or after signOut) the current instance is left as it
		// is.
		if (profile == null)
			return;
		try {
			UserModel user = new UserModel();
			user.load(new JSONObject(profile));
			instance = user;
		} catch (JSONException e) {
			// A stored string that no longer parses as a profile is only logged; the current
			// instance and the stored text stay.
			e.printStackTrace();
		}
	}

	public static void signOut(Context context) {
		instance = new UserModel();
		// clear drops every key in "userInfo", not only "profile".
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Keys differ from field names: "coin" fills score, "fengsicount" fills fensicount,
	 * "expert_request_status" fills vip_status and "service_count" fills servicecount. Only "uid"
	 * and "name" use getString and throw JSONException when absent. The opt calls give "" or 0
	 * instead, and optInt also reads numeric strings, so "300" becomes 300.
	 */
	private void load(JSONObject o) throws JSONException {
		userid = o.getString("uid");
		username = o.getString("name");
		intro = o.optString("intro");
		avatar = o.optString("avatar");
		score = o.optString("coin");
		skin = o.optString("skin");
		gender = o.optString("gender");
		city = o.optString("city");
		location = o.optString("location");
		birthday = o.optString("birthday");
		followcount = o.optString("followcount");
		fensicount = o.optString("fengsicount");
		industry = o.optString("industry");
		expertintro = o.optString("expertintro");
		vip_status = o.optInt("expert_request_status");
		isvip = o.optInt("isvip");
		price = o.optInt("price");
		workyear = o.optInt("workyear");
		exp = o.optInt("exp");
		level = o.optInt("level");
		act_status = o.optInt("act_status");
		servicecount = o.optInt("service_count");
	}

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getScore() {
		return score;
	}
	/**
	 * Changes only this object; restore brings back the score in the JSON saved by the last
	 * signIn.
	 */
	public void setScore(String score) {
		this.score = score;
	}
	public String getSkin() {
		return skin;
	}
	public void setSkin(String skin) {
		this.skin = skin;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getFollowcount() {
		return followcount;
	}
	public void setFollowcount(String followcount) {
		this.followcount = followcount;
	}
	public String getFensicount() {
		return fensicount;
	}
	public void setFensicount(String fensicount) {
		this.fensicount = fensicount;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getExpertintro() {
		return expertintro;
	}
	public void setExpertintro(String expertintro) {
		this.expertintro = expertintro;
	}
	public int getVip_status() {
		return vip_status;
	}
	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}
	public int getIsvip() {
		return isvip;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getWorkyear() {
		return workyear;
	}
	public void setWorkyear(int workyear) {
		this.workyear = workyear;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getAct_status() {
		return act_status;
	}
	public void setAct_status(int act_status) {
		this.act_status = act_status;
	}
	public int getServicecount() {
		return servicecount;
	}
	public void setServicecount(int servicecount) {
		this.servicecount = servicecount;
	}
}

/*
 * Holds one person's listing data, which GetExpertService fills from a user-list or photo-list
 * JSON item and callers read back through getters and setters. Every field is a String except the
 * cached photo and the numeric act_status.
 */
package core.domain;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class Expert {
	/**
	 * GetExpertService fills this from the item's "industry" field, the same value it stores in
	 * industry.
	 */
	private String expertDescribe;
	/**
	 * Filled from the item's "avatar" field, so it holds the picture address rather than a page
	 * link.
	 */
	private String expertUrl;
	private String expertName;
	private String expertPrice;
	/**
	 * GetExpertService always sets this to an empty string.
	 */
	private String url;
	/**
	 * A soft reference lets the garbage collector reclaim the bitmap under memory pressure, so
	 * get() may return null and the image must then be reloaded; GetExpertService starts it as
	 * null.
	 */
	private SoftReference<Bitmap> expertPhoto;
	private String userid;
	private String industry;
	private String workyear;
	private String intro;
	
	/**
	 * Stays 0 when the JSON "act_status" is empty, because the parser skips parsing in that case.
	 */
	private int act_status;
	
	public String getExpertDescribe() {
		return expertDescribe;
	}
	public void setExpertDescribe(String expertDescribe) {
		this.expertDescribe = expertDescribe;
	}

	public String getExpertUrl() {
		return expertUrl;
	}
	public void setExpertUrl(String expertUrl) {
		this.expertUrl = expertUrl;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getWorkyear() {
		return workyear;
	}
	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public String getExpertPrice() {
		return expertPrice;
	}
	public void setExpertPrice(String expertPrice) {
		this.expertPrice = expertPrice;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public SoftReference<Bitmap> getExpertPhoto() {
		return expertPhoto;
	}
	public void setExpertPhoto(SoftReference<Bitmap> expertPhoto) {
		this.expertPhoto = expertPhoto;
	}
	public int getAct_status() {
		return act_status;
	}
	public void setAct_status(int act_status) {
		this.act_status = act_status;
	}
	

}

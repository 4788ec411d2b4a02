/*
 * Carries one feed row from the parsing service to the list adapters and the detail intents. Every
 * field starts unset and is filled through setters, with no checks or derived values. Besides the
 * feed's own keys it keeps an id, name, description, price and url, plus a softly held bitmap.
 */
package core.domain;

import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

/**
 * Plain holder for one feed entry (article, video, photo or user post) parsed from an "ArticleList" response.
 * The int fields keep 0 when the server sends no value.
 */
public class Accessory {
	private String accessoryID;
	private String accessoryDescribe;
	private String accessoryName;
	private String accessoryPrice;
	private String accessoryUrl;
	/**
	 * A SoftReference lets the collector free the bitmap under memory pressure, so get() can
	 * return null even after a set. The field itself is null until setAccessoryPhoto is called.
	 */
	private SoftReference<Bitmap> accessoryPhoto;
	private String url;
	private String title;
	private String subtitle;
	private String imgurl;
	private int artid;
	private String authorname;
	/**
	 * The follow action on a club row targets this id, as the club feed test checks on the server.
	 */
	private int authorid;
	private String avatar;
	/**
	 * Starts as the empty string, so getVideourl gives non-null unless setVideourl(null) was
	 * called; the other strings start as null.
	 */
	private String videourl = "";
	private String videotime;
	private String type;
	private String postfrom;
	private int catid;
	private int isvip;
	/**
	 * The club feed test expects 1 on a row whose author the signed-in viewer follows, together
	 * with the cancel-follow text on that row's button.
	 */
	private int isfocus;
	private int viewcount;
	private int goodcount;
	private int replycount;

	public String getAccessoryID() {
		return accessoryID;
	}
	public void setAccessoryID(String accessoryID) {
		this.accessoryID = accessoryID;
	}
	public void setAccessoryDescribe(String accessoryDescribe) {
		this.accessoryDescribe = accessoryDescribe;
	}
	public String getAccessoryName() {
		return accessoryName;
	}
	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}
	public void setAccessoryPrice(String accessoryPrice) {
		this.accessoryPrice = accessoryPrice;
	}
	public String getAccessoryUrl() {
		return accessoryUrl;
	}
	public void setAccessoryUrl(String accessoryUrl) {
		this.accessoryUrl = accessoryUrl;
	}
	public SoftReference<Bitmap> getAccessoryPhoto() {
		return accessoryPhoto;
	}
	public void setAccessoryPhoto(SoftReference<Bitmap> accessoryPhoto) {
		this.accessoryPhoto = accessoryPhoto;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setArtid(int artid) {
		this.artid = artid;
	}
	public String getAuthorname() {
		return authorname;
	}
	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}
	public int getAuthorid() {
		return authorid;
	}
	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getVideotime() {
		return videotime;
	}
	public void setVideotime(String videotime) {
		this.videotime = videotime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPostfrom() {
		return postfrom;
	}
	public void setPostfrom(String postfrom) {
		this.postfrom = postfrom;
	}
	public void setCatid(int catid) {
		this.catid = catid;
	}
	public int getIsvip() {
		return isvip;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public int getIsfocus() {
		return isfocus;
	}
	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}
	public int getViewcount() {
		return viewcount;
	}
	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}
	public int getGoodcount() {
		return goodcount;
	}
	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}
	public int getReplycount() {
		return replycount;
	}
	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}
}

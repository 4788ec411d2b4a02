/*
 * Carries one article's detail: header texts, image, body text, the viewer's follow, favourite and
 * like flags and its kind, each held as set with no checks.
 */
package core.domain;

/**
 * Plain holder for an article's header and body; type is "article", "note" or "video".
 */
public class Article {
	private String title;
	private String subtitle;
	private String articleID;
	private String imgurl;
	private String articlecontent;
	/**
	 * The three int flags start at 0 and hold whatever value the setter is given.
	 */
	private int isfocus;
	private int isfav;
	private int islove;
	private String type;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getArticlecontent() {
		return articlecontent;
	}
	public void setArticlecontent(String articlecontent) {
		this.articlecontent = articlecontent;
	}
	public int getIsfocus() {
		return isfocus;
	}
	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}
	public int getIsfav() {
		return isfav;
	}
	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}
	public int getIslove() {
		return islove;
	}
	public void setIslove(int islove) {
		this.islove = islove;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}

package data;

/**
 * Holds one makeup video course: its id, image, title and page url.
 */
public class CourseDatas {
	/**
	 * An int, unlike the string ids of the feed entries. Every field stays null or 0 until set.
	 */
	private int id;
	private String imgsrc;
	private String title;
	private String url;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgsrc() {
		return imgsrc;
	}
	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

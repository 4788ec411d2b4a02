package core.domain;

/**
 * Plain holder for a product recommended with an article.
 */
public class Product {
	private String name;
	private String title;
	private String imgsrc;
	/**
	 * Kept as the server's string, like the other fields; nothing here parses it as a number.
	 */
	private String shopid;

	public void setName(String name) {
		this.name = name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
}

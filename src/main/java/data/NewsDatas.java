/*
 * Holds one news headline entry: an id, name and info text plus a numeric article id, set through
 * the four-argument constructor or through setters after the empty one.
 */
package data;

public class NewsDatas {

	private String headId;
	private String headName;
	private String headInfo;
	private int artid;

	/**
	 * The number argument is stored as headId, so the id stays text while artid holds the numeric
	 * article id.
	 */
	public NewsDatas(String number,String name,String info, int artid) {
		this.headId=number;
		this.headName=name;
		this.headInfo=info;
		this.artid = artid;
	}
	public NewsDatas() {}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public String getHeadInfo() {
		return headInfo;
	}

	public void setHeadInfo(String headInfo) {
		this.headInfo = headInfo;
	}
	public int getArtid() {
		return artid;
	}
	public void setArtid(int artid) {
		this.artid = artid;
	}


	

}

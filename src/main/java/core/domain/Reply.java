/*
 * Carries one comment shown under an article: its text in title, the writer's name and avatar, and
 * the publish time, all plain strings set after parsing.
 */
package core.domain;

/**
 * Plain holder for one comment on an article.
 */
public class Reply {
	private String title;
	private String authorname;
	private String avatar;
	private String pubdate;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthorname() {
		return authorname;
	}
	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}

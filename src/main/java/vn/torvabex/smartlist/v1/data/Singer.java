/*
 * Mutable record for one singer, holding an id, name, image URL and local drawable, plus a
 * selection flag and an fn string. Each constructor fills only some of the fields, and the rest
 * keep their Java defaults.
 */
package vn.torvabex.smartlist.v1.data;

public class Singer {
	
	/**
	 * Set only by the (int, String) constructor or its setter, so it is 0 for singers built from
	 * an id and an image URL.
	 */
	private int singerDrawable;
	private String singerName;
	private String singerId;
	private String singerImageUrl;
	/**
	 * Starts false and changes only through setSelected.
	 */
	private boolean selected;
	/**
	 * Public field that is also exposed through getFn and setFn, so code can read or write it
	 * either way.
	 */
	public String fn;

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public Singer() {
	}
	
	public Singer(int singerDrawable, String singerName) {
		this.singerDrawable = singerDrawable;
		this.singerName = singerName;
	}
	
	
	
	/**
	 * Leaves singerDrawable at 0. The (int, String) constructor in turn leaves the id and image
	 * URL null.
	 */
	public Singer(String singerID, String singerName, String singerImageUrl) {
		this.singerId = singerID;
		this.singerName = singerName;
		this.singerImageUrl = singerImageUrl;
	}

	
	public int getSingerDrawable() {
		return singerDrawable;
	}
	public void setSingerDrawable(int singerDrawable) {
		this.singerDrawable = singerDrawable;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSingerImageUrl() {
		return singerImageUrl;
	}

	public void setSingerImageUrl(String singerImageUrl) {
		this.singerImageUrl = singerImageUrl;
	}
	
	
	
}

package com.calbetec.t2rcmecy.xml;

/**
 * One item of a page in assets/xml. The first item of a page also carries the page's metadata.
 */
public class DataNode {
	private String icon;
	private String log;
	private int tips;
	private int type;
	private boolean edit;
	private boolean delete;
	private String nextUrl;
	private String preUrl;

	DataNode(String icon, String log, int tips, int type, boolean edit, boolean delete, String nextUrl,
			String preUrl) {
		this.icon = icon;
		this.log = log;
		this.tips = tips;
		this.type = type;
		this.edit = edit;
		this.delete = delete;
		this.nextUrl = nextUrl;
		this.preUrl = preUrl;
	}

	/** The part's asset path; paired layers are comma-separated. */
	public String getIcon() {
		return icon;
	}

	/** The thumbnail's asset path. */
	public String getLog() {
		return log;
	}

	/** The scene position the item edits. */
	public int getTips() {
		return tips;
	}

	/** 0 opens the page getNextUrl names; 1 and 3 change the face. */
	public int getType() {
		return type;
	}

	public Boolean getEdit() {
		return edit;
	}

	public Boolean getDelete() {
		return delete;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	/** The parent page that back returns to. */
	public String getPreUrl() {
		return preUrl;
	}
}

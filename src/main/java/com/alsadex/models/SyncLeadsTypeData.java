package com.alsadex.models;

/**
 * A typed value of a vCard lead (an address, a phone or a mail), as the sync exchange sends it.
 */
public class SyncLeadsTypeData {

	public String type;

	public String data;

	public SyncLeadsTypeData() {
	}

	public SyncLeadsTypeData(String type, String data) {
		this.type = type;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Type and data joined by char 30, the form that SyncLeadsContent's string setters split.
	 */
	@Override
	public String toString() {
		// Type "home" and data "x" give "home", char 30, then "x". A null part becomes the text
		// "null".
		return type + (char) 30 + data;
	}
}

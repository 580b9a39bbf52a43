package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One lead of the leads sync exchange: its badge, comments, content, qualifier ids, and the error
 * the server gives back for a lead it could not take.
 */
public class SyncLeads {

	@JsonProperty("badge_id")
	@SerializedName("badge_id")
	public String badgeId;

	/**
	 * Starts empty, never null; setComment fills it by index.
	 */
	public List<String> comments = new ArrayList<String>();

	/**
	 * Sent under the name "content" for both Jackson and Gson, and never null until reassigned.
	 */
	@JsonProperty("content")
	@SerializedName("content")
	public SyncLeadsContent syncLeadsContent = new SyncLeadsContent();

	public List<String> qualifiers = new ArrayList<String>();

	public long lastUpdate;

	public boolean delete;

	public SyncLeadsError error;

	public boolean isSynchronized;

	public String getBadgeId() {
		return badgeId;
	}

	public void setBadgeId(String badgeId) {
		this.badgeId = badgeId;
	}

	public List<String> getComments() {
		return comments;
	}

	/**
	 * Puts the comment at slot index of the comments, growing the list up to it.
	 */
	public void setComment(String comment, int index) {
		setAt(comments, comment, index);
	}

	public SyncLeadsContent getSyncLeadsContent() {
		return syncLeadsContent;
	}

	public List<String> getQualifiers() {
		return qualifiers;
	}

	/**
	 * Puts the qualifier id at slot index of the qualifiers, growing the list up to it.
	 */
	public void setQualifier(String qualifier, int index) {
		setAt(qualifiers, qualifier, index);
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public SyncLeadsError getError() {
		return error;
	}

	public void setError(SyncLeadsError error) {
		this.error = error;
	}

	public boolean isSynchronized() {
		return isSynchronized;
	}

	public void setIsSynchronized(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
	}

	/**
	 * Pads with null up to index. Setting index 3 on an empty list gives [null, null, null,
	 * value]. A negative index skips the loop, and set then throws.
	 */
	private static void setAt(List<String> list, String value, int index) {
		while (list.size() <= index) {
			list.add(null);
		}
		list.set(index, value);
	}
}

/*
 * Carries one qualifier of the leads sync data as public fields with matching accessors: id, unik,
 * value, account_id, the custom and editable flags, and lastUpdate. Fields can be written directly
 * or through the setters, with the same effect.
 */
package com.alsadex.models;

/**
 * A qualifier as the leads sync exchange sends it.
 */
public class SyncLeadsQualifiers {

	public String id;

	public String unik;

	public String value;

	public String account_id;

	/**
	 * isCustom, isEditable and lastUpdate are boxed and may be null. Unboxing an unset one into
	 * boolean or long throws NullPointerException.
	 */
	public Boolean isCustom;

	public Boolean isEditable;

	public Long lastUpdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnik() {
		return unik;
	}

	public void setUnik(String unik) {
		this.unik = unik;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public Boolean getIsCustom() {
		return isCustom;
	}

	public void setIsCustom(Boolean isCustom) {
		this.isCustom = isCustom;
	}

	public Boolean getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(Boolean isEditable) {
		this.isEditable = isEditable;
	}

	public Long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}

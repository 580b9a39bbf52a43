/*
 * Holds one qualifier row: a text key, the unik, value and account_id strings, two Boolean flags
 * and a Long lastUpdate. Only getters, setters and constructors are present and nothing is checked
 * on the way in, so a null _id or a duplicate unik is accepted here.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_QUALIFIER_QUALIFIERS.
 * Its key is the text _id.
 */
public class LeadsQualifierQualifiers {

    private String _id;
    private String unik;
    private String value;
    private String account_id;
    /**
     * isCustom and isEditable are boxed Booleans, null with the no-arg constructor; testing them
     * with if (getIsEditable()) unboxes and throws NullPointerException when unset.
     */
    private Boolean isCustom;
    private Boolean isEditable;
    /**
     * Stored as a boxed Long with no unit or conversion applied here; comparisons must handle
     * null.
     */
    private Long lastUpdate;

    public LeadsQualifierQualifiers() {
    }

    public LeadsQualifierQualifiers(String _id, String unik, String value, String account_id, Boolean isCustom, Boolean isEditable, Long lastUpdate) {
        this._id = _id;
        this.unik = unik;
        this.value = value;
        this.account_id = account_id;
        this.isCustom = isCustom;
        this.isEditable = isEditable;
        this.lastUpdate = lastUpdate;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

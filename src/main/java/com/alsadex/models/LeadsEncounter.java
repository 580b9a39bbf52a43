/*
 * Holds one scanned lead as a mutable row object and turns it into CSV text. The two static column
 * arrays and generateCSVString list the same fields in the same order, one pair for the vCard
 * layout and one for the badge layout. Both the header and the row go through joinCSV, so a header
 * and its rows line up column for column. The remaining fields (id, evt_id, date, isSynchronized,
 * comments and qualifiersIdArray) are carried only through getters, setters and the full
 * constructor and never reach the CSV.
 */
package com.alsadex.models;

import java.util.List;

/**
 * Entity mapped to table LEADS_ENCOUNTER.
 * Comments and qualifier ids are lists, stored as text joined with \u001D.
 */
public class LeadsEncounter {

    private Long id;
    private Long evt_id;
    private String badge;
    private java.util.Date date;
    /**
     * Boxed Boolean, null with the no-arg constructor; unboxing it in a condition while unset
     * throws NullPointerException.
     */
    private Boolean isSynchronized;
    private String name;
    private String firstname;
    private String lastname;
    private String function;
    private String company;
    private String address;
    private String phone;
    private String mail;
    private String city;
    private String country;
    private String phone_mobile;
    private String region;
    private String sign;
    private String store_code;
    private String rpps;
    private String average_basket;
    private String referenced_mark;
    /**
     * The list passed in is stored as is, not copied, so later changes to the caller's list show
     * up here; the same holds for qualifiersIdArray and for the mutable date.
     */
    private List<String> comments;
    private List<String> qualifiersIdArray;

    public LeadsEncounter() {
    }

    /**
     * Arguments follow the field order exactly, with long runs of adjacent String parameters, so
     * two swapped values compile without complaint; match call sites against the field list when
     * adding a column.
     */
    public LeadsEncounter(Long id, Long evt_id, String badge, java.util.Date date, Boolean isSynchronized, String name, String firstname, String lastname, String function, String company, String address, String phone, String mail, String city, String country, String phone_mobile, String region, String sign, String store_code, String rpps, String average_basket, String referenced_mark, List<String> comments, List<String> qualifiersIdArray) {
        this.id = id;
        this.evt_id = evt_id;
        this.badge = badge;
        this.date = date;
        this.isSynchronized = isSynchronized;
        this.name = name;
        this.firstname = firstname;
        this.lastname = lastname;
        this.function = function;
        this.company = company;
        this.address = address;
        this.phone = phone;
        this.mail = mail;
        this.city = city;
        this.country = country;
        this.phone_mobile = phone_mobile;
        this.region = region;
        this.sign = sign;
        this.store_code = store_code;
        this.rpps = rpps;
        this.average_basket = average_basket;
        this.referenced_mark = referenced_mark;
        this.comments = comments;
        this.qualifiersIdArray = qualifiersIdArray;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvt_id() {
        return evt_id;
    }

    public void setEvt_id(Long evt_id) {
        this.evt_id = evt_id;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Boolean getIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(Boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone_mobile() {
        return phone_mobile;
    }

    public void setPhone_mobile(String phone_mobile) {
        this.phone_mobile = phone_mobile;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getRpps() {
        return rpps;
    }

    public void setRpps(String rpps) {
        this.rpps = rpps;
    }

    public String getAverage_basket() {
        return average_basket;
    }

    public void setAverage_basket(String average_basket) {
        this.average_basket = average_basket;
    }

    public String getReferenced_mark() {
        return referenced_mark;
    }

    public void setReferenced_mark(String referenced_mark) {
        this.referenced_mark = referenced_mark;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }

    public List<String> getQualifiersIdArray() {
        return qualifiersIdArray;
    }

    public void setQualifiersIdArray(List<String> qualifiersIdArray) {
        this.qualifiersIdArray = qualifiersIdArray;
    }

    /**
     * Header names for the vCard layout; their order must stay equal to the value array built in
     * generateCSVString, or values land under the wrong heading.
     */
    private static final String[] VCARD_COLUMNS = {"name", "company", "function", "address", "phone", "mail"};
    /**
     * Seventeen badge column names, in the same order as the badge value array in
     * generateCSVString; add or move a column in both places together.
     */
    private static final String[] BADGE_COLUMNS = {"badge", "firstname", "lastname", "function", "company",
            "address", "city", "country", "phone", "phone_mobile", "mail", "region", "sign", "store_code", "rpps",
            "average_basket", "referenced_mark"};

    /**
     * The CSV column names: the vCard's (name, company, function, address, phone, mail) or the badge's.
     */
    public String generateCSVHeader(String separator, boolean isVcard) {
        // The header goes through the same quoting as data, so with separator "_" the names
        // phone_mobile, store_code, average_basket and referenced_mark come out wrapped in double
        // quotes.
        return joinCSV(separator, isVcard ? VCARD_COLUMNS : BADGE_COLUMNS);
    }

    /**
     * This lead's values in the columns of generateCSVHeader.
     */
    public String generateCSVString(String separator, boolean isVcard) {
        // A fresh array is built on each call from the current field values, and a null field
        // becomes an empty cell, so the row keeps its column count: six cells for the vCard layout
        // even when only name is set.
        return joinCSV(separator, isVcard ? new String[]{name, company, function, address, phone, mail}
                : new String[]{badge, firstname, lastname, function, company, address, city, country, phone,
                phone_mobile, mail, region, sign, store_code, rpps, average_basket, referenced_mark});
    }

    /**
     * A value holding the separator is quoted, its own quotes doubled; null is written as empty.
     */
    private static String joinCSV(String separator, String[] values) {
        // Precondition: separator must not be null, since String.contains(null) throws
        // NullPointerException on the first value.
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Mapping null to the empty string keeps one cell per value; with separator "," and
            // values {"Acme", null, "Paris"} the line is Acme,,Paris.
            String value = values[i] == null ? "" : values[i];
            // Quoting is triggered only by the separator itself: a value holding a double quote or
            // a line break but no separator is written unchanged.
            if (value.contains(separator)) {
                // Inner quotes are doubled before wrapping, so with separator "," the value He
                // said "hi", ok becomes "He said ""hi"", ok".
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            // The separator goes before every value except the first, so n values give n-1
            // separators and no trailing one.
            if (i > 0) {
                line.append(separator);
            }
            line.append(value);
        }
        return line.toString();
    }
}

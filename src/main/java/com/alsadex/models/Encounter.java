/*
 * Holds one ENCOUNTER row: its id, its event, a badge, a date, and the contact's name, function,
 * company, address, phone and mail. Every field is an object type, so any column can be null. The
 * class stores and returns values without checking them.
 */
package com.alsadex.models;

/**
 * Entity mapped to table ENCOUNTER.
 */
public class Encounter {

    private Long id;
    /**
     * A boxed Long: compare two event ids with equals, since == tests identity. For example, two
     * separately boxed values of 1000 are different objects.
     */
    private Long evt_id;
    private String badge;
    /**
     * A mutable Date passed in and out as the same object, so changing a returned Date also
     * changes this encounter.
     */
    private java.util.Date date;
    private String firstname;
    private String lastname;
    private String function;
    private String company;
    private String address;
    private String phone;
    private String mail;

    public Encounter() {
    }

    /**
     * Arguments follow the field order. The eight Strings after the date are not told apart by
     * type, so swapping firstname and lastname compiles silently.
     */
    public Encounter(Long id, Long evt_id, String badge, java.util.Date date, String firstname, String lastname, String function, String company, String address, String phone, String mail) {
        this.id = id;
        this.evt_id = evt_id;
        this.badge = badge;
        this.date = date;
        this.firstname = firstname;
        this.lastname = lastname;
        this.function = function;
        this.company = company;
        this.address = address;
        this.phone = phone;
        this.mail = mail;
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
}

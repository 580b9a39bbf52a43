/*
 * Holds one LIST_ELEMENT row: a Long id, a String elementId, a key and a value kept in s. Each may
 * be null. The four-argument constructor takes them in field order, and the accessors return them
 * unchanged.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LIST_ELEMENT.
 */
public class ListElement {

    private Long id;
    private String elementId;
    private String key;
    private String s;

    public ListElement() {
    }

    public ListElement(Long id, String elementId, String key, String s) {
        this.id = id;
        this.elementId = elementId;
        this.key = key;
        this.s = s;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}

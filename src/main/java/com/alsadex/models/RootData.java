/*
 * Holds one ROOT_DATA row, an id and a cacheId string. Both are nullable and passed through
 * unchanged by the accessors.
 */
package com.alsadex.models;

/**
 * Entity mapped to table ROOT_DATA.
 */
public class RootData {

    private Long id;
    private String cacheId;

    public RootData() {
    }

    public RootData(Long id, String cacheId) {
        this.id = id;
        this.cacheId = cacheId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }
}

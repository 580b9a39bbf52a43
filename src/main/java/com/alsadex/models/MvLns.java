/*
 * Holds only the nullable Long id of an MV_LNS row.
 */
package com.alsadex.models;

/**
 * Entity mapped to table MV_LNS.
 */
public class MvLns {

    private Long id;

    public MvLns() {
    }

    public MvLns(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

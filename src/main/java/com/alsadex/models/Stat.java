/*
 * Holds only the nullable Long id of a STAT row.
 */
package com.alsadex.models;

/**
 * Entity mapped to table STAT.
 */
public class Stat {

    private Long id;

    public Stat() {
    }

    public Stat(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

/*
 * Holds only the nullable Long id of a STATISTIC row.
 */
package com.alsadex.models;

/**
 * Entity mapped to table STATISTIC.
 */
public class Statistic {

    private Long id;

    public Statistic() {
    }

    public Statistic(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

/*
 * Holds only the id of an ACCOUNT row; the no-argument constructor leaves it null.
 */
package com.alsadex.models;

/**
 * Entity mapped to table ACCOUNT.
 */
public class Account {

    private Long id;

    public Account() {
    }

    public Account(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

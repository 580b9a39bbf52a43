/*
 * Holds one PLAN row, a nullable Long id and a name, filled either by the two-argument constructor
 * or by the setters.
 */
package com.alsadex.models;

/**
 * Entity mapped to table PLAN.
 */
public class Plan {

    private Long id;
    private String name;

    public Plan() {
    }

    public Plan(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

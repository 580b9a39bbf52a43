/*
 * Holds only the id of a BEACON_TRIGGER row; the no-argument constructor leaves it null to be set
 * later.
 */
package com.alsadex.models;

/**
 * Entity mapped to table BEACON_TRIGGER.
 */
public class BeaconTrigger {

    private Long id;

    public BeaconTrigger() {
    }

    public BeaconTrigger(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

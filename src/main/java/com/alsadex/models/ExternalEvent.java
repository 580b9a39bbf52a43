/*
 * Holds one EXTERNAL_EVENT row: its id and whether it was added by hand.
 */
package com.alsadex.models;

/**
 * Entity mapped to table EXTERNAL_EVENT.
 */
public class ExternalEvent {

    private Long id;
    /**
     * Can be null, so unboxing it in a condition throws NullPointerException; Boolean.TRUE.equals
     * tests it without that risk.
     */
    private Boolean manuallyAdded;

    public ExternalEvent() {
    }

    public ExternalEvent(Long id, Boolean manuallyAdded) {
        this.id = id;
        this.manuallyAdded = manuallyAdded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getManuallyAdded() {
        return manuallyAdded;
    }

    public void setManuallyAdded(Boolean manuallyAdded) {
        this.manuallyAdded = manuallyAdded;
    }
}

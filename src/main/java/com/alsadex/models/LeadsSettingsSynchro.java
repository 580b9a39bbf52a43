/*
 * Carries only a nullable Long id for a LEADS_SETTINGS_SYNCHRO row, set through the constructor or
 * the setter.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_SETTINGS_SYNCHRO.
 */
public class LeadsSettingsSynchro {

    private Long id;

    public LeadsSettingsSynchro() {
    }

    public LeadsSettingsSynchro(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

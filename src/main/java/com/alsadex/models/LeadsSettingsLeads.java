/*
 * Holds only a boxed id, the row that LeadsSettings.idLeadsSettings points to and
 * getLeadsSettingsLeads loads by that key.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_SETTINGS_LEADS.
 */
public class LeadsSettingsLeads {

    private Long id;

    public LeadsSettingsLeads() {
    }

    public LeadsSettingsLeads(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

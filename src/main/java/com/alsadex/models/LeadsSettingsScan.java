/*
 * Holds only the nullable Long id of a LEADS_SETTINGS_SCAN row. No other column is mapped here.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_SETTINGS_SCAN.
 */
public class LeadsSettingsScan {

    private Long id;

    public LeadsSettingsScan() {
    }

    public LeadsSettingsScan(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

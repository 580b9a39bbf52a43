/*
 * Holds only a boxed id, the row that LeadsSettings.idExportSettings points to and
 * getLeadsSettingsExport loads by that key.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_SETTINGS_EXPORT.
 */
public class LeadsSettingsExport {

    private Long id;

    public LeadsSettingsExport() {
    }

    public LeadsSettingsExport(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

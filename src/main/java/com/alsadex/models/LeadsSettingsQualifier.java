/*
 * Holds only a boxed id, the row LeadsSettings.idQualifierSettings points to; LeadsQualifier tests
 * whether the last settings row resolves one.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_SETTINGS_QUALIFIER.
 */
public class LeadsSettingsQualifier {

    private Long id;

    public LeadsSettingsQualifier() {
    }

    public LeadsSettingsQualifier(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

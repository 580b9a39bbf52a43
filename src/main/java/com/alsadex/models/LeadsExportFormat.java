/*
 * Holds one export format row, a prefix and a separator string under a boxed id, and offers a
 * static lookup of the stored rows. The lookup goes through the application-wide DAO session, so
 * Application's instance and session must be set up before it is called.
 */
package com.alsadex.models;

import com.alsadex.Application;

import java.util.List;

/**
 * Entity mapped to table LEADS_EXPORT_FORMAT.
 */
public class LeadsExportFormat {

    private Long id;
    private String prefix;
    private String separator;

    public LeadsExportFormat() {
    }

    public LeadsExportFormat(Long id, String prefix, String separator) {
        this.id = id;
        this.prefix = prefix;
        this.separator = separator;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * The export formats stored for the current event.
     */
    public static List<LeadsExportFormat> getLeadsExportFormatList() {
        return Application.getInstance().getDaoSession().getLeadsExportFormatDao().loadAll();
    }
}

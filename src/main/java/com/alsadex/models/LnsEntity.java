/*
 * Holds one LNS_ENTITY row (id, module id, title, description and icon) and implements Entity so
 * the row can be shown through that interface. getDescriptions wraps the single description in a
 * one-element array.
 */
package com.alsadex.models;

import com.alsadex.entities.Entity;

/**
 * Entity mapped to table LNS_ENTITY.
 */
public class LnsEntity implements Entity {

    private Long id;
    private String idModule;
    private String title;
    private String description;
    private String icon;

    public LnsEntity() {
    }

    public LnsEntity(Long id, String idModule, String title, String description, String icon) {
        this.id = id;
        this.idModule = idModule;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Lists show the description as the line below the title.
     */
    @Override
    public String[] getDescriptions() {
        // Always returns a one-element array, even when description is null. Callers get length 1
        // and must check the element itself.
        return new String[]{description};
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

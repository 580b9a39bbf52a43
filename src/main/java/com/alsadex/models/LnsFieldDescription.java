/*
 * Holds one LNS_FIELD_DESCRIPTION row: the section id, name, type, display type, editable flag and
 * target module of a field. LnsField loads this row through its own idFieldDescription. In the
 * same way, getLnsSection resolves idSection to an LnsSection through the session from
 * __setDaoSession, caching the result together with the key it was loaded for.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsSectionDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table LNS_FIELD_DESCRIPTION.
 */
public class LnsFieldDescription {

    private Long id;
    private Long idSection;
    private String name;
    private String type;
    private String displayType;
    /**
     * Boxed Boolean can be null, and unboxing it into a boolean then throws NullPointerException,
     * so callers must check it first.
     */
    private Boolean editable;
    private String targetModule;

    /** Used to resolve relations */
    @JsonIgnore
    private transient DaoSession daoSession;

    private LnsSection lnsSection;
    /**
     * Key the cached lnsSection was loaded for. Null means not loaded yet, and a value that
     * differs from idSection triggers a fresh load.
     */
    private Long lnsSection__resolvedKey;

    public LnsFieldDescription() {
    }

    public LnsFieldDescription(Long id, Long idSection, String name, String type, String displayType, Boolean editable, String targetModule) {
        this.id = id;
        this.idSection = idSection;
        this.name = name;
        this.type = type;
        this.displayType = displayType;
        this.editable = editable;
        this.targetModule = targetModule;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdSection() {
        return idSection;
    }

    public void setIdSection(Long idSection) {
        this.idSection = idSection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LnsSection getLnsSection() {
        Long __key = this.idSection;
        // A change of idSection since the last load causes a reload. For example, cached for
        // section 3 and then set to 4, the next call loads section 4. A null idSection is never
        // marked as loaded, so it queries on every call.
        if (lnsSection__resolvedKey == null || !lnsSection__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // With no session set, the section cannot be loaded, so the getter throws rather
                // than returning a stale or null section.
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsSectionDao targetDao = daoSession.getLnsSectionDao();
            LnsSection lnsSectionNew = targetDao.load(__key);
            // Section and key are stored together under the object's lock so the cached section
            // stays paired with the key it came from.
            synchronized (this) {
                lnsSection = lnsSectionNew;
                lnsSection__resolvedKey = __key;
            }
        }
        return lnsSection;
    }
}

/*
 * Holds one LNS_FIELD row: a value kept either as a plain string or as string-array text, tied to
 * an entity id and a field description id. getLnsFieldDescription turns idFieldDescription into an
 * LnsFieldDescription object through the session passed to __setDaoSession. It caches that object
 * with the key it was loaded for, so a later change of idFieldDescription is picked up on the next
 * call.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table LNS_FIELD.
 */
public class LnsField {

    private Long id;
    private Long idEntity;
    private Long idFieldDescription;
    private String stringValue;
    private String stringArrayValue;

    /** Used to resolve relations */
    @JsonIgnore
    private transient DaoSession daoSession;

    private LnsFieldDescription lnsFieldDescription;
    /**
     * Key the cached lnsFieldDescription was loaded for. Null means nothing has been loaded yet,
     * and any mismatch with idFieldDescription forces a reload.
     */
    private Long lnsFieldDescription__resolvedKey;

    public LnsField() {
    }

    public LnsField(Long id, Long idEntity, Long idFieldDescription, String stringValue, String stringArrayValue) {
        this.id = id;
        this.idEntity = idEntity;
        this.idFieldDescription = idFieldDescription;
        this.stringValue = stringValue;
        this.stringArrayValue = stringArrayValue;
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

    public Long getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(Long idEntity) {
        this.idEntity = idEntity;
    }

    public Long getIdFieldDescription() {
        return idFieldDescription;
    }

    public void setIdFieldDescription(Long idFieldDescription) {
        this.idFieldDescription = idFieldDescription;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringArrayValue() {
        return stringArrayValue;
    }

    public void setStringArrayValue(String stringArrayValue) {
        this.stringArrayValue = stringArrayValue;
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LnsFieldDescription getLnsFieldDescription() {
        Long __key = this.idFieldDescription;
        // Reloads when idFieldDescription differs from the cached key. For example, cached for 5
        // and then set to 7, the next call loads row 7. A null idFieldDescription leaves the
        // cached key null after loading, so it queries again on every call.
        if (lnsFieldDescription__resolvedKey == null || !lnsFieldDescription__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Without a session set through __setDaoSession the relation cannot be resolved,
                // so the getter throws instead of returning null.
                throw new DaoException("Entity is detached from DAO context");
            }
            LnsFieldDescriptionDao targetDao = daoSession.getLnsFieldDescriptionDao();
            LnsFieldDescription lnsFieldDescriptionNew = targetDao.load(__key);
            // The loaded object and its key are written as a pair under this object's lock, so the
            // cached object always matches the key stored with it.
            synchronized (this) {
                lnsFieldDescription = lnsFieldDescriptionNew;
                lnsFieldDescription__resolvedKey = __key;
            }
        }
        return lnsFieldDescription;
    }
}

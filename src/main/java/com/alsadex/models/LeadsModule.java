/*
 * Holds a module row, a text id and a name, and lazily finds the settings row tied to it. The
 * lookup needs the session passed to __setDaoSession; without one the module can still read its
 * own fields.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsSettingsDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table LEADS_MODULE.
 */
public class LeadsModule {

    private String id;
    private String name;

    /** Used to resolve relations */
    @JsonIgnore
    private transient DaoSession daoSession;

    private LeadsSettings leadsSettings;

    public LeadsModule() {
    }

    public LeadsModule(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The settings row whose ID_MODULE is this module's id, read on first access. */
    @JsonIgnore
    public LeadsSettings getLeadsSettings() {
        // Only a null cache triggers the query, so once a row is found later changes to id never
        // reload it, while a null result is queried again on every call.
        if (leadsSettings == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsSettingsDao targetDao = daoSession.getLeadsSettingsDao();
            LeadsSettings leadsSettingsNew = targetDao.queryBuilder().where(LeadsSettingsDao.Properties.IdModule.eq(id)).build().unique();
            synchronized (this) {
                // Rechecked under the lock so that when two threads load at once the first stored
                // row is kept.
                if (leadsSettings == null) {
                    leadsSettings = leadsSettingsNew;
                }
            }
        }
        return leadsSettings;
    }
}

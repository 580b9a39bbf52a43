/*
 * Holds one settings row for a leads module and resolves its six to-one links: the module by its
 * text idModule, and the scan, leads, qualifier, export and synchro settings by Long keys. Each
 * link keeps three fields: the key column, the cached object and the key that object was loaded
 * for. A getter reloads through the session whenever the key differs from that resolved key, and a
 * setter writes all three at once so no reload follows. Before a save, onBeforeSave copies ids
 * that related entities gained after being set into the key columns; without a session from
 * __setDaoSession, any getter that needs a load throws DaoException.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsModuleDao;
import com.alsadex.dao.LeadsSettingsExportDao;
import com.alsadex.dao.LeadsSettingsLeadsDao;
import com.alsadex.dao.LeadsSettingsQualifierDao;
import com.alsadex.dao.LeadsSettingsScanDao;
import com.alsadex.dao.LeadsSettingsSynchroDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import de.greenrobot.dao.DaoException;
import java.util.Objects;

/**
 * Entity mapped to table LEADS_SETTINGS.
 */
public class LeadsSettings {

    private Long id;
    private String idModule;
    private Boolean isOnline;
    private Boolean hasShareContact;
    private Integer comments;
    private String mode;
    private Boolean noPassword;
    /**
     * The five Long id columns from here on are the keys the relation getters follow; setting one
     * directly, for example setIdScanSettings(9) after scan 7 was resolved, makes the next
     * getLeadsSettingsScan load row 9.
     */
    private Long idScanSettings;
    private Long idLeadsSettings;
    private Long idQualifierSettings;
    private Long idExportSettings;
    private Long idSynchroSettings;

    /** Used to resolve relations */
    @JsonIgnore
    private transient DaoSession daoSession;

    /**
     * Cache of the resolved module; leadsModule__resolvedKey holds the idModule it was loaded or
     * set for, and a null resolved key counts as not resolved.
     */
    private LeadsModule leadsModule;
    private String leadsModule__resolvedKey;
    private LeadsSettingsScan leadsSettingsScan;
    private Long leadsSettingsScan__resolvedKey;
    private LeadsSettingsLeads leadsSettingsLeads;
    private Long leadsSettingsLeads__resolvedKey;
    private LeadsSettingsQualifier leadsSettingsQualifier;
    private Long leadsSettingsQualifier__resolvedKey;
    private LeadsSettingsExport leadsSettingsExport;
    private Long leadsSettingsExport__resolvedKey;
    private LeadsSettingsSynchro leadsSettingsSynchro;
    private Long leadsSettingsSynchro__resolvedKey;

    public LeadsSettings() {
    }

    /**
     * Fills only the columns: every cached relation and resolved key stays null, so the first call
     * to each relation getter loads from the DAO.
     */
    public LeadsSettings(Long id, String idModule, Boolean isOnline, Boolean hasShareContact, Integer comments, String mode, Boolean noPassword, Long idScanSettings, Long idLeadsSettings, Long idQualifierSettings, Long idExportSettings, Long idSynchroSettings) {
        this.id = id;
        this.idModule = idModule;
        this.isOnline = isOnline;
        this.hasShareContact = hasShareContact;
        this.comments = comments;
        this.mode = mode;
        this.noPassword = noPassword;
        this.idScanSettings = idScanSettings;
        this.idLeadsSettings = idLeadsSettings;
        this.idQualifierSettings = idQualifierSettings;
        this.idExportSettings = idExportSettings;
        this.idSynchroSettings = idSynchroSettings;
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

    public String getIdModule() {
        return idModule;
    }

    /**
     * Changing idModule leaves the cached module in place, but its resolved key no longer matches,
     * so the next getLeadsModule loads the new one and onBeforeSave keeps the new key rather than
     * the cached module's id.
     */
    public void setIdModule(String idModule) {
        this.idModule = idModule;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Boolean getHasShareContact() {
        return hasShareContact;
    }

    public void setHasShareContact(Boolean hasShareContact) {
        this.hasShareContact = hasShareContact;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Boolean getNoPassword() {
        return noPassword;
    }

    public void setNoPassword(Boolean noPassword) {
        this.noPassword = noPassword;
    }

    public Long getIdScanSettings() {
        return idScanSettings;
    }

    public void setIdScanSettings(Long idScanSettings) {
        this.idScanSettings = idScanSettings;
    }

    public Long getIdLeadsSettings() {
        return idLeadsSettings;
    }

    public void setIdLeadsSettings(Long idLeadsSettings) {
        this.idLeadsSettings = idLeadsSettings;
    }

    public Long getIdQualifierSettings() {
        return idQualifierSettings;
    }

    public void setIdQualifierSettings(Long idQualifierSettings) {
        this.idQualifierSettings = idQualifierSettings;
    }

    public Long getIdExportSettings() {
        return idExportSettings;
    }

    public void setIdExportSettings(Long idExportSettings) {
        this.idExportSettings = idExportSettings;
    }

    public Long getIdSynchroSettings() {
        return idSynchroSettings;
    }

    public void setIdSynchroSettings(Long idSynchroSettings) {
        this.idSynchroSettings = idSynchroSettings;
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LeadsModule getLeadsModule() {
        String __key = this.idModule;
        // Reload test: with idModule "m1" already resolved the cache is returned, and after
        // setIdModule("m2") the keys differ and m2 is loaded. When the key is null the resolved
        // key also stays null, so every call goes back to the DAO.
        if (leadsModule__resolvedKey == null || !leadsModule__resolvedKey.equals(__key)) {
            // The session check comes only on a reload, so a detached entity can still return a
            // relation already cached or set.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsModuleDao targetDao = daoSession.getLeadsModuleDao();
            // The load runs outside the lock; a row missing for a non-null key caches null with
            // that key as resolved, so no further load happens until the key changes.
            LeadsModule leadsModuleNew = targetDao.load(__key);
            // Object and resolved key are assigned together under the entity's lock, and
            // unconditionally, so with concurrent loads the last writer wins; the five getters
            // below repeat this pattern.
            synchronized (this) {
                leadsModule = leadsModuleNew;
                leadsModule__resolvedKey = __key;
            }
        }
        return leadsModule;
    }

    /**
     * Takes the id from the passed module and marks it resolved, so the next getter returns this
     * object without a load; passing null clears key, cache and resolved key together.
     */
    public void setLeadsModule(LeadsModule leadsModule) {
        synchronized (this) {
            this.leadsModule = leadsModule;
            idModule = leadsModule == null ? null : leadsModule.getId();
            leadsModule__resolvedKey = idModule;
        }
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LeadsSettingsScan getLeadsSettingsScan() {
        Long __key = this.idScanSettings;
        // Same reload rule as getLeadsModule, compared with Long.equals so keys match by value.
        if (leadsSettingsScan__resolvedKey == null || !leadsSettingsScan__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsSettingsScanDao targetDao = daoSession.getLeadsSettingsScanDao();
            LeadsSettingsScan leadsSettingsScanNew = targetDao.load(__key);
            synchronized (this) {
                leadsSettingsScan = leadsSettingsScanNew;
                leadsSettingsScan__resolvedKey = __key;
            }
        }
        return leadsSettingsScan;
    }

    /**
     * Setting an entity whose id is still null leaves key and resolved key null, and a
     * getLeadsSettingsScan call before the id is filled in would reload by the null key and
     * replace the set object; onBeforeSave copies the id once the entity has one.
     */
    public void setLeadsSettingsScan(LeadsSettingsScan leadsSettingsScan) {
        synchronized (this) {
            this.leadsSettingsScan = leadsSettingsScan;
            idScanSettings = leadsSettingsScan == null ? null : leadsSettingsScan.getId();
            leadsSettingsScan__resolvedKey = idScanSettings;
        }
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LeadsSettingsLeads getLeadsSettingsLeads() {
        Long __key = this.idLeadsSettings;
        if (leadsSettingsLeads__resolvedKey == null || !leadsSettingsLeads__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsSettingsLeadsDao targetDao = daoSession.getLeadsSettingsLeadsDao();
            LeadsSettingsLeads leadsSettingsLeadsNew = targetDao.load(__key);
            synchronized (this) {
                leadsSettingsLeads = leadsSettingsLeadsNew;
                leadsSettingsLeads__resolvedKey = __key;
            }
        }
        return leadsSettingsLeads;
    }

    public void setLeadsSettingsLeads(LeadsSettingsLeads leadsSettingsLeads) {
        synchronized (this) {
            this.leadsSettingsLeads = leadsSettingsLeads;
            idLeadsSettings = leadsSettingsLeads == null ? null : leadsSettingsLeads.getId();
            leadsSettingsLeads__resolvedKey = idLeadsSettings;
        }
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LeadsSettingsQualifier getLeadsSettingsQualifier() {
        Long __key = this.idQualifierSettings;
        if (leadsSettingsQualifier__resolvedKey == null || !leadsSettingsQualifier__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsSettingsQualifierDao targetDao = daoSession.getLeadsSettingsQualifierDao();
            LeadsSettingsQualifier leadsSettingsQualifierNew = targetDao.load(__key);
            synchronized (this) {
                leadsSettingsQualifier = leadsSettingsQualifierNew;
                leadsSettingsQualifier__resolvedKey = __key;
            }
        }
        return leadsSettingsQualifier;
    }

    public void setLeadsSettingsQualifier(LeadsSettingsQualifier leadsSettingsQualifier) {
        synchronized (this) {
            this.leadsSettingsQualifier = leadsSettingsQualifier;
            idQualifierSettings = leadsSettingsQualifier == null ? null : leadsSettingsQualifier.getId();
            leadsSettingsQualifier__resolvedKey = idQualifierSettings;
        }
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LeadsSettingsExport getLeadsSettingsExport() {
        Long __key = this.idExportSettings;
        if (leadsSettingsExport__resolvedKey == null || !leadsSettingsExport__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsSettingsExportDao targetDao = daoSession.getLeadsSettingsExportDao();
            LeadsSettingsExport leadsSettingsExportNew = targetDao.load(__key);
            synchronized (this) {
                leadsSettingsExport = leadsSettingsExportNew;
                leadsSettingsExport__resolvedKey = __key;
            }
        }
        return leadsSettingsExport;
    }

    public void setLeadsSettingsExport(LeadsSettingsExport leadsSettingsExport) {
        synchronized (this) {
            this.leadsSettingsExport = leadsSettingsExport;
            idExportSettings = leadsSettingsExport == null ? null : leadsSettingsExport.getId();
            leadsSettingsExport__resolvedKey = idExportSettings;
        }
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public LeadsSettingsSynchro getLeadsSettingsSynchro() {
        Long __key = this.idSynchroSettings;
        // The last of the six links follows the same rule; a link added here also needs its own
        // branch in onBeforeSave to have a late id copied into its key.
        if (leadsSettingsSynchro__resolvedKey == null || !leadsSettingsSynchro__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LeadsSettingsSynchroDao targetDao = daoSession.getLeadsSettingsSynchroDao();
            LeadsSettingsSynchro leadsSettingsSynchroNew = targetDao.load(__key);
            synchronized (this) {
                leadsSettingsSynchro = leadsSettingsSynchroNew;
                leadsSettingsSynchro__resolvedKey = __key;
            }
        }
        return leadsSettingsSynchro;
    }

    public void setLeadsSettingsSynchro(LeadsSettingsSynchro leadsSettingsSynchro) {
        synchronized (this) {
            this.leadsSettingsSynchro = leadsSettingsSynchro;
            idSynchroSettings = leadsSettingsSynchro == null ? null : leadsSettingsSynchro.getId();
            leadsSettingsSynchro__resolvedKey = idSynchroSettings;
        }
    }

    /**
     * Called by LeadsSettingsDao.bindValues before the columns are read: a related entity set here
     * that got its id after it was set (inserted later) gives that id to its key, unless the key
     * was changed since.
     */
    public void onBeforeSave() {
        // Objects.equals treats two nulls as equal, which lets a relation set before its id
        // existed be picked up; a key changed by hand after the set no longer equals the resolved
        // key, so the hand-set key wins.
        if (leadsModule != null && Objects.equals(leadsModule__resolvedKey, idModule)) {
            idModule = leadsModule.getId();
            leadsModule__resolvedKey = idModule;
        }
        // Worked case: setLeadsSettingsScan(scan) with the scan's id still null leaves
        // idScanSettings and its resolved key null; after scan is inserted with id 7, null equals
        // null and idScanSettings becomes 7. Had setIdScanSettings(9) been called after the set,
        // the null resolved key differs from 9, the branch is skipped and 9 is kept.
        if (leadsSettingsScan != null && Objects.equals(leadsSettingsScan__resolvedKey, idScanSettings)) {
            idScanSettings = leadsSettingsScan.getId();
            leadsSettingsScan__resolvedKey = idScanSettings;
        }
        if (leadsSettingsLeads != null && Objects.equals(leadsSettingsLeads__resolvedKey, idLeadsSettings)) {
            idLeadsSettings = leadsSettingsLeads.getId();
            leadsSettingsLeads__resolvedKey = idLeadsSettings;
        }
        if (leadsSettingsQualifier != null && Objects.equals(leadsSettingsQualifier__resolvedKey, idQualifierSettings)) {
            idQualifierSettings = leadsSettingsQualifier.getId();
            leadsSettingsQualifier__resolvedKey = idQualifierSettings;
        }
        if (leadsSettingsExport != null && Objects.equals(leadsSettingsExport__resolvedKey, idExportSettings)) {
            idExportSettings = leadsSettingsExport.getId();
            leadsSettingsExport__resolvedKey = idExportSettings;
        }
        // Each branch touches only its own three fields, so the branches can run in any order.
        if (leadsSettingsSynchro != null && Objects.equals(leadsSettingsSynchro__resolvedKey, idSynchroSettings)) {
            idSynchroSettings = leadsSettingsSynchro.getId();
            leadsSettingsSynchro__resolvedKey = idSynchroSettings;
        }
    }
}

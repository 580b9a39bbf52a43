/*
 * Builds and holds one persistence session over a single SQLite database, covering 36 entity
 * tables. For each table it takes a template DaoConfig from the supplied map, clones it and gives
 * the clone an identity scope of the requested type. It then constructs the matching DAO with that
 * clone and this session, and registers the DAO under its entity class. The constructor must run
 * these stages in that order, because each DAO needs its finished config and registration needs
 * the DAO. Afterwards the DAOs are fixed and reachable through getters, and clear() empties the
 * identity scopes they use to cache loaded entities.
 */
package com.alsadex.dao;

import android.database.sqlite.SQLiteDatabase;

import com.alsadex.models.Account;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.BeaconTrigger;
import com.alsadex.models.Encounter;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsExportFormat;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;
import com.alsadex.models.LeadsSettingsSynchro;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsModule;
import com.alsadex.models.LnsSection;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.models.Plan;
import com.alsadex.models.ProfileSettings;
import com.alsadex.models.PushNotification;
import com.alsadex.models.RootData;
import com.alsadex.models.Stat;
import com.alsadex.models.Statistic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations, one for each of the 36 tables. Besides the
     * table metadata, each holds the identity scope that the constructor creates and clear()
     * empties, so each field must stay paired with its DAO below.
     */
    private final DaoConfig leadsSettingsDaoConfig;
    private final DaoConfig leadsModuleDaoConfig;
    private final DaoConfig leadsSettingsScanDaoConfig;
    private final DaoConfig leadsSettingsLeadsDaoConfig;
    private final DaoConfig leadsSettingsQualifierDaoConfig;
    private final DaoConfig leadsSettingsExportDaoConfig;
    private final DaoConfig leadsSettingsSynchroDaoConfig;
    private final DaoConfig encounterDaoConfig;
    private final DaoConfig leadsEncounterDaoConfig;
    private final DaoConfig leadsQRCodeDaoConfig;
    private final DaoConfig leadsQRCodeFieldsDaoConfig;
    private final DaoConfig leadsQualifierQualifiersDaoConfig;
    private final DaoConfig leadsExportFormatDaoConfig;
    private final DaoConfig listItemDaoConfig;
    private final DaoConfig listElementDaoConfig;
    private final DaoConfig authLoginDaoConfig;
    private final DaoConfig rootDataDaoConfig;
    private final DaoConfig lnsModuleDaoConfig;
    private final DaoConfig lnsEntityDaoConfig;
    private final DaoConfig lnsFieldDaoConfig;
    private final DaoConfig lnsFieldDescriptionDaoConfig;
    private final DaoConfig lnsSectionDaoConfig;
    private final DaoConfig planDaoConfig;
    private final DaoConfig profileSettingsDaoConfig;
    private final DaoConfig externalEventDaoConfig;
    private final DaoConfig mvLnsDaoConfig;
    private final DaoConfig mvLnsAnnotationNoteDaoConfig;
    private final DaoConfig mvLnsAudioNoteDaoConfig;
    private final DaoConfig mvLnsPhotoNoteDaoConfig;
    private final DaoConfig mvLnsVideoNoteDaoConfig;
    private final DaoConfig mvLnsWrittenNoteDaoConfig;
    private final DaoConfig statDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig pushNotificationDaoConfig;
    private final DaoConfig statisticDaoConfig;
    private final DaoConfig beaconTriggerDaoConfig;

    /**
     * The DAOs themselves, each built from the matching config above and registered under its
     * entity class. Being final and set only in the constructor, the set of tables a session
     * serves is fixed once the session exists.
     */
    private final LeadsSettingsDao leadsSettingsDao;
    private final LeadsModuleDao leadsModuleDao;
    private final LeadsSettingsScanDao leadsSettingsScanDao;
    private final LeadsSettingsLeadsDao leadsSettingsLeadsDao;
    private final LeadsSettingsQualifierDao leadsSettingsQualifierDao;
    private final LeadsSettingsExportDao leadsSettingsExportDao;
    private final LeadsSettingsSynchroDao leadsSettingsSynchroDao;
    private final EncounterDao encounterDao;
    private final LeadsEncounterDao leadsEncounterDao;
    private final LeadsQRCodeDao leadsQRCodeDao;
    private final LeadsQRCodeFieldsDao leadsQRCodeFieldsDao;
    private final LeadsQualifierQualifiersDao leadsQualifierQualifiersDao;
    private final LeadsExportFormatDao leadsExportFormatDao;
    private final ListItemDao listItemDao;
    private final ListElementDao listElementDao;
    private final AuthLoginDao authLoginDao;
    private final RootDataDao rootDataDao;
    private final LnsModuleDao lnsModuleDao;
    private final LnsEntityDao lnsEntityDao;
    private final LnsFieldDao lnsFieldDao;
    private final LnsFieldDescriptionDao lnsFieldDescriptionDao;
    private final LnsSectionDao lnsSectionDao;
    private final PlanDao planDao;
    private final ProfileSettingsDao profileSettingsDao;
    private final ExternalEventDao externalEventDao;
    private final MvLnsDao mvLnsDao;
    private final MvLnsAnnotationNoteDao mvLnsAnnotationNoteDao;
    private final MvLnsAudioNoteDao mvLnsAudioNoteDao;
    private final MvLnsPhotoNoteDao mvLnsPhotoNoteDao;
    private final MvLnsVideoNoteDao mvLnsVideoNoteDao;
    private final MvLnsWrittenNoteDao mvLnsWrittenNoteDao;
    private final StatDao statDao;
    private final AccountDao accountDao;
    private final PushNotificationDao pushNotificationDao;
    private final StatisticDao statisticDao;
    private final BeaconTriggerDao beaconTriggerDao;

    /**
     * db goes to the base session, and type decides what kind of identity scope every config gets.
     * daoConfigMap must contain an entry for each of the 36 DAO classes used below. A missing key
     * makes get return null, and the clone call then throws NullPointerException, so no session is
     * built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database for its generic operations; Java requires this call
        // before any field can be assigned.
        super(db);

        // Cloning gives this session its own config, so the scope created on the next line belongs
        // to this copy and not to the entry in the shared map. A map reused for another DaoSession
        // is therefore not altered by this one.
        leadsSettingsDaoConfig = daoConfigMap.get(LeadsSettingsDao.class).clone();
        // initIdentityScope with the given type sets up this table's entity cache. Every config
        // below repeats the same clone-then-init pair, and clear() later relies on each of them
        // having done so.
        leadsSettingsDaoConfig.initIdentityScope(type);

        leadsModuleDaoConfig = daoConfigMap.get(LeadsModuleDao.class).clone();
        leadsModuleDaoConfig.initIdentityScope(type);

        leadsSettingsScanDaoConfig = daoConfigMap.get(LeadsSettingsScanDao.class).clone();
        leadsSettingsScanDaoConfig.initIdentityScope(type);

        leadsSettingsLeadsDaoConfig = daoConfigMap.get(LeadsSettingsLeadsDao.class).clone();
        leadsSettingsLeadsDaoConfig.initIdentityScope(type);

        leadsSettingsQualifierDaoConfig = daoConfigMap.get(LeadsSettingsQualifierDao.class).clone();
        leadsSettingsQualifierDaoConfig.initIdentityScope(type);

        leadsSettingsExportDaoConfig = daoConfigMap.get(LeadsSettingsExportDao.class).clone();
        leadsSettingsExportDaoConfig.initIdentityScope(type);

        leadsSettingsSynchroDaoConfig = daoConfigMap.get(LeadsSettingsSynchroDao.class).clone();
        leadsSettingsSynchroDaoConfig.initIdentityScope(type);

        // This config feeds EncounterDao, whose Long key in column _id is what the identity scope
        // indexes Encounter objects by.
        encounterDaoConfig = daoConfigMap.get(EncounterDao.class).clone();
        encounterDaoConfig.initIdentityScope(type);

        leadsEncounterDaoConfig = daoConfigMap.get(LeadsEncounterDao.class).clone();
        leadsEncounterDaoConfig.initIdentityScope(type);

        leadsQRCodeDaoConfig = daoConfigMap.get(LeadsQRCodeDao.class).clone();
        leadsQRCodeDaoConfig.initIdentityScope(type);

        leadsQRCodeFieldsDaoConfig = daoConfigMap.get(LeadsQRCodeFieldsDao.class).clone();
        leadsQRCodeFieldsDaoConfig.initIdentityScope(type);

        leadsQualifierQualifiersDaoConfig = daoConfigMap.get(LeadsQualifierQualifiersDao.class).clone();
        leadsQualifierQualifiersDaoConfig.initIdentityScope(type);

        leadsExportFormatDaoConfig = daoConfigMap.get(LeadsExportFormatDao.class).clone();
        leadsExportFormatDaoConfig.initIdentityScope(type);

        listItemDaoConfig = daoConfigMap.get(ListItemDao.class).clone();
        listItemDaoConfig.initIdentityScope(type);

        listElementDaoConfig = daoConfigMap.get(ListElementDao.class).clone();
        listElementDaoConfig.initIdentityScope(type);

        authLoginDaoConfig = daoConfigMap.get(AuthLoginDao.class).clone();
        authLoginDaoConfig.initIdentityScope(type);

        rootDataDaoConfig = daoConfigMap.get(RootDataDao.class).clone();
        rootDataDaoConfig.initIdentityScope(type);

        lnsModuleDaoConfig = daoConfigMap.get(LnsModuleDao.class).clone();
        lnsModuleDaoConfig.initIdentityScope(type);

        lnsEntityDaoConfig = daoConfigMap.get(LnsEntityDao.class).clone();
        lnsEntityDaoConfig.initIdentityScope(type);

        lnsFieldDaoConfig = daoConfigMap.get(LnsFieldDao.class).clone();
        lnsFieldDaoConfig.initIdentityScope(type);

        lnsFieldDescriptionDaoConfig = daoConfigMap.get(LnsFieldDescriptionDao.class).clone();
        lnsFieldDescriptionDaoConfig.initIdentityScope(type);

        lnsSectionDaoConfig = daoConfigMap.get(LnsSectionDao.class).clone();
        lnsSectionDaoConfig.initIdentityScope(type);

        planDaoConfig = daoConfigMap.get(PlanDao.class).clone();
        planDaoConfig.initIdentityScope(type);

        profileSettingsDaoConfig = daoConfigMap.get(ProfileSettingsDao.class).clone();
        profileSettingsDaoConfig.initIdentityScope(type);

        externalEventDaoConfig = daoConfigMap.get(ExternalEventDao.class).clone();
        externalEventDaoConfig.initIdentityScope(type);

        mvLnsDaoConfig = daoConfigMap.get(MvLnsDao.class).clone();
        mvLnsDaoConfig.initIdentityScope(type);

        mvLnsAnnotationNoteDaoConfig = daoConfigMap.get(MvLnsAnnotationNoteDao.class).clone();
        mvLnsAnnotationNoteDaoConfig.initIdentityScope(type);

        mvLnsAudioNoteDaoConfig = daoConfigMap.get(MvLnsAudioNoteDao.class).clone();
        mvLnsAudioNoteDaoConfig.initIdentityScope(type);

        mvLnsPhotoNoteDaoConfig = daoConfigMap.get(MvLnsPhotoNoteDao.class).clone();
        mvLnsPhotoNoteDaoConfig.initIdentityScope(type);

        mvLnsVideoNoteDaoConfig = daoConfigMap.get(MvLnsVideoNoteDao.class).clone();
        mvLnsVideoNoteDaoConfig.initIdentityScope(type);

        mvLnsWrittenNoteDaoConfig = daoConfigMap.get(MvLnsWrittenNoteDao.class).clone();
        mvLnsWrittenNoteDaoConfig.initIdentityScope(type);

        statDaoConfig = daoConfigMap.get(StatDao.class).clone();
        statDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        pushNotificationDaoConfig = daoConfigMap.get(PushNotificationDao.class).clone();
        pushNotificationDaoConfig.initIdentityScope(type);

        statisticDaoConfig = daoConfigMap.get(StatisticDao.class).clone();
        statisticDaoConfig.initIdentityScope(type);

        // Last of the 36 clone-and-init pairs. A new table needs a config field, a pair here, a
        // DAO construction, a registerDao call and a line in clear(); otherwise its DAO is absent
        // or its cache is never emptied.
        beaconTriggerDaoConfig = daoConfigMap.get(BeaconTriggerDao.class).clone();
        beaconTriggerDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its config
        // at construction. Passing this lets each DAO refer back to the session it belongs to.
        leadsSettingsDao = new LeadsSettingsDao(leadsSettingsDaoConfig, this);
        leadsModuleDao = new LeadsModuleDao(leadsModuleDaoConfig, this);
        leadsSettingsScanDao = new LeadsSettingsScanDao(leadsSettingsScanDaoConfig, this);
        leadsSettingsLeadsDao = new LeadsSettingsLeadsDao(leadsSettingsLeadsDaoConfig, this);
        leadsSettingsQualifierDao = new LeadsSettingsQualifierDao(leadsSettingsQualifierDaoConfig, this);
        leadsSettingsExportDao = new LeadsSettingsExportDao(leadsSettingsExportDaoConfig, this);
        leadsSettingsSynchroDao = new LeadsSettingsSynchroDao(leadsSettingsSynchroDaoConfig, this);
        // EncounterDao is built through its two-argument constructor, which hands both the cloned
        // config and this session to the base DAO.
        encounterDao = new EncounterDao(encounterDaoConfig, this);
        leadsEncounterDao = new LeadsEncounterDao(leadsEncounterDaoConfig, this);
        leadsQRCodeDao = new LeadsQRCodeDao(leadsQRCodeDaoConfig, this);
        leadsQRCodeFieldsDao = new LeadsQRCodeFieldsDao(leadsQRCodeFieldsDaoConfig, this);
        leadsQualifierQualifiersDao = new LeadsQualifierQualifiersDao(leadsQualifierQualifiersDaoConfig, this);
        leadsExportFormatDao = new LeadsExportFormatDao(leadsExportFormatDaoConfig, this);
        listItemDao = new ListItemDao(listItemDaoConfig, this);
        listElementDao = new ListElementDao(listElementDaoConfig, this);
        authLoginDao = new AuthLoginDao(authLoginDaoConfig, this);
        rootDataDao = new RootDataDao(rootDataDaoConfig, this);
        lnsModuleDao = new LnsModuleDao(lnsModuleDaoConfig, this);
        lnsEntityDao = new LnsEntityDao(lnsEntityDaoConfig, this);
        lnsFieldDao = new LnsFieldDao(lnsFieldDaoConfig, this);
        lnsFieldDescriptionDao = new LnsFieldDescriptionDao(lnsFieldDescriptionDaoConfig, this);
        lnsSectionDao = new LnsSectionDao(lnsSectionDaoConfig, this);
        planDao = new PlanDao(planDaoConfig, this);
        profileSettingsDao = new ProfileSettingsDao(profileSettingsDaoConfig, this);
        externalEventDao = new ExternalEventDao(externalEventDaoConfig, this);
        mvLnsDao = new MvLnsDao(mvLnsDaoConfig, this);
        mvLnsAnnotationNoteDao = new MvLnsAnnotationNoteDao(mvLnsAnnotationNoteDaoConfig, this);
        mvLnsAudioNoteDao = new MvLnsAudioNoteDao(mvLnsAudioNoteDaoConfig, this);
        mvLnsPhotoNoteDao = new MvLnsPhotoNoteDao(mvLnsPhotoNoteDaoConfig, this);
        mvLnsVideoNoteDao = new MvLnsVideoNoteDao(mvLnsVideoNoteDaoConfig, this);
        mvLnsWrittenNoteDao = new MvLnsWrittenNoteDao(mvLnsWrittenNoteDaoConfig, this);
        statDao = new StatDao(statDaoConfig, this);
        accountDao = new AccountDao(accountDaoConfig, this);
        pushNotificationDao = new PushNotificationDao(pushNotificationDaoConfig, this);
        statisticDao = new StatisticDao(statisticDaoConfig, this);
        beaconTriggerDao = new BeaconTriggerDao(beaconTriggerDaoConfig, this);

        // registerDao keys each DAO by its entity class, so the base session's class-based
        // operations, such as inserting an entity or loading one by class and key, find the right
        // DAO. An entity class left out of this list cannot be handled through those generic
        // calls.
        registerDao(LeadsSettings.class, leadsSettingsDao);
        registerDao(LeadsModule.class, leadsModuleDao);
        registerDao(LeadsSettingsScan.class, leadsSettingsScanDao);
        registerDao(LeadsSettingsLeads.class, leadsSettingsLeadsDao);
        registerDao(LeadsSettingsQualifier.class, leadsSettingsQualifierDao);
        registerDao(LeadsSettingsExport.class, leadsSettingsExportDao);
        registerDao(LeadsSettingsSynchro.class, leadsSettingsSynchroDao);
        registerDao(Encounter.class, encounterDao);
        registerDao(LeadsEncounter.class, leadsEncounterDao);
        registerDao(LeadsQRCode.class, leadsQRCodeDao);
        registerDao(LeadsQRCodeFields.class, leadsQRCodeFieldsDao);
        registerDao(LeadsQualifierQualifiers.class, leadsQualifierQualifiersDao);
        registerDao(LeadsExportFormat.class, leadsExportFormatDao);
        registerDao(ListItem.class, listItemDao);
        registerDao(ListElement.class, listElementDao);
        registerDao(AuthLogin.class, authLoginDao);
        registerDao(RootData.class, rootDataDao);
        registerDao(LnsModule.class, lnsModuleDao);
        registerDao(LnsEntity.class, lnsEntityDao);
        registerDao(LnsField.class, lnsFieldDao);
        registerDao(LnsFieldDescription.class, lnsFieldDescriptionDao);
        registerDao(LnsSection.class, lnsSectionDao);
        registerDao(Plan.class, planDao);
        registerDao(ProfileSettings.class, profileSettingsDao);
        registerDao(ExternalEvent.class, externalEventDao);
        registerDao(MvLns.class, mvLnsDao);
        registerDao(MvLnsAnnotationNote.class, mvLnsAnnotationNoteDao);
        registerDao(MvLnsAudioNote.class, mvLnsAudioNoteDao);
        registerDao(MvLnsPhotoNote.class, mvLnsPhotoNoteDao);
        registerDao(MvLnsVideoNote.class, mvLnsVideoNoteDao);
        registerDao(MvLnsWrittenNote.class, mvLnsWrittenNoteDao);
        registerDao(Stat.class, statDao);
        registerDao(Account.class, accountDao);
        registerDao(PushNotification.class, pushNotificationDao);
        registerDao(Statistic.class, statisticDao);
        registerDao(BeaconTrigger.class, beaconTriggerDao);
    }
    
    /**
     * Empties the identity scope of all 36 configs, so later loads build entity objects from the
     * database rows again instead of returning cached objects. Objects callers already hold are
     * left as they are, and nothing in the database changes.
     */
    public void clear() {
        // Each line dereferences getIdentityScope() directly, so it relies on the constructor's
        // initIdentityScope having left a scope in every config. A null scope would throw
        // NullPointerException here, and the scopes listed after it would stay uncleared.
        leadsSettingsDaoConfig.getIdentityScope().clear();
        leadsModuleDaoConfig.getIdentityScope().clear();
        leadsSettingsScanDaoConfig.getIdentityScope().clear();
        leadsSettingsLeadsDaoConfig.getIdentityScope().clear();
        leadsSettingsQualifierDaoConfig.getIdentityScope().clear();
        leadsSettingsExportDaoConfig.getIdentityScope().clear();
        leadsSettingsSynchroDaoConfig.getIdentityScope().clear();
        encounterDaoConfig.getIdentityScope().clear();
        leadsEncounterDaoConfig.getIdentityScope().clear();
        leadsQRCodeDaoConfig.getIdentityScope().clear();
        leadsQRCodeFieldsDaoConfig.getIdentityScope().clear();
        leadsQualifierQualifiersDaoConfig.getIdentityScope().clear();
        leadsExportFormatDaoConfig.getIdentityScope().clear();
        listItemDaoConfig.getIdentityScope().clear();
        listElementDaoConfig.getIdentityScope().clear();
        authLoginDaoConfig.getIdentityScope().clear();
        rootDataDaoConfig.getIdentityScope().clear();
        lnsModuleDaoConfig.getIdentityScope().clear();
        lnsEntityDaoConfig.getIdentityScope().clear();
        lnsFieldDaoConfig.getIdentityScope().clear();
        lnsFieldDescriptionDaoConfig.getIdentityScope().clear();
        lnsSectionDaoConfig.getIdentityScope().clear();
        planDaoConfig.getIdentityScope().clear();
        profileSettingsDaoConfig.getIdentityScope().clear();
        externalEventDaoConfig.getIdentityScope().clear();
        mvLnsDaoConfig.getIdentityScope().clear();
        mvLnsAnnotationNoteDaoConfig.getIdentityScope().clear();
        mvLnsAudioNoteDaoConfig.getIdentityScope().clear();
        mvLnsPhotoNoteDaoConfig.getIdentityScope().clear();
        mvLnsVideoNoteDaoConfig.getIdentityScope().clear();
        mvLnsWrittenNoteDaoConfig.getIdentityScope().clear();
        statDaoConfig.getIdentityScope().clear();
        accountDaoConfig.getIdentityScope().clear();
        pushNotificationDaoConfig.getIdentityScope().clear();
        statisticDaoConfig.getIdentityScope().clear();
        beaconTriggerDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO created once in the constructor, so repeated calls give the same
     * object. That DAO is bound to this session's config and identity scope, so entities loaded
     * through it share that cache.
     */
    public LeadsSettingsDao getLeadsSettingsDao() {
        return leadsSettingsDao;
    }

    public LeadsModuleDao getLeadsModuleDao() {
        return leadsModuleDao;
    }

    public LeadsSettingsScanDao getLeadsSettingsScanDao() {
        return leadsSettingsScanDao;
    }

    public LeadsSettingsLeadsDao getLeadsSettingsLeadsDao() {
        return leadsSettingsLeadsDao;
    }

    public LeadsSettingsQualifierDao getLeadsSettingsQualifierDao() {
        return leadsSettingsQualifierDao;
    }

    public LeadsSettingsExportDao getLeadsSettingsExportDao() {
        return leadsSettingsExportDao;
    }

    public LeadsSettingsSynchroDao getLeadsSettingsSynchroDao() {
        return leadsSettingsSynchroDao;
    }

    /**
     * Encounter rows are read and written through this DAO, whose column mapping and key handling
     * are defined in EncounterDao.
     */
    public EncounterDao getEncounterDao() {
        return encounterDao;
    }

    public LeadsEncounterDao getLeadsEncounterDao() {
        return leadsEncounterDao;
    }

    public LeadsQRCodeDao getLeadsQRCodeDao() {
        return leadsQRCodeDao;
    }

    public LeadsQRCodeFieldsDao getLeadsQRCodeFieldsDao() {
        return leadsQRCodeFieldsDao;
    }

    public LeadsQualifierQualifiersDao getLeadsQualifierQualifiersDao() {
        return leadsQualifierQualifiersDao;
    }

    public LeadsExportFormatDao getLeadsExportFormatDao() {
        return leadsExportFormatDao;
    }

    public ListItemDao getListItemDao() {
        return listItemDao;
    }

    public ListElementDao getListElementDao() {
        return listElementDao;
    }

    public AuthLoginDao getAuthLoginDao() {
        return authLoginDao;
    }

    public RootDataDao getRootDataDao() {
        return rootDataDao;
    }

    public LnsModuleDao getLnsModuleDao() {
        return lnsModuleDao;
    }

    public LnsEntityDao getLnsEntityDao() {
        return lnsEntityDao;
    }

    public LnsFieldDao getLnsFieldDao() {
        return lnsFieldDao;
    }

    public LnsFieldDescriptionDao getLnsFieldDescriptionDao() {
        return lnsFieldDescriptionDao;
    }

    public LnsSectionDao getLnsSectionDao() {
        return lnsSectionDao;
    }

    public PlanDao getPlanDao() {
        return planDao;
    }

    public ProfileSettingsDao getProfileSettingsDao() {
        return profileSettingsDao;
    }

    public ExternalEventDao getExternalEventDao() {
        return externalEventDao;
    }

    public MvLnsDao getMvLnsDao() {
        return mvLnsDao;
    }

    public MvLnsAnnotationNoteDao getMvLnsAnnotationNoteDao() {
        return mvLnsAnnotationNoteDao;
    }

    public MvLnsAudioNoteDao getMvLnsAudioNoteDao() {
        return mvLnsAudioNoteDao;
    }

    public MvLnsPhotoNoteDao getMvLnsPhotoNoteDao() {
        return mvLnsPhotoNoteDao;
    }

    public MvLnsVideoNoteDao getMvLnsVideoNoteDao() {
        return mvLnsVideoNoteDao;
    }

    public MvLnsWrittenNoteDao getMvLnsWrittenNoteDao() {
        return mvLnsWrittenNoteDao;
    }

    public StatDao getStatDao() {
        return statDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public PushNotificationDao getPushNotificationDao() {
        return pushNotificationDao;
    }

    public StatisticDao getStatisticDao() {
        return statisticDao;
    }

    public BeaconTriggerDao getBeaconTriggerDao() {
        return beaconTriggerDao;
    }
}

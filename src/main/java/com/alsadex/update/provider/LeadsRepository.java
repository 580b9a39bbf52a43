package com.alsadex.update.provider;

import com.alsadex.Application;
import com.alsadex.common.events.leads.QualifiersChangedEvent;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.dao.LeadsQRCodeFieldsDao;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.modules.leads.LeadsModuleHelper;
import com.alsadex.requesters.RequesterFactory;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The leads of an event's leads module: its QR code settings and its scanned leads.
 */
public class LeadsRepository extends DataProvider {
    protected final String moduleId;

    public LeadsRepository(long eventId, String moduleId) {
        super(eventId);
        this.moduleId = moduleId;
    }

    /**
     * The repository of the current event and of the leads module last opened.
     */
    public static LeadsRepository getInstance() {
        // A new repository per call, taking the event and module id current at that moment.
        return new LeadsRepository(Application.getInstance().getCurrentEventId(), LeadsModuleHelper.getModuleId());
    }

    /**
     * The last stored QR code settings of the event.
     */
    public LeadsQRCode getQrCode() {
        // Needs at least one stored QR code row; the last in loadAll's list wins, as in
        // StringCodec.decrypt.
        List<LeadsQRCode> qrCodes = daoSession.getLeadsQRCodeDao().loadAll();
        return qrCodes.get(qrCodes.size() - 1);
    }

    /**
     * The fields of a custom QR code, one per position of its values (counted from 0).
     */
    public List<LeadsQRCodeFields> getQrCodeFields(LeadsQRCode qrCode) {
        return daoSession.getLeadsQRCodeFieldsDao().queryBuilder()
                .where(LeadsQRCodeFieldsDao.Properties.IdQRCode.eq(qrCode.getId())).list();
    }

    /**
     * vCard leads have no badge, so they are known by their row id.
     */
    public boolean isUsingId() {
        // Reloads the QR code rows on each call.
        return "vcard".equals(getQrCode().getType());
    }

    public LeadsEncounter findByBadge(String badge) {
        // unique() gives null when no lead has the badge.
        return daoSession.getLeadsEncounterDao().queryBuilder()
                .where(LeadsEncounterDao.Properties.Badge.eq(badge)).build().unique();
    }

    public LeadsModule getModule(String id) {
        return daoSession.getLeadsModuleDao().load(id);
    }

    public LeadsSettings getSettings() {
        // Requires the module moduleId to be stored.
        return getModule(moduleId).getLeadsSettings();
    }

    /**
     * The lead scanned last, by the key that isUsingId names.
     */
    public String getScannedCode() {
        return isUsingId() ? ScanResultHandler.getCurrentLeadId() : ScanResultHandler.getCurrentBadgeId();
    }

    public LeadsEncounter findById(String id) {
        // id must be a decimal row id; anything else throws NumberFormatException.
        return daoSession.getLeadsEncounterDao().load(Long.valueOf(id));
    }

    /**
     * Stores the qualifier, tells the screens that the event's qualifiers changed and queues a
     * leads sync.
     */
    public void save(LeadsQualifierQualifiers qualifier) {
        // Stored before the event is posted, so screens reacting to it and the queued sync read
        // the change.
        daoSession.getLeadsQualifierQualifiersDao().insertOrReplace(qualifier);
        EventBus.getDefault().post(new QualifiersChangedEvent(eventId));
        TaskExecutor.getInstance().execute(RequesterFactory.createLeadsSyncRequester(eventId));
    }

    /**
     * Deletes the qualifier, tells the screens that the event's qualifiers changed and queues a
     * leads sync.
     */
    public void delete(LeadsQualifierQualifiers qualifier) {
        // Same order as save: deleted first, then the event, then the sync.
        daoSession.getLeadsQualifierQualifiersDao().delete(qualifier);
        EventBus.getDefault().post(new QualifiersChangedEvent(eventId));
        TaskExecutor.getInstance().execute(RequesterFactory.createLeadsSyncRequester(eventId));
    }
}

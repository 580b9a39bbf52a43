/*
 * Sends every stored lead of one event, and the qualifiers marked custom, to the leads sync
 * endpoint in one POST, then parses the reply into the event's database. run builds the request,
 * and the leads repository's isUsingId chooses between the vCard shape and the field-by-field
 * shape that toSyncLeads builds. typeData splits the joined vCard lists. Leads without a badge are
 * deleted in the same transaction that stores the reply. Any failure is only logged, so the caller
 * sees no error.
 */
package com.alsadex.requesters;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.mappers.sync.LeadsSyncMapper;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.SyncLeads;
import com.alsadex.models.SyncLeadsContent;
import com.alsadex.models.SyncLeadsList;
import com.alsadex.models.SyncLeadsQualifiers;
import com.alsadex.models.SyncLeadsTypeData;
import com.alsadex.update.provider.LeadsRepository;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * The leads sync, run on TaskExecutor: sends the event's leads and custom qualifiers to the server
 * and stores its reply through LeadsSyncMapper.
 */
public class LeadsSyncRequester implements Runnable {
    private final long eventId;

    public LeadsSyncRequester(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void run() {
        try {
            final DaoSession session = Application.getInstance().getDaoSession(eventId);
            // True sends a name, function, company and typed address, phone and mail lists. False
            // sends each lead field on its own.
            boolean vcard = new LeadsRepository(eventId, null).isUsingId();
            SyncLeadsList request = new SyncLeadsList();
            // These are collected in the same pass as the request so they can be deleted once the
            // reply is stored.
            final List<LeadsEncounter> withoutBadge = new ArrayList<>();
            for (LeadsEncounter lead : session.getLeadsEncounterDao().loadAll()) {
                request.addSyncLeads(toSyncLeads(lead, vcard));
                if (TextUtils.isEmpty(lead.getBadge())) {
                    withoutBadge.add(lead);
                }
            }
            // Only qualifiers with IsCustom true are sent.
            for (LeadsQualifierQualifiers qualifier : session.getLeadsQualifierQualifiersDao().queryBuilder()
                    .where(LeadsQualifierQualifiersDao.Properties.IsCustom.eq(true)).list()) {
                SyncLeadsQualifiers sent = new SyncLeadsQualifiers();
                sent.setId(qualifier.get_id());
                sent.setUnik(qualifier.getUnik());
                sent.setValue(qualifier.getValue());
                sent.setAccount_id(qualifier.getAccount_id());
                sent.setIsCustom(true);
                sent.setIsEditable(qualifier.getIsEditable());
                sent.setLastUpdate(qualifier.getLastUpdate());
                request.addSyncLeadsQualifiers(sent);
            }
            // send posts the request as JSON. read throws RequesterException on a status of 400 or
            // above, and the catch below logs it.
            final JsonParser reply = new ObjectMapper().createParser(RequesterFactory.read(RequesterFactory.send(
                    "POST", "/events/" + eventId + "/leads/sync", new Gson().toJson(request))));
            // The mapper adds a lead without badge as a new row, and the reply holds every lead
            // sent, so the rows it replaces go first.
            session.callInTx(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The deletion and the parse share one transaction, so a failing parse rolls
                    // back the deletion too.
                    session.getLeadsEncounterDao().deleteInTx(withoutBadge);
                    return new LeadsSyncMapper(eventId, session, 0).parse(reply);
                }
            });
        } catch (Exception e) {
            // Network, server and database failures all end here and are only logged. A
            // rolled-back transaction leaves the stored leads as they were.
            Timber.w(e, "Leads sync of event %d failed", eventId);
        }
    }

    private static SyncLeads toSyncLeads(LeadsEncounter lead, boolean vcard) {
        SyncLeads syncLeads = new SyncLeads();
        syncLeads.setBadgeId(lead.getBadge());
        // The scan time in whole seconds since the epoch is used both as dateScan and as
        // lastUpdate. For example, 1,500,000,000,999 ms gives 1,500,000,000.
        long seconds = lead.getDate().getTime() / 1000;
        String dateScan = String.valueOf(seconds);
        if (vcard) {
            // vCard leads send the name, or the first name when the name is empty.
            syncLeads.syncLeadsContent = new SyncLeadsContent(dateScan,
                    TextUtils.isEmpty(lead.getName()) ? lead.getFirstname() : lead.getName(), lead.getFunction(),
                    lead.getCompany(), typeData(lead.getAddress()), typeData(lead.getPhone()), typeData(lead.getMail()));
        } else {
            syncLeads.syncLeadsContent = new SyncLeadsContent(dateScan, lead.getLastname(), lead.getFirstname(),
                    lead.getFunction(), lead.getCompany(), lead.getAddress(), lead.getCity(), lead.getCountry(),
                    lead.getPhone_mobile(), lead.getPhone(), lead.getMail(), lead.getRegion(), lead.getSign(),
                    lead.getStore_code(), lead.getRpps(), lead.getAverage_basket(), lead.getReferenced_mark());
        }
        // Null comment or qualifier lists are skipped rather than added.
        if (lead.getComments() != null) {
            syncLeads.comments.addAll(lead.getComments());
        }
        if (lead.getQualifiersIdArray() != null) {
            syncLeads.qualifiers.addAll(lead.getQualifiersIdArray());
        }
        syncLeads.setLastUpdate(seconds);
        return syncLeads;
    }

    /**
     * A vCard lead's addresses, phones or mails: entries joined by char 29, each type and data
     * joined by char 30 once synced, the data alone as scanned.
     */
    private static List<SyncLeadsTypeData> typeData(String joined) {
        // Null or empty input gives an empty list, never null.
        List<SyncLeadsTypeData> list = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            for (String entry : joined.split("\u001D")) {
                // Limit 2 splits only at the first char 30. 'work', char 30, 'a', char 30, 'b'
                // gives type 'work' and data 'a', char 30, 'b'. An entry without char 30 becomes
                // data with an empty type.
                String[] parts = entry.split("\u001E", 2);
                list.add(parts.length == 2 ? new SyncLeadsTypeData(parts[0], parts[1]) : new SyncLeadsTypeData("", entry));
            }
        }
        return list;
    }
}

/*
 * Parses a leads sync response and writes it into the local database and shared preferences. parse
 * hands the parser to parseLeadsList, which reads the whole tree and passes it to readSyncLeads.
 * That method walks the "leads" array, fills one SyncLeads per entry through the read helpers and
 * stores each with saveLeadEncounter, then walks "qualifiers" and stores each with saveQualifier.
 * After each loop it writes JSON snapshots keyed by evtId: the leads the server rejected, the full
 * lead table and the full qualifier table. Every lead save reads the latest stored QR code
 * configuration to choose vCard or field mode, so that table needs at least one row before a sync
 * is parsed.
 */
package com.alsadex.mappers.sync;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.gson.Gson;
import com.alsadex.Application;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.common.events.leads.LeadSyncStateEvent;
import com.alsadex.common.events.leads.QualifiersChangedEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.dao.LeadsQRCodeDao;
import com.alsadex.dao.LeadsQRCodeFieldsDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.dao.ListItemDao;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Encounter;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.models.SyncLeads;
import com.alsadex.models.SyncLeadsError;
import com.alsadex.models.SyncLeadsList;
import com.alsadex.models.SyncLeadsQualifiers;
import com.alsadex.models.SyncLeadsTypeData;
import com.alsadex.utils.ArrayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LeadsSyncMapper extends SyncMapper {
	/**
	 * Always passes true as the last SyncMapper argument, which ListSyncMapper names overwrite.
	 */
	public LeadsSyncMapper(long evtId, DaoSession session, long accountId) {
		super(evtId, session, accountId, true);
	}

	@Override
	public Object parse(JsonParser jp) throws MapperException {
		return parseLeadsList(jp);
	}

	/**
	 * Reads the entire payload into a tree before mapping, so the list is returned only after
	 * every lead and qualifier has been stored; an IOException while reading is wrapped in
	 * MapperException.
	 */
	public SyncLeadsList parseLeadsList(JsonParser jp) throws MapperException {
		SyncLeadsList syncLeadsList = new SyncLeadsList();
		try {
			JsonNode jsonTree = jp.readValueAsTree();

			readSyncLeads(jsonTree, syncLeadsList);

		} catch (IOException e) {
			throw new MapperException(e);
		}
		return syncLeadsList;
	}

	/**
	 * Expects "leads" and "qualifiers" as arrays at the top level, since both are cast to
	 * ArrayNode before iterating.
	 */
	public void readSyncLeads(JsonNode parent, SyncLeadsList syncLeadsList) {

		JsonNode leadsArray = parent.path("leads");
		Iterator<JsonNode> elt = ((ArrayNode) leadsArray).elements();
		SharedPreferences sharedPref = Application.getInstance().getPreferences();
		SharedPreferences.Editor editor = sharedPref.edit();

		// Gathers only the leads that saveLeadEncounter marks unsynchronized; it is serialized
		// with Gson once the loop ends.
		SyncLeadsList notSynchronizedLeadsList = new SyncLeadsList();
		while (elt.hasNext()) {
			SyncLeads syncLeads = new SyncLeads();
			JsonNode leadsNode = elt.next();

			if (leadsNode.hasNonNull("badge_id")) {
				syncLeads.setBadgeId(leadsNode.get("badge_id").asText());
			}
			if (leadsNode.hasNonNull("comments")) {
				readComments(leadsNode.get("comments"), syncLeads);
			}
			if (leadsNode.hasNonNull("content")) {
				readLeadContent(leadsNode.get("content"), syncLeads);
			}

			if (leadsNode.hasNonNull("qualifiers")) {
				readQualifiers(leadsNode.get("qualifiers"), syncLeads);
			}
			if (leadsNode.hasNonNull("lastUpdate")) {
				syncLeads.setLastUpdate(leadsNode.get("lastUpdate").asLong());
			}
			if (leadsNode.hasNonNull("delete")) {
				syncLeads.setDelete(leadsNode.get("delete").asBoolean());
			}

			if (leadsNode.hasNonNull("error")) {
				readError(leadsNode.get("error"), syncLeads);

			}
			// The parsed lead goes into the returned list whether or not the server reported an
			// error for it.
			syncLeadsList.addSyncLeads(syncLeads);

			// Each lead is saved as soon as it is read, so a later entry with the same badge
			// updates the LeadsEncounter row an earlier entry wrote.
			saveLeadEncounter(syncLeads, notSynchronizedLeadsList);

		}

		// This first apply commits the not-synchronized key on its own; the database snapshot keys
		// below are committed by the apply at the end.
		String listString = new Gson().toJson(notSynchronizedLeadsList);
		editor.putString("not_synchronized_leads_list" + evtId,
				listString);
		editor.apply();

		// Snapshot of every LeadsEncounter row, with no filter, taken after this response's leads
		// are saved; an empty table stores an empty string rather than a JSON array.
		List<LeadsEncounter> databaseLeadsList = session.getLeadsEncounterDao()
				.queryBuilder().list();
		if (databaseLeadsList.size() > 0) {
			String databaseListString = new Gson().toJson(databaseLeadsList);
			editor.putString("database_leads_list" + evtId,
					databaseListString);
		} else {
			editor.putString("database_leads_list" + evtId, "");
		}

		JsonNode qualifiersArray = parent.path("qualifiers");
		elt = ((ArrayNode) qualifiersArray).elements();
		while (elt.hasNext()) {
			SyncLeadsQualifiers syncLeadsQualifiers = new SyncLeadsQualifiers();
			JsonNode leadsQualifiersNode = elt.next();
			if (leadsQualifiersNode.hasNonNull("id")) {
				syncLeadsQualifiers.setId(leadsQualifiersNode.get("id")
						.asText());
			}
			if (leadsQualifiersNode.hasNonNull("unik")) {
				syncLeadsQualifiers.setUnik(leadsQualifiersNode.get("unik")
						.asText());
			}
			if (leadsQualifiersNode.hasNonNull("value")) {
				syncLeadsQualifiers.setValue(leadsQualifiersNode.get("value")
						.asText());
			}
			if (leadsQualifiersNode.hasNonNull("account_id")) {
				syncLeadsQualifiers.setAccount_id(leadsQualifiersNode.get(
						"account_id").asText());
			}
			if (leadsQualifiersNode.hasNonNull("isCustom")) {
				syncLeadsQualifiers.setIsCustom(leadsQualifiersNode.get(
						"isCustom").asBoolean());
			}
			if (leadsQualifiersNode.hasNonNull("isEditable")) {
				syncLeadsQualifiers.setIsEditable(leadsQualifiersNode.get(
						"isEditable").asBoolean());
			}
			if (leadsQualifiersNode.hasNonNull("lastUpdate")) {
				syncLeadsQualifiers.setLastUpdate(leadsQualifiersNode.get(
						"lastUpdate").asLong());
			}

			// Each qualifier is stored right after it is read, so each one posts its own
			// QualifiersChangedEvent.
			syncLeadsList.addSyncLeadsQualifiers(syncLeadsQualifiers);

			saveQualifier(syncLeadsQualifiers);

		}

		// Same snapshot rule as for leads, taken after all qualifiers of the response have been
		// stored.
		List<LeadsQualifierQualifiers> databaseQualifiersList = session
				.getLeadsQualifierQualifiersDao().queryBuilder().list();
		if (databaseQualifiersList.size() > 0) {
			String databaseListString = new Gson()
					.toJson(databaseQualifiersList);
			editor.putString("database_qualifiers_list" + evtId,
					databaseListString);
		} else {
			editor.putString("database_qualifiers_list" + evtId,
					"");
		}

		// Commits the two database snapshot keys; SharedPreferences.apply writes to disk
		// asynchronously.
		editor.apply();
	}

	/**
	 * Each comment is stored at its array index, so the JSON order is kept.
	 */
	public void readComments(JsonNode comments, SyncLeads syncLeads) {

		ArrayNode jsonArray = (ArrayNode) comments;
		for (int i = 0; i < jsonArray.size(); i++) {
			syncLeads.setComment(jsonArray.get(i).asText(), i);
		}

	}

	/**
	 * Copies the lead's content fields as text, except function, company, country, region, sign
	 * and store_code, which go through resolveListValue so a list key is replaced by its display
	 * text. The addresses, tel and mail arrays are appended as typed entries.
	 */
	public void readLeadContent(JsonNode leadsContent, SyncLeads syncLeads) {

		if (leadsContent.hasNonNull("date_scan")) {
			syncLeads.getSyncLeadsContent().setDate_scan(
					leadsContent.get("date_scan").asText());
		}
		if (leadsContent.hasNonNull("firstname")) {
			syncLeads.getSyncLeadsContent().setFirstname(
					leadsContent.get("firstname").asText());
		}
		if (leadsContent.hasNonNull("lastname")) {
			syncLeads.getSyncLeadsContent().setLastname(
					leadsContent.get("lastname").asText());
		}
		if (leadsContent.hasNonNull("function")) {
			syncLeads.getSyncLeadsContent().setFunction(
					resolveListValue("function",
							leadsContent.get("function").asText()));
		}
		if (leadsContent.hasNonNull("company")) {
			syncLeads.getSyncLeadsContent().setCompany(
					resolveListValue("company",
							leadsContent.get("company").asText()));
		}
		if (leadsContent.hasNonNull("address")) {
			syncLeads.getSyncLeadsContent().setAddress(
					leadsContent.get("address").asText());
		}
		if (leadsContent.hasNonNull("city")) {
			syncLeads.getSyncLeadsContent().setCity(
					leadsContent.get("city").asText());
		}
		if (leadsContent.hasNonNull("country")) {
			syncLeads.getSyncLeadsContent().setCountry(
					resolveListValue("country",
							leadsContent.get("country").asText()));
		}
		if (leadsContent.hasNonNull("phone_mobile")) {
			syncLeads.getSyncLeadsContent().setPhoneMobile(
					leadsContent.get("phone_mobile").asText());
		}
		if (leadsContent.hasNonNull("phone")) {
			syncLeads.getSyncLeadsContent().setPhone(
					leadsContent.get("phone").asText());
		}
		if (leadsContent.hasNonNull("email")) {
			syncLeads.getSyncLeadsContent().setEmail(
					leadsContent.get("email").asText());
		}
		if (leadsContent.hasNonNull("region")) {
			syncLeads.getSyncLeadsContent().setRegion(
					resolveListValue("region",
							leadsContent.get("region").asText()));
		}
		if (leadsContent.hasNonNull("sign")) {
			syncLeads.getSyncLeadsContent().setSign(
					resolveListValue("sign", leadsContent.get("sign").asText()));
		}
		if (leadsContent.hasNonNull("store_code")) {
			syncLeads.getSyncLeadsContent().setStore_code(
					resolveListValue("store_code",
							leadsContent.get("store_code").asText()));
		}
		if (leadsContent.hasNonNull("rpps")) {
			syncLeads.getSyncLeadsContent().setRPPS(
					leadsContent.get("rpps").asText());
		}
		if (leadsContent.hasNonNull("average_basket")) {
			syncLeads.getSyncLeadsContent().setAverageBasket(
					leadsContent.get("average_basket").asText());
		}
		if (leadsContent.hasNonNull("referenced_mark")) {
			syncLeads.getSyncLeadsContent().setReferencedMark(
					leadsContent.get("referenced_mark").asText());
		}
		if (leadsContent.hasNonNull("name")) {
			syncLeads.getSyncLeadsContent().setName(
					leadsContent.get("name").asText());
		}

		if (leadsContent.hasNonNull("addresses")) {
			readAddresses(leadsContent.get("addresses"), syncLeads);
		}
		if (leadsContent.hasNonNull("tel")) {
			readTels(leadsContent.get("tel"), syncLeads);
		}
		if (leadsContent.hasNonNull("mail")) {
			readMails(leadsContent.get("mail"), syncLeads);
		}

	}

	/**
	 * To add addresses to vCard
	 */
	public void readAddresses(JsonNode addresses, SyncLeads syncLeads) {
		// Each array element becomes one entry; a missing type or data leaves that part unset
		// rather than skipping the entry.
		Iterator<JsonNode> elt = ((ArrayNode) addresses).elements();
		while (elt.hasNext()) {
			SyncLeadsTypeData address = new SyncLeadsTypeData();
			JsonNode addressNode = elt.next();
			if (addressNode.hasNonNull("type"))
				address.setType(addressNode.get("type").asText());
			if (addressNode.hasNonNull("data"))
				address.setData(addressNode.get("data").asText());

			syncLeads.getSyncLeadsContent().addVCardAddress(address);
		}
	}

	public void readTels(JsonNode tels, SyncLeads syncLeads) {
		// Same pattern as readAddresses, appending phone entries.
		Iterator<JsonNode> elt = ((ArrayNode) tels).elements();
		while (elt.hasNext()) {
			SyncLeadsTypeData tel = new SyncLeadsTypeData();
			JsonNode telNode = elt.next();
			if (telNode.hasNonNull("type"))
				tel.setType(telNode.get("type").asText());
			if (telNode.hasNonNull("data"))
				tel.setData(telNode.get("data").asText());
			syncLeads.getSyncLeadsContent().addTel(tel);
		}
	}

	public void readMails(JsonNode mails, SyncLeads syncLeads) {
		// Same pattern as readAddresses, appending mail entries.
		Iterator<JsonNode> elt = ((ArrayNode) mails).elements();
		while (elt.hasNext()) {
			SyncLeadsTypeData mail = new SyncLeadsTypeData();
			JsonNode mailNode = elt.next();
			if (mailNode.hasNonNull("type"))
				mail.setType(mailNode.get("type").asText());
			if (mailNode.hasNonNull("data"))
				mail.setData(mailNode.get("data").asText());

			syncLeads.getSyncLeadsContent().addMail(mail);
		}
	}

	/**
	 * Qualifier ids are stored by index in array order and later copied into the lead's qualifiers
	 * id array.
	 */
	public void readQualifiers(JsonNode qualifiers, SyncLeads syncLeads) {

		ArrayNode jsonArray = (ArrayNode) qualifiers;
		for (int i = 0; i < jsonArray.size(); i++) {
			syncLeads.setQualifier(jsonArray.get(i).asText(), i);
		}
	}

	/**
	 * saveLeadEncounter treats a lead as rejected only when this error's code is non-empty, and
	 * passes usrMsge on to postEncounterEvent.
	 */
	public void readError(JsonNode error, SyncLeads syncLeads) {

		SyncLeadsError syncLeadsError = new SyncLeadsError();

		if (error.hasNonNull("code")) {
			syncLeadsError.setCode(error.get("code").asText());
		}
		if (error.hasNonNull("devMsge")) {
			syncLeadsError.setDevMsge(error.get("devMsge").asText());
		}
		if (error.hasNonNull("usrMsge")) {
			syncLeadsError.setUsrMsge(error.get("usrMsge").asText());
		}
		syncLeads.setError(syncLeadsError);
	}

	/**
	 * Writes two rows per lead: a fresh Encounter and a LeadsEncounter that is reused when one
	 * with the same badge exists. A lead whose error has a non-empty code is stored with the
	 * current time and marked unsynchronized; otherwise its content, comments and qualifiers are
	 * copied and it is marked synchronized. Both rows take the application's current event id, not
	 * evtId.
	 */
	public void saveLeadEncounter(SyncLeads syncLeads,
			SyncLeadsList notSynchronizedLeadsList) {
		Encounter encounter = new Encounter();
		LeadsEncounter leadsEncounter = null;

		// An empty badge skips the lookup, so such a lead always gets a new LeadsEncounter.
		if (!TextUtils.isEmpty(syncLeads.getBadgeId())) {
			leadsEncounter = session
					.getLeadsEncounterDao()
					.queryBuilder()
					.where(LeadsEncounterDao.Properties.Badge.eq(syncLeads
							.getBadgeId())).build().unique();
		}
		if (leadsEncounter == null) {
			leadsEncounter = new LeadsEncounter();
		}
		encounter.setEvt_id(Application.getInstance().getCurrentEventId());
		leadsEncounter.setEvt_id(Application.getInstance().getCurrentEventId());

		if (!TextUtils.isEmpty(syncLeads.getBadgeId())) {
			encounter.setBadge(syncLeads.getBadgeId());
			leadsEncounter.setBadge(syncLeads.getBadgeId());
		}

		// The response's content, comments and qualifiers are not copied in this branch, so a
		// reused row keeps its earlier values.
		if (syncLeads.getError() != null
				&& !TextUtils.isEmpty(syncLeads.getError().getCode())) {
			Date date = new Date(System.currentTimeMillis());
			encounter.setDate(date);
			leadsEncounter.setDate(date);
			leadsEncounter.setIsSynchronized(false);
			syncLeads.setIsSynchronized(false);

			session.getEncounterDao().insertOrReplace(encounter);
			session.getLeadsEncounterDao().insertOrReplace(leadsEncounter);

			postEncounterEvent(leadsEncounter, false, syncLeads.getError()
					.getUsrMsge());
		} else {
			// Copies into a new list so the stored row does not share the SyncLeads list.
			leadsEncounter.setComments(new ArrayList<String>(syncLeads
					.getComments()));

			if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
					.getDate_scan())) {
				// date_scan is in seconds; for example "90" becomes new Date(90000). A non-numeric
				// value makes Long.parseLong throw NumberFormatException.
				Date date = new Date(Long.parseLong(syncLeads
						.getSyncLeadsContent().getDate_scan()) * 1000);
				encounter.setDate(date);
				leadsEncounter.setDate(date);
			}
			// Empty values are skipped here and below, so a reused row keeps its previous value
			// for any field the response left blank.
			if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getFunction())) {
				encounter.setFunction(syncLeads.getSyncLeadsContent()
						.getFunction());
				leadsEncounter.setFunction(syncLeads.getSyncLeadsContent()
						.getFunction());
			}
			if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getCompany())) {
				encounter.setCompany(syncLeads.getSyncLeadsContent()
						.getCompany());
				leadsEncounter.setCompany(syncLeads.getSyncLeadsContent()
						.getCompany());
			}

			// In vCard mode the single name goes into firstname (and the lead's name, which its list and
			// export read) and lastname is cleared. Encounter
			// takes only the first address, phone or mail, while LeadsEncounter keeps all of them
			// joined by joinTypeData.
			if (isVCardMode()) {
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getName())) {
					encounter.setFirstname(syncLeads.getSyncLeadsContent()
							.getName());
					leadsEncounter.setFirstname(syncLeads.getSyncLeadsContent()
							.getName());
					leadsEncounter.setName(syncLeads.getSyncLeadsContent().getName());
				}

				encounter.setLastname("");
				leadsEncounter.setLastname("");

				// An empty address, phone or mail array leaves the matching fields unchanged.
				if (!syncLeads.getSyncLeadsContent().getVCardAddresses()
						.isEmpty()) {
					encounter.setAddress(syncLeads.getSyncLeadsContent()
							.getVCardAddresses().get(0).getData());
					leadsEncounter.setAddress(joinTypeData(syncLeads
							.getSyncLeadsContent().getVCardAddresses()));
				}

				if (!syncLeads.getSyncLeadsContent().getTels().isEmpty()) {

					encounter.setPhone(syncLeads.getSyncLeadsContent()
							.getTels().get(0).getData());
					leadsEncounter.setPhone(joinTypeData(syncLeads
							.getSyncLeadsContent().getTels()));
				}

				if (!syncLeads.getSyncLeadsContent().getMails().isEmpty()) {
					encounter.setMail(syncLeads.getSyncLeadsContent()
							.getMails().get(0).getData());
					leadsEncounter.setMail(joinTypeData(syncLeads
							.getSyncLeadsContent().getMails()));
				}

			} else {

				// In field mode Encounter receives only firstname, lastname, address, phone and
				// mail; city, country, mobile phone, region, sign, store_code, rpps, average
				// basket and referenced mark go to LeadsEncounter alone.
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getFirstname())) {
					encounter.setFirstname(syncLeads.getSyncLeadsContent()
							.getFirstname());
					leadsEncounter.setFirstname(syncLeads.getSyncLeadsContent()
							.getFirstname());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getLastname())) {
					encounter.setLastname(syncLeads.getSyncLeadsContent()
							.getLastname());
					leadsEncounter.setLastname(syncLeads.getSyncLeadsContent()
							.getLastname());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getAddress())) {
					encounter.setAddress(syncLeads.getSyncLeadsContent()
							.getAddress());
					leadsEncounter.setAddress(syncLeads.getSyncLeadsContent()
							.getAddress());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getCity())) {
					leadsEncounter.setCity(syncLeads.getSyncLeadsContent()
							.getCity());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getCountry())) {
					leadsEncounter.setCountry(syncLeads.getSyncLeadsContent()
							.getCountry());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getPhoneMobile())) {
					leadsEncounter.setPhone_mobile(syncLeads
							.getSyncLeadsContent().getPhoneMobile());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getPhone())) {
					encounter.setPhone(syncLeads.getSyncLeadsContent()
							.getPhone());
					leadsEncounter.setPhone(syncLeads.getSyncLeadsContent()
							.getPhone());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getEmail())) {
					encounter.setMail(syncLeads.getSyncLeadsContent().getEmail());
					leadsEncounter.setMail(syncLeads.getSyncLeadsContent()
							.getEmail());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getRegion())) {
					leadsEncounter.setRegion(syncLeads.getSyncLeadsContent()
							.getRegion());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getSign())) {
					leadsEncounter.setSign(syncLeads.getSyncLeadsContent()
							.getSign());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getStore_code())) {
					leadsEncounter.setStore_code(syncLeads.getSyncLeadsContent()
							.getStore_code());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent().getRPPS())) {
					leadsEncounter.setRpps(syncLeads.getSyncLeadsContent()
							.getRPPS());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getAverageBasket())) {
					leadsEncounter.setAverage_basket(syncLeads
							.getSyncLeadsContent().getAverageBasket());
				}
				if (!TextUtils.isEmpty(syncLeads.getSyncLeadsContent()
						.getReferencedMark())) {
					leadsEncounter.setReferenced_mark(syncLeads
							.getSyncLeadsContent().getReferencedMark());
				}
			}
			// The qualifier ids are replaced as a whole, so a qualifier left out of the response
			// is dropped from the row.
			leadsEncounter.setQualifiersIdArray(new ArrayList<String>(syncLeads
					.getQualifiers()));
			leadsEncounter.setIsSynchronized(true);
			syncLeads.setIsSynchronized(true);
			session.getEncounterDao().insertOrReplace(encounter);
			session.getLeadsEncounterDao().insertOrReplace(leadsEncounter);
			postEncounterEvent(leadsEncounter, true, "");
		}

		// Only the error branch clears the flag, so only rejected leads are collected for the
		// preferences snapshot.
		if (!syncLeads.isSynchronized()) {
			notSynchronizedLeadsList.addSyncLeads(syncLeads);
		}
	}

	/**
	 * To check if the last stored QRCode configuration is in vCard mode
	 */
	private boolean isVCardMode() {
		// Takes the last element of the loadAll result, so an empty table throws
		// IndexOutOfBoundsException; any type other than "vcard" means field mode.
		LeadsQRCodeDao qrcodeDao = session.getLeadsQRCodeDao();
		LeadsQRCode qrcode = qrcodeDao.loadAll().get(
				qrcodeDao.loadAll().size() - 1);
		return qrcode.getType().equals("vcard");
	}

	/**
	 * Joins the string form of each entry with the group separator
	 * character (U+001D).
	 */
	public String joinTypeData(List<SyncLeadsTypeData> data) {
		ArrayList<String> parts = new ArrayList<String>();
		// Each entry's text comes from SyncLeadsTypeData.toString, so its format decides what the
		// stored string holds.
		for (SyncLeadsTypeData entry : data) {
			parts.add(entry.toString());
		}
		return ArrayUtils.join(String.valueOf('\u001d'),
				parts);
	}

	/**
	 * Maps a list key to its display text through the QR code field configured for the given type.
	 * If no field has that type, the field has no list id, the list is missing or no element key
	 * matches, the raw value comes back unchanged. Example: with an element of key "k1" and s
	 * "Label", "k1" becomes "Label"; the first matching element wins.
	 */
	private String resolveListValue(String type, String listValue) {
		LeadsQRCodeFields leadsQRCodeFields = session.getLeadsQRCodeFieldsDao()
				.queryBuilder()
				.where(LeadsQRCodeFieldsDao.Properties.Type.eq(type)).build()
				.unique();

		if (leadsQRCodeFields != null
				&& !TextUtils.isEmpty(leadsQRCodeFields.getList_id())) {

			ListItem listItem = session
					.getListItemDao()
					.queryBuilder()
					.where(ListItemDao.Properties.Id.eq(leadsQRCodeFields
							.getList_id())).build().unique();
			if (listItem != null) {
				for (ListElement listElt : listItem.getListElementList()) {
					if (listElt.getKey().equals(listValue)) {
						listValue = listElt.getS();
						break;
					}
				}
			}

		}
		return listValue;
	}

	/**
	 * Builds a new qualifier row from the parsed fields, deletes any stored row whose _id equals
	 * the new row's unik, posts a change event, then inserts with insertOrReplace so a row with
	 * the same key is overwritten.
	 */
	public void saveQualifier(SyncLeadsQualifiers qualifier) {
		LeadsQualifierQualifiers leadsQualifier = new LeadsQualifierQualifiers();

		if (!TextUtils.isEmpty(qualifier.getId())) {
			leadsQualifier.set_id(qualifier.getId());
		}
		if (!TextUtils.isEmpty(qualifier.getUnik())) {
			leadsQualifier.setUnik(qualifier.getUnik());
		}
		if (!TextUtils.isEmpty(qualifier.getValue())) {
			leadsQualifier.setValue(qualifier.getValue());
		}
		if (!TextUtils.isEmpty(qualifier.getAccount_id())) {
			leadsQualifier.setAccount_id(qualifier.getAccount_id());
		}
		if (qualifier.getIsCustom() != null) {
			leadsQualifier.setIsCustom(qualifier.getIsCustom());
		}
		if (qualifier.getIsEditable() != null) {
			leadsQualifier.setIsEditable(qualifier.getIsEditable());
		}
		// lastUpdate is copied only when its decimal text is all digits, so a negative value such
		// as -5, whose text is "-5", is left unset.
		if (TextUtils.isDigitsOnly(qualifier.getLastUpdate().toString())) {
			leadsQualifier.setLastUpdate(qualifier.getLastUpdate());
		}
		LeadsQualifierQualifiers existingQualifier = session.getLeadsQualifierQualifiersDao().queryBuilder().where(LeadsQualifierQualifiersDao.Properties._id.eq(leadsQualifier.getUnik())).build().unique();
		if (existingQualifier != null) {
			session.getLeadsQualifierQualifiersDao().delete(existingQualifier);
		}

        // Posted once per qualifier with the application's current event id, before the new row is
        // inserted.
        EventBus.getDefault().post(new QualifiersChangedEvent(Application.getInstance().getCurrentEventId()));

		session.getLeadsQualifierQualifiersDao().insertOrReplace(leadsQualifier);
	}

	/**
	 * isVCardMode is queried on every call, so each lead save reads the QR code table again.
	 */
	public void postEncounterEvent(LeadsEncounter updatedLeadsEncounter,
			boolean isSynchronized, String errorMessage) {
		// Notifies only when the updated lead is the one currently shown. In vCard mode it matches
		// by row id against the current lead id, otherwise by badge against the current badge id.
		if ((isVCardMode() && updatedLeadsEncounter.getId().toString()
				.equals(ScanResultHandler.getCurrentLeadId()))
				|| (!isVCardMode() && updatedLeadsEncounter.getBadge() != null && updatedLeadsEncounter.getBadge().equals(
						ScanResultHandler.getCurrentBadgeId()))) {

            EventBus.getDefault().post(
					new LeadSyncStateEvent(Application.getInstance().getCurrentEventId(),
							isSynchronized));
		}
	}
}

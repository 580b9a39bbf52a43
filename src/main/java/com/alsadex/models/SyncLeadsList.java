package com.alsadex.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The leads and qualifiers of one sync answer, in the same form: "leads" and "qualifiers".
 */
public class SyncLeadsList {

	/**
	 * Both lists start empty, not null, so callers can add or iterate at once.
	 */
	public List<SyncLeads> leads = new ArrayList<SyncLeads>();

	public List<SyncLeadsQualifiers> qualifiers = new ArrayList<SyncLeadsQualifiers>();

	public void addSyncLeads(SyncLeads syncLeads) {
		leads.add(syncLeads);
	}

	public void addSyncLeadsQualifiers(SyncLeadsQualifiers syncLeadsQualifiers) {
		qualifiers.add(syncLeadsQualifiers);
	}
}

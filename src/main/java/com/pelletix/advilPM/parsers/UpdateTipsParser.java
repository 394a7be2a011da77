/*
 * Merges a batch of tips from a SyncBean into the local database and the shared Globals lists. It
 * opens a DBAdapter, empties the global cause, issue and tip lists, and calls
 * syncBeansFromDatabase. It then inserts every cause and issue name not yet in those lists, and
 * calls the cause and issue sync methods. Next it updates tips whose id matches a stored tid, or
 * appends new ones, looking up cause and issue ids by case-insensitive name. Finally it drops and
 * recreates the Tip and IssueCauseMapping tables before the adapter writes them and reads them
 * back, all only when the SyncBean carries a tips array.
 */
package com.pelletix.advilPM.parsers;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.pelletix.advilPM.beans.Cause;
import com.pelletix.advilPM.beans.Issue;
import com.pelletix.advilPM.beans.IssueCauseMapping;
import com.pelletix.advilPM.beans.SyncBean;
import com.pelletix.advilPM.beans.Tip;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.database.DBAdapter;

import java.util.ArrayList;

public class UpdateTipsParser {
	private static final String	TAG	= UpdateTipsParser.class.getName();

	/**
	 * Replaced and opened at the start of each populateBeans call and closed at its end, so it is
	 * usable only inside that call.
	 */
	DBAdapter					adapter;

	/**
	 * syncbeans must be non-null, and each tip needs non-null cause and issue strings, because
	 * equals and equalsIgnoreCase are called on them.
	 */
	public void populateBeans(SyncBean syncbeans, Context ctx) {

		adapter = new DBAdapter(ctx);
		adapter.open();

		// Without a tips array nothing is cleared or rewritten; the database and the globals stay
		// as they were.
		if (syncbeans.getTips() != null) {

			// Missing lists are created here because the clear calls and the loops below
			// dereference them.
			if (Globals.arrayList_Cause == null) {
				Globals.arrayList_Cause = new ArrayList<Cause>();
			}
			if (Globals.arrayList_Issue == null) {
				Globals.arrayList_Issue = new ArrayList<Issue>();
			}
			if (Globals.arrayList_Tip == null) {
				Globals.arrayList_Tip = new ArrayList<Tip>();
			}
			if (Globals.arrayList_IssueCauseMapping == null) {
				Globals.arrayList_IssueCauseMapping = new ArrayList<IssueCauseMapping>();
			}

			// Empty the global lists first
			Globals.arrayList_Cause.clear();
			Globals.arrayList_Issue.clear();
			Globals.arrayList_Tip.clear();

			adapter.syncBeansFromDatabase();
			// Cleared after the reload, so the mapping list starts empty and is rebuilt only from
			// the merged tips further down.
			Globals.arrayList_IssueCauseMapping.clear();

			// Add new causes and issues to DB
			for (int i = 0; i < syncbeans.getTips().length; i++) {

				// Names are matched with case-sensitive equals against a list that grows inside
				// this loop. Tips with causes "Stress", "Stress" and "stress" therefore insert two
				// causes, although the id lookups below ignore case.
				boolean bln_isToBeAdded = true;
				for (int j = 0; j < Globals.arrayList_Cause.size(); j++) {
					if (syncbeans.getTips()[i].getCause().equals(Globals.arrayList_Cause.get(j).getName())) {
						bln_isToBeAdded = false;
						break;
					}
				}
				if (bln_isToBeAdded == true) {
					// The new Cause gets only a name, both in the list and in the inserted row.
					Cause cause = new Cause();
					cause.setName(syncbeans.getTips()[i].getCause());
					Globals.arrayList_Cause.add(cause);

					ContentValues cv = new ContentValues();
					cv.put("name", cause.getName());

					adapter.dbInsertNewCause(cv);

				}

				bln_isToBeAdded = true;
				for (int j = 0; j < Globals.arrayList_Issue.size(); j++) {
					if (syncbeans.getTips()[i].getIssue().equals(Globals.arrayList_Issue.get(j).getName())) {
						bln_isToBeAdded = false;
						break;
					}
				}
				if (bln_isToBeAdded == true) {
					Issue issue = new Issue();
					issue.setName(syncbeans.getTips()[i].getIssue());
					Globals.arrayList_Issue.add(issue);

					ContentValues cv = new ContentValues();
					cv.put("name", issue.getName());

					adapter.dbInsertNewIssue(cv);
				}

			}

			// The id lookups below take get_id from whatever the lists hold after these calls,
			// since the Cause and Issue objects built above were given no id.
			adapter.syncCauseFromDatabase();
			adapter.syncIssueFromDatabase();

			// update existing tips and add new ones
			if (Globals.arrayList_Tip != null) {
				for (int i = 0; i < syncbeans.getTips().length; i++) {

					boolean isTipNew = true;
					// The first stored tip whose tid equals the synced id is overwritten field by
					// field, and the search stops there.
					for (int j = 0; j < Globals.arrayList_Tip.size(); j++) {
						if (syncbeans.getTips()[i].getId() == Globals.arrayList_Tip.get(j).getTid()) {
							Globals.arrayList_Tip.get(j).setTitle(syncbeans.getTips()[i].getTitle());
							Globals.arrayList_Tip.get(j).setCopyText(syncbeans.getTips()[i].getCopy());
							Globals.arrayList_Tip.get(j).setSource(syncbeans.getTips()[i].getSource());
							Globals.arrayList_Tip.get(j).setGender(syncbeans.getTips()[i].getGender());
							Globals.arrayList_Tip.get(j).setNoiseSensitivity(syncbeans.getTips()[i].getNoiseSensitivity());
							Globals.arrayList_Tip.get(j).setEmergencyStateLt8Hours(syncbeans.getTips()[i].getEmergencyStateLt8Hours());
							Globals.arrayList_Tip.get(j).setEmergencyStateSleepNow(syncbeans.getTips()[i].getEmergencyStateSleepNow());
							Globals.arrayList_Tip.get(j).setIsNewTip(syncbeans.getTips()[i].getNewTip());
							Globals.arrayList_Tip.get(j).setAverageRating(syncbeans.getTips()[i].getAverageRating());
							Globals.arrayList_Tip.get(j).setIsGettingStarted(syncbeans.getTips()[i].getGettingStarted());

							// set the correct Cause Id in the global arraylist
							for (int k = 0; k < Globals.arrayList_Cause.size(); k++) {
								if (syncbeans.getTips()[i].getCause().equalsIgnoreCase(Globals.arrayList_Cause.get(k).getName())) {
									Globals.arrayList_Tip.get(j).setCauseId(Globals.arrayList_Cause.get(k).get_id());
								}
							}

							// set the correct issue Id in the global arraylist
							for (int k = 0; k < Globals.arrayList_Issue.size(); k++) {
								if (syncbeans.getTips()[i].getIssue().equalsIgnoreCase(Globals.arrayList_Issue.get(k).getName())) {
									Globals.arrayList_Tip.get(j).setIssueId(Globals.arrayList_Issue.get(k).get_id());
								}
							}
							isTipNew = false;
							break;
						}
					}

					// add this tip to the global list
					if (isTipNew == true) {
						Tip tip = new Tip();
						tip.setTitle(syncbeans.getTips()[i].getTitle());
						tip.setCopyText(syncbeans.getTips()[i].getCopy());
						tip.setSource(syncbeans.getTips()[i].getSource());
						tip.setGender(syncbeans.getTips()[i].getGender());
						tip.setNoiseSensitivity(syncbeans.getTips()[i].getNoiseSensitivity());
						tip.setEmergencyStateLt8Hours(syncbeans.getTips()[i].getEmergencyStateLt8Hours());
						tip.setEmergencyStateSleepNow(syncbeans.getTips()[i].getEmergencyStateSleepNow());
						tip.setIsNewTip(syncbeans.getTips()[i].getNewTip());
						tip.setAverageRating(syncbeans.getTips()[i].getAverageRating());
						tip.setIsGettingStarted(syncbeans.getTips()[i].getGettingStarted());
						// tid is set only for new tips; on the update path the stored tid already
						// equals the synced id.
						tip.setTid(syncbeans.getTips()[i].getId());

						// set the correct Cause Id on the new tip
						for (int k = 0; k < Globals.arrayList_Cause.size(); k++) {
							if (syncbeans.getTips()[i].getCause().equalsIgnoreCase(Globals.arrayList_Cause.get(k).getName())) {
								tip.setCauseId(Globals.arrayList_Cause.get(k).get_id());
							}
						}

						// set the correct issue Id on the new tip
						for (int k = 0; k < Globals.arrayList_Issue.size(); k++) {
							if (syncbeans.getTips()[i].getIssue().equalsIgnoreCase(Globals.arrayList_Issue.get(k).getName())) {
								tip.setIssueId(Globals.arrayList_Issue.get(k).get_id());
							}
						}
						Globals.arrayList_Tip.add(tip);
					}

				}

				Log.d(TAG, "Global tips size : " + Globals.arrayList_Tip.size());
			}

			// The Tip table is dropped and recreated empty before dbUpdateTips and
			// syncTipsFromDatabase run, so it holds only what those calls write.
			adapter.runQuery("DROP TABLE IF EXISTS Tip");
			adapter.runQuery("CREATE TABLE Tip (causeId NUMERIC, tid NUMERIC, issueId NUMERIC, title TEXT, "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, shortCopyText TEXT, noiseSensitivity NUMERIC, "
					+ "isNewTip NUMERIC, isGettingStarted NUMERIC, isFav NUMERIC, isCauseFilterEnabled NUMERIC, gender NUMERIC, "
					+ "emergencyStateSleepNow NUMERIC, emergencyStateLt8Hours NUMERIC, active NUMERIC, averageRating NUMERIC, "
					+ "copyText TEXT, FOREIGN KEY(causeId) REFERENCES Cause(_id), FOREIGN KEY(issueId) REFERENCES Issue(_id));");

			adapter.dbUpdateTips();
			adapter.syncTipsFromDatabase();

			// update cause and issue mappings
			if (Globals.arrayList_IssueCauseMapping != null) {
				// One mapping is added per tip with no deduplication. Two tips that both have
				// causeId 3 and issueId 5 give two identical entries.
				for (int i = 0; i < Globals.arrayList_Tip.size(); i++) {
					IssueCauseMapping issueCauseMapping = new IssueCauseMapping();
					issueCauseMapping.setCauseId(Globals.arrayList_Tip.get(i).getCauseId());
					issueCauseMapping.setIssueId(Globals.arrayList_Tip.get(i).getIssueId());
					Globals.arrayList_IssueCauseMapping.add(issueCauseMapping);

				}

			}
			// Like Tip, the mapping table is emptied by drop-and-create, then filled by
			// dbInsertIssueCauseMappings and read back.
			adapter.runQuery("DROP TABLE IF EXISTS IssueCauseMapping");
			adapter.runQuery("CREATE TABLE IssueCauseMapping (causeId NUMERIC, issueId NUMERIC, "
					+ "FOREIGN KEY(causeId) REFERENCES Cause(_id), FOREIGN KEY(issueId) REFERENCES Issue(_id)) ;");
			adapter.dbInsertIssueCauseMappings();
			adapter.syncIssueCauseMappingFromDatabase();
		}
		// Reached whether or not tips were present.
		adapter.close();

	}
}

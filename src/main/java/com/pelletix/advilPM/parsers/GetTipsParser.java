/*
 * Stores the tips of a sync response in the database. It first gathers the distinct cause and
 * issue names into shared Globals lists, then inserts those and reloads them to get their ids.
 * Next it builds Tip objects that carry those ids and inserts them. Finally it records one
 * issue-cause pair per tip. A DBAdapter is opened at the start of each call and closed at the end.
 */
package com.pelletix.advilPM.parsers;

import android.content.Context;

import com.pelletix.advilPM.beans.Cause;
import com.pelletix.advilPM.beans.Issue;
import com.pelletix.advilPM.beans.IssueCauseMapping;
import com.pelletix.advilPM.beans.SyncBean;
import com.pelletix.advilPM.beans.Tip;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.advilPM.database.DBAdapter;

import java.util.ArrayList;

public class GetTipsParser{
	
	/**
	 * Reassigned on every populateBeans call, so each call works with its own open connection.
	 */
	DBAdapter adapter;
	
	public void populateBeans(SyncBean objSynBean, Context _context){
		
		adapter = new DBAdapter(_context);
		adapter.open();
		
		// With no tips, nothing is inserted; the adapter is only opened and closed.
		if( objSynBean.getTips() != null){			
		
			// The lists are created only when null and never cleared here, so entries from earlier
			// calls stay in them and take part in every match below.
			if(Globals.arrayList_Cause == null){Globals.arrayList_Cause = new ArrayList<Cause>();}
			if(Globals.arrayList_Issue == null){Globals.arrayList_Issue = new ArrayList<Issue>();}
			if(Globals.arrayList_Tip == null){Globals.arrayList_Tip = new ArrayList<Tip>();}
			if(Globals.arrayList_IssueCauseMapping == null){Globals.arrayList_IssueCauseMapping = new ArrayList<IssueCauseMapping>();}
			
	      	//Arraylists of Cause and Issue To Be Inserted
	      	for(int i=0; i<objSynBean.getTips().length; i++){
	      		// stays true while the cause is not yet in the list
	      		boolean causeFound = true;
	      		// Names are compared with case-sensitive equals, checked against the list as it
	      		// grows. For example, tips with causes Stress, Noise and Stress add only Stress
	      		// and Noise.
	      		if(Globals.arrayList_Cause.size() != 0){
	      			causeFound = true;
		      		for(int j=0; j<Globals.arrayList_Cause.size(); j++){
		      			if (objSynBean.getTips()[i].getCause().equals(Globals.arrayList_Cause.get(j).getName())){
		      				causeFound=false;
		      				break;
		      			}
		      		}
		      		if (causeFound == true){
		      			Cause aCause = new Cause();
		      			aCause.setName(objSynBean.getTips()[i].getCause());
		      			Globals.arrayList_Cause.add(aCause);
		      		}
	      		}else{
	      			// An empty list cannot hold the name, so it is added without a search.
	      			Cause aCause = new Cause();
	      			aCause.setName(objSynBean.getTips()[i].getCause());
	      			Globals.arrayList_Cause.add(aCause);
	      		}
	      		// stays true while the issue is not yet in the list
	      		boolean issueFound = true;
	      		if(Globals.arrayList_Issue.size() != 0){
	      			issueFound = true;
		      		for(int j=0; j<Globals.arrayList_Issue.size(); j++){
		      			if (objSynBean.getTips()[i].getIssue().equals(Globals.arrayList_Issue.get(j).getName())){
		      				issueFound=false;
		      				break;
		      			}
		      		}
		      		if (issueFound == true){
		      			Issue anIssue = new Issue();
		      			anIssue.setName(objSynBean.getTips()[i].getIssue());
		      			Globals.arrayList_Issue.add(anIssue);
		      		}
	      		}else{
	      			Issue anIssue = new Issue();
	      			anIssue.setName(objSynBean.getTips()[i].getIssue());
	      			Globals.arrayList_Issue.add(anIssue);
	      		}
	      	}
		      	
	      	//Insert Causes and Issues, then reload them with their ids
	      	adapter.dbInsertCause();
	      	adapter.dbInsertIssue();
	      	// Reloading after the insert is what gives the list entries the _id values read when
	      	// the tips are built below; swapping these steps would leave the ids unset.
	      	adapter.syncCauseFromDatabase();
	      	adapter.syncIssueFromDatabase();
			
	      	//Travel through The loop all the time to insert in database
			if( Globals.arrayList_Tip != null){
					for(int j1=0; j1<objSynBean.getTips().length; j1++){
						Tip aTip = new Tip();
						aTip.setTitle(objSynBean.getTips()[j1].getTitle());
						aTip.setCopyText(objSynBean.getTips()[j1].getCopy());
	    		    	aTip.setSource(objSynBean.getTips()[j1].getSource());
	    		    	aTip.setGender(objSynBean.getTips()[j1].getGender());
	    		    	aTip.setNoiseSensitivity(objSynBean.getTips()[j1].getNoiseSensitivity());
	    		    	aTip.setEmergencyStateLt8Hours(objSynBean.getTips()[j1].getEmergencyStateLt8Hours());
	    		    	aTip.setEmergencyStateSleepNow(objSynBean.getTips()[j1].getEmergencyStateSleepNow());
	    		    	aTip.setIsNewTip(objSynBean.getTips()[j1].getNewTip());
	    		    	aTip.setAverageRating(objSynBean.getTips()[j1].getAverageRating());
	    		    	aTip.setIsGettingStarted(objSynBean.getTips()[j1].getGettingStarted());
	    		    	aTip.setTid(objSynBean.getTips()[j1].getId());
	    		    	// This lookup ignores case and does not stop at a match, so the last
	    		    	// matching entry sets the id. If nothing matches, the id stays at whatever
	    		    	// the Tip holds by default.
	    		    	for(int jj = 0; jj < Globals.arrayList_Cause.size(); jj++){
	    		    		if(objSynBean.getTips()[j1].getCause().equalsIgnoreCase(Globals.arrayList_Cause.get(jj).getName())){
	    		    			aTip.setCauseId(Globals.arrayList_Cause.get(jj).get_id());	
	    		    		}
	    		    	}
	    		    	for(int kk = 0; kk< Globals.arrayList_Issue.size(); kk++){
	    		    		if(objSynBean.getTips()[j1].getIssue().equalsIgnoreCase(Globals.arrayList_Issue.get(kk).getName())){
	    		    			aTip.setIssueId(Globals.arrayList_Issue.get(kk).get_id());	
	    		    		}
	    		    	}
						Globals.arrayList_Tip.add(aTip);
					}
			}
			
			// Runs only after every tip from this response has been added to
			// Globals.arrayList_Tip.
			adapter.dbInsertTips();
			
			//Arraylist of IssueCause Mapping
			if( Globals.arrayList_IssueCauseMapping != null){
				// Walks the whole tip list, including tips kept from earlier calls, so a pair is
				// added once for each tip, even when pairs repeat.
				for(int i2 = 0; i2<Globals.arrayList_Tip.size(); i2++){
					IssueCauseMapping anICPair = new IssueCauseMapping();
					anICPair.setCauseId(Globals.arrayList_Tip.get(i2).getCauseId());
					anICPair.setIssueId(Globals.arrayList_Tip.get(i2).getIssueId());
					Globals.arrayList_IssueCauseMapping.add(anICPair);
				}
			}
			adapter.dbInsertIssueCauseMappings();
		}
		// Reached only if no call above throws; it is not in a finally block.
		adapter.close();
	}
}

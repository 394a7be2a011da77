/*
 * Holds the CREATE TABLE statements that DBHelper.onCreate runs to build the encrypted schema. Tip
 * and IssueCauseMapping declare foreign keys from causeId and issueId to the _id of Cause and
 * Issue.
 */
package com.pelletix.advilPM.database;

public class DBScripts {
    /* SUM: DBScripts
     * Schema for encrypted SQL database
     */
    
	public final String causeTableCreateScript =
        "CREATE TABLE Cause (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);";
	
	public final String filterTableCreateScript =
        "CREATE TABLE Filter (name TEXT);";
	
	public final String issueTableCreateScript =
        "CREATE TABLE Issue (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);";
	
	/**
	 * _id is the fifth column, at index 4 between title and source, and DBAdapter reads Tip
	 * columns by these exact positions.
	 */
	public final String tipTableCreateScript =
        "CREATE TABLE Tip (causeId NUMERIC, tid NUMERIC, issueId NUMERIC, title TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source TEXT, shortCopyText TEXT, noiseSensitivity NUMERIC, isNewTip NUMERIC, isGettingStarted NUMERIC, "
                + "isFav NUMERIC, isCauseFilterEnabled NUMERIC, gender NUMERIC, emergencyStateSleepNow NUMERIC, "
                + "emergencyStateLt8Hours NUMERIC, active NUMERIC, averageRating NUMERIC, copyText TEXT, "
                + "FOREIGN KEY(causeId) REFERENCES Cause(_id), FOREIGN KEY(issueId) REFERENCES Issue(_id));";

    public final String issueCauseMappingTableCreateScript =
            "CREATE TABLE IssueCauseMapping (causeId NUMERIC, issueId NUMERIC, "
                    + "FOREIGN KEY(causeId) REFERENCES Cause(_id), FOREIGN KEY(issueId) REFERENCES Issue(_id)) ;";
}

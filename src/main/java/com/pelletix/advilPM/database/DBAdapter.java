/*
 * Opens an SQLCipher-encrypted database through DBHelper and copies data both ways between its
 * tables and the shared static lists in Globals. The insert methods turn each bean in a Globals
 * list into a row. The sync methods clear a list and refill it from a SELECT * result, reading
 * columns by position. The update methods change one field of the Tip rows that match a tid.
 * open() must run before any other method, because the database handle is only assigned there.
 */
package com.pelletix.advilPM.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.pelletix.advilPM.beans.Cause;
import com.pelletix.advilPM.beans.Issue;
import com.pelletix.advilPM.beans.IssueCauseMapping;
import com.pelletix.advilPM.beans.Tip;
import com.pelletix.advilPM.common.Globals;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class DBAdapter {
    /* SUM: DBAdapter
     * Data manipulation class for encrypted SQL database
     */
    
    /////////////
    // Members //
    /////////////
    private static final String TAG = DBAdapter.class.getName();
    /**
     * Built in the constructor; its only job here is to hand out the database handle in open().
     */
    private DBHelper helper;

    //a reference to the database used by this application, which the app can use to perform CRUD operations on tables
    private SQLiteDatabase database;

    ////////////////////
    // Public Methods //
    ////////////////////
    public DBAdapter(Context context){
        // A null factory makes the helper use default cursors; the name and version come from
        // DBHelper's constants.
        helper = new DBHelper(context, DBHelper.DATABASE_NAME, null , DBHelper.DATABASE_Version);
    }

    /**
     * Until this runs, database is null and every other method throws NullPointerException;
     * returning this allows new DBAdapter(context).open().
     */
    public DBAdapter open()
    {
         // Opening with a passphrase makes SQLCipher run DBHelper.onCreate when the file is first
         // made, or onUpgrade when the version is raised.
         database = helper.getWritableDatabase("YOUR_DATABASE_PASSWORD");
        return this;
    }

    public  void close()
    {
        database.close();
    }

    /**
     * One ContentValues is reused for every row; each pass overwrites "name", so nothing from one
     * row carries into the next. Only the name is written, so _id comes from AUTOINCREMENT and any
     * id on the bean is ignored.
     */
    public  void dbInsertCause()
    {
        ContentValues cv=new ContentValues();
        for(int i=0;i < Globals.arrayList_Cause.size();i++)
        {
            cv.put("name", Globals.arrayList_Cause.get(i).getName());
            database.insert("Cause", null, cv);
        }
    }

    /**
     * The caller's keys must be Cause column names; the row id returned by insert is discarded.
     */
    public  void dbInsertNewCause(ContentValues cv)
    {
        database.insert("Cause", null, cv);
    }

    public void dbInsertIssue()
    {
        ContentValues cv=new ContentValues();
        for(int i=0;i < Globals.arrayList_Issue.size();i++)
        {
            cv.put("name", Globals.arrayList_Issue.get(i).getName());
            database.insert("Issue", null, cv);
        }
    }

    public void dbInsertNewIssue(ContentValues cv)
    {
        database.insert("Issue", null, cv);
    }

    /**
     * Every column except shortCopyText is put on each pass, so the reused ContentValues never
     * carries a stale value forward; shortCopyText is never written and stays null.
     */
    public void dbInsertTips()
    {
        ContentValues cv=new ContentValues();
        for(int i=0;i < Globals.arrayList_Tip.size();i++)
        {
            cv.put("causeId", Globals.arrayList_Tip.get(i).getCauseId());
            cv.put("tid", Globals.arrayList_Tip.get(i).getTid());
            cv.put("issueId", Globals.arrayList_Tip.get(i).getIssueId());
            cv.put("title", Globals.arrayList_Tip.get(i).getTitle());
            cv.put("source", Globals.arrayList_Tip.get(i).getSource());
            cv.put("noiseSensitivity", Globals.arrayList_Tip.get(i).getNoiseSensitivity());
            cv.put("isNewTip", Globals.arrayList_Tip.get(i).getIsNewTip());
            cv.put("isGettingStarted", Globals.arrayList_Tip.get(i).getIsGettingStarted());
            // The user flags isFav and isCauseFilterEnabled start at 0 and active at 1, whatever
            // the bean holds.
            cv.put("isFav", 0);
            cv.put("isCauseFilterEnabled", 0);
            cv.put("gender", Globals.arrayList_Tip.get(i).getGender());
            cv.put("emergencyStateSleepNow", Globals.arrayList_Tip.get(i).getEmergencyStateSleepNow());
            cv.put("emergencyStateLt8Hours", Globals.arrayList_Tip.get(i).getEmergencyStateLt8Hours());
            cv.put("active", 1);
            cv.put("averageRating", Globals.arrayList_Tip.get(i).getAverageRating());
            cv.put("copyText", Globals.arrayList_Tip.get(i).getCopyText());
            database.insert("Tip", null, cv);
        }
    }

    /**
     * Each tip is added as a new Tip row through insert. Unlike dbInsertTips, it keeps the bean's
     * own isFav, isCauseFilterEnabled, active and shortCopyText values.
     */
    public void dbUpdateTips()
    {
        ContentValues cv=new ContentValues();
        for(int i=0;i < Globals.arrayList_Tip.size();i++)
        {
            cv.put("causeId", Globals.arrayList_Tip.get(i).getCauseId());
            cv.put("tid", Globals.arrayList_Tip.get(i).getTid());
            cv.put("issueId", Globals.arrayList_Tip.get(i).getIssueId());
            cv.put("title", Globals.arrayList_Tip.get(i).getTitle());
            cv.put("source", Globals.arrayList_Tip.get(i).getSource());
            if(Globals.arrayList_Tip.get(i).getShortCopyText() !=null)
            {
                cv.put("shortCopyText", Globals.arrayList_Tip.get(i).getShortCopyText());
            }
            else
            {
                // don't carry over the previous tip's short text
                cv.remove("shortCopyText");
            }
            cv.put("noiseSensitivity", Globals.arrayList_Tip.get(i).getNoiseSensitivity());
            cv.put("isNewTip", Globals.arrayList_Tip.get(i).getIsNewTip());
            cv.put("isGettingStarted", Globals.arrayList_Tip.get(i).getIsGettingStarted());
            cv.put("isFav", Globals.arrayList_Tip.get(i).getIsFav());
            cv.put("isCauseFilterEnabled", Globals.arrayList_Tip.get(i).getIsCauseFilterEnabled());
            cv.put("active", Globals.arrayList_Tip.get(i).getActive());
            cv.put("gender", Globals.arrayList_Tip.get(i).getGender());
            cv.put("emergencyStateSleepNow", Globals.arrayList_Tip.get(i).getEmergencyStateSleepNow());
            cv.put("emergencyStateLt8Hours", Globals.arrayList_Tip.get(i).getEmergencyStateLt8Hours());
            cv.put("averageRating", Globals.arrayList_Tip.get(i).getAverageRating());
            cv.put("copyText", Globals.arrayList_Tip.get(i).getCopyText());
            database.insert("Tip", null, cv);
        }
    }

    public void dbInsertIssueCauseMappings()
    {
        Log.d(TAG, "IssueCauseMapping Size : " + Globals.arrayList_IssueCauseMapping.size());

        ContentValues cv=new ContentValues();
        for(int i=0;i < Globals.arrayList_IssueCauseMapping.size();i++)
        {
            cv.put("causeId", Globals.arrayList_IssueCauseMapping.get(i).getCauseId());
            cv.put("issueId", Globals.arrayList_IssueCauseMapping.get(i).getIssueId());
            database.insert("IssueCauseMapping", null, cv);
        }
    }

    /**
     * Each step clears its own list before refilling it, so a repeated call replaces the contents
     * instead of duplicating them.
     */
    public void syncBeansFromDatabase()
    {
        syncCauseFromDatabase();
        syncIssueFromDatabase();
        syncTipsFromDatabase();
        syncIssueCauseMappingFromDatabase();
    }

    public void syncCauseFromDatabase()
    {
        Globals.arrayList_Cause.clear();
        Cause objCause=null;
        // SELECT * gives the columns in the order of DBScripts: _id at 0 and name at 1.
        Cursor c= database.rawQuery("SELECT * FROM Cause", null);
        if (c.moveToFirst()) {
            do {
                objCause=new Cause();
                objCause.set_id(Integer.parseInt(c.getString(0)));
                objCause.setName(c.getString(1));
                Globals.arrayList_Cause.add(objCause);
            } while (c.moveToNext());
        }
        c.close();
    }

    public void syncIssueFromDatabase()
    {
        Globals.arrayList_Issue.clear();
        Issue objIssue=null;
        Cursor c= database.rawQuery("SELECT * FROM Issue", null);
        if (c.moveToFirst()) {
            do {
                objIssue=new Issue();
                objIssue.set_id(Integer.parseInt(c.getString(0)));
                objIssue.setName(c.getString(1));
                Globals.arrayList_Issue.add(objIssue);
            } while (c.moveToNext());
        }
        c.close();
    }

    public void syncTipsFromDatabase()
    {
        Globals.arrayList_Tip.clear();
        Tip objTip=null;
        // The indexes below follow the Tip create script column for column, so adding or
        // reordering a column there shifts every read here.
        Cursor c= database.rawQuery("SELECT * FROM Tip", null);
        if (c.moveToFirst()) {
            do {
                objTip=new Tip();
                objTip.setCauseId(Integer.parseInt(c.getString(0)));
                objTip.setTid(Integer.parseInt(c.getString(1)));
                objTip.setIssueId(Integer.parseInt(c.getString(2)));
                objTip.setTitle(c.getString(3));
                // column 4 is _id, which is not mapped onto the bean
                objTip.setSource(c.getString(5));
                // This column is null for rows written by dbInsertTips; skipping the setter leaves
                // the bean's default value in place.
                if(c.getString(6) != null)
                {
                    objTip.setShortCopyText(c.getString(6));
                }
                // Numeric columns without a null check must hold numeric text. A null reaches
                // Integer.parseInt and throws NumberFormatException, which ends the sync with the
                // list only partly filled.
                objTip.setNoiseSensitivity(Integer.parseInt(c.getString(7)));
                objTip.setIsNewTip(Integer.parseInt(c.getString(8)));
                objTip.setIsGettingStarted(Integer.parseInt(c.getString(9)));
                if(c.getString(10)!=null)
                {
                    objTip.setIsFav(Integer.parseInt(c.getString(10)));
                }
                if(c.getString(11)!=null)
                {
                    objTip.setIsCauseFilterEnabled(Integer.parseInt(c.getString(11)));
                }
                objTip.setGender(c.getString(12));
                objTip.setEmergencyStateSleepNow(Integer.parseInt(c.getString(13)));
                objTip.setEmergencyStateLt8Hours(Integer.parseInt(c.getString(14)));
                if(c.getString(15)!=null)
                {
                    objTip.setActive(Integer.parseInt(c.getString(15)));
                }
                // Read as an int, which matches the int that updateRate writes.
                objTip.setAverageRating(Integer.parseInt(c.getString(16)));
                objTip.setCopyText(c.getString(17));
                Globals.arrayList_Tip.add(objTip);
            } while (c.moveToNext());
        }
        c.close();
    }

    public void syncIssueCauseMappingFromDatabase()
    {
        Globals.arrayList_IssueCauseMapping.clear();
        IssueCauseMapping objIssueCauseMapping=null;
        Cursor c= database.rawQuery("SELECT * FROM IssueCauseMapping", null);
        if (c.moveToFirst()) {
            do {
                objIssueCauseMapping=new IssueCauseMapping();

                // IssueCauseMapping has no _id, so causeId sits at 0 and issueId at 1.
                objIssueCauseMapping.setCauseId(Integer.parseInt(c.getString(0)));
                objIssueCauseMapping.setIssueId(Integer.parseInt(c.getString(1)));
                Globals.arrayList_IssueCauseMapping.add(objIssueCauseMapping);

            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * True only when Tip holds at least one row, so a schema with an empty Tip table returns
     * false.
     */
    public Boolean checkDatabaseExists()
    {
        Cursor c= database.rawQuery("SELECT * FROM Tip", null);
        Boolean b=c.moveToFirst();
        c.close();
        return b;
    }

    /**
     * Runs one statement that returns no rows. An SQLException is printed and swallowed, so the
     * caller cannot tell that the statement failed.
     */
    public void runQuery(String query){
    	try{
    		database.execSQL(query);
    	}catch(SQLException e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns the number of rows changed: 0 when no row has that tid, and -1 when an exception is
     * caught. Because tid is an int, the clause is plain text such as "tid = 7", and every row
     * sharing that tid is changed.
     */
    public int updateIsFav(int tid, int isFavOrRate){
    	int isUpdated = -1;
    	try{
    		ContentValues cv = new ContentValues();
    		cv.put("isFav", isFavOrRate);
    		isUpdated = database.update("Tip", cv, "tid = " + tid, null);
    	}catch(SQLException e){
    		Log.d(TAG,"updateisFav SQLException" + e.getMessage());
    	}catch(Exception e){
    		Log.d(TAG,"updateisFav Exception" + e.getMessage());
    	}
    	return isUpdated;
    }

    /**
     * Works like updateIsFav but writes the value into averageRating; -1 means an exception was
     * logged.
     */
    public int updateRate(int tid, int isFavOrRate){
    	int isUpdated = -1;
    	try{
    		ContentValues cv = new ContentValues();
    		cv.put("averageRating", isFavOrRate);
    		isUpdated = database.update("Tip", cv, "tid = " + tid, null);
    	}catch(SQLException e){
    		Log.d(TAG,"updateRate SQLException" + e.getMessage());
    	}catch(Exception e){
    		Log.d(TAG,"updateRate Exception" + e.getMessage());
    	}
    	return isUpdated;
    }
}

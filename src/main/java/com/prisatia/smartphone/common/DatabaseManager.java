/*
 * Wraps one writable SQLite database with three tables: META_INFO for name/value settings, LOGIN
 * for stored id/password pairs, and USER_DATA for values keyed by user, server, class name and
 * data name. The constructor opens the database through the nested OpenHelper, which creates the
 * tables the first time the file is made, and every later read or write goes through the shared db
 * handle. Writes compile a statement into the insertStmt field, execute it and close it. Reads
 * query a Cursor, keep the last matching row and close the cursor. A missing row reads back as an
 * empty string, which the exists methods test for.
 */
package com.prisatia.smartphone.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.HashMap;

/**
 * Raising this version makes SQLiteOpenHelper call onUpgrade the next time the database is opened.
 */
public class DatabaseManager {	private static final int DATABASE_VERSION = 1;
    /**
     * OpenHelper passes this name as the database file name, so changing it opens a different, new
     * file.
     */
    public static String DATABASE_NAME = "Mailisxe.sqlite";		
    public static String TABLE_NAME;
	public static String COLUMN_NAME;
	public static Integer COLUMN_COUNT;
	public static String[] GRID_COLUMN_HEADER;
	
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Each write method compiles a fresh statement into this field and closes it before returning.
	 */
	private SQLiteStatement insertStmt;
	
	public DatabaseManager(Context context){		
		this.context = context;
		// The read and write methods use db without a null check, so the constructor opens it
		// before any of them can be called.
		open();
	}	
	
	/**
	 * Opens a new handle only when db is null or has been closed, for example after closeDB, so
	 * repeated calls reuse one handle; synchronized keeps two threads from opening at the same
	 * time.
	 */
	public synchronized void open(){
        if( db == null || db.isOpen() == false ) {
        	OpenHelper openHelper = new OpenHelper(context);
        	this.db = openHelper.getWritableDatabase();	
        }
	}
	
	public void insertLoginInfo(String id, String password)
	{
		// insert or replace depends on ID being the LOGIN primary key, so saving the same id again
		// overwrites its password instead of adding a second row.
		String insertSQL = "insert or replace into LOGIN(ID,PASSWORD) values (?,?)";
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.bindString(1, String.valueOf(id));
		this.insertStmt.bindString(2, String.valueOf(password));
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
	}
	
	public void setSaveIDCheckedStatus(boolean checkValue)
	{
		String insertSQL;
		// String.valueOf(checkValue) is always "true" or "false", so the concatenated SQL holds a
		// valid literal; the existence check chooses between update and insert because this plain
		// insert would fail on the existing primary key.
		if(this.existsSaveIdCheckedStatus()){
			insertSQL = "update META_INFO set value='" + String.valueOf(checkValue) + "' where name='SAVE_ID_CHECKED'";
		}else{
			insertSQL = "insert into META_INFO(NAME,VALUE) values (" + "'SAVE_ID_CHECKED','" +
			String.valueOf(checkValue) + "')";
		}
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
	}
	
	public void setSavePasswordCheckedStatus(boolean checkValue)
	{
		String insertSQL;
		// Same update-or-insert pattern as the saved-id flag, under the name
		// SAVE_PASSWORD_CHECKED.
		if(this.existsSavePasswordCheckedStatus()){
			insertSQL = "update META_INFO set value='" + String.valueOf(checkValue) + "' where name='SAVE_PASSWORD_CHECKED'";
		}else{
			insertSQL = "insert into META_INFO(NAME,VALUE) values (" + "'SAVE_PASSWORD_CHECKED','" +
			String.valueOf(checkValue) + "')";
		}
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
	}
	
	public void setSaveAutoLoginCheckedStatus(boolean checkValue)
	{
		String insertSQL;
		// Same update-or-insert pattern, under the name SAVE_AUTOLOGIN_CHECKED.
		if(this.existsSaveAutoLoginCheckedStatus()){
			insertSQL = "update META_INFO set value='" + String.valueOf(checkValue) + "' where name='SAVE_AUTOLOGIN_CHECKED'";
		}else{
			insertSQL = "insert into META_INFO(NAME,VALUE) values (" + "'SAVE_AUTOLOGIN_CHECKED','" +
			String.valueOf(checkValue) + "')";
		}
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
	}
	
	public boolean existsSaveIdCheckedStatus(){
		// A stored "false" still counts as existing; only a missing row gives the empty string.
		return !("".equals(this.getSaveIdCheckedStatus()));
	}
	
	public boolean existsSavePasswordCheckedStatus(){
		return !("".equals(this.getSavePasswordCheckedStatus()));
	}
	
	public boolean existsSaveAutoLoginCheckedStatus(){
		return !("".equals(this.getSaveAutoLoginCheckedStatus()));
	}
	
	public String getSaveIdCheckedStatus(){
		String result="";
		Cursor c = db.query("META_INFO", new String[] {"VALUE"}, "NAME='SAVE_ID_CHECKED'", null, null, null, null);
		// NAME is the primary key, so at most one row matches; result stays "" when none does.
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);
			} while (c.moveToNext());
			
		}
		System.out.println("select META_INFO from SAVE_ID_CHECKED result: " + result);
		c.close();
		return result;
	}
	
	public String getSavePasswordCheckedStatus(){
		String result="";
		Cursor c = db.query("META_INFO", new String[] {"VALUE"}, "NAME='SAVE_PASSWORD_CHECKED'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);
			} while (c.moveToNext());
			
		}
		System.out.println("select SAVE_PASSWORD_CHECKED from META_INFO result: " + result);
		c.close();
		return result;
	}
	
	public String getSaveAutoLoginCheckedStatus(){
		String result="";
		Cursor c = db.query("META_INFO", new String[] {"VALUE"}, "NAME='SAVE_AUTOLOGIN_CHECKED'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);
			} while (c.moveToNext());
			
		}
		System.out.println("select SAVE_AUTOLOGIN_CHECKED from META_INFO result: " + result);
		c.close();
		return result;
	}
	
	public boolean existsMetaInfo(String name){		
		String result="";
		// The name is bound as a parameter, and String.valueOf turns a null name into the text
		// "null", so that row is the one looked up.
		Cursor c = db.query("META_INFO", new String[] {"VALUE"}, "NAME=?", new String[] {String.valueOf(name)}, null, null, null);
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);
			} while (c.moveToNext());
			
		}
		c.close();
		return !("".equals(result));
	}
	
	public String getMetaInfo(String name){
		String result="";
		Cursor c = db.query("META_INFO", new String[] {"VALUE"}, "NAME=?", new String[] {String.valueOf(name)}, null, null, null);
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);
			} while (c.moveToNext());			
		}
		c.close();
		return result;
	}
	
	public void setMetaInfo(String name, String value){
		// For example, setMetaInfo("X","1") followed by setMetaInfo("X","2") leaves one X row
		// holding "2", because NAME is the primary key.
		String insertSQL = "insert or replace into META_INFO(NAME,VALUE) values (?,?)";
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.bindString(1, String.valueOf(name));
		this.insertStmt.bindString(2, String.valueOf(value));
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
	}
	
	public boolean existsLastLoginInfo(String name){
		// Returns true when the fixed LAST_LOGIN_INFO entry holds a non-empty value.
		return !("".equals(this.getLastLoginInfo()));
	}
	
	public void setLastLoginUser(String name){
		// The key is fixed, so each call overwrites the previous last user and only the latest one
		// is kept.
		String insertSQL = "insert or replace into META_INFO(NAME,VALUE) values ('LAST_LOGIN_INFO',?)";
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.bindString(1, String.valueOf(name));
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
	}
	
	public String getLastLoginInfo(){
		String result="";
		Cursor c = db.query("META_INFO", new String[] {"VALUE"}, "NAME='LAST_LOGIN_INFO'", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);
			} while (c.moveToNext());
		}
		c.close();
		return result;
	}
	
	public boolean isExistUser(String id){
		String result="";
		Cursor c = db.query("LOGIN", new String[] {"ID"}, "id=?", new String[] {String.valueOf(id)}, null, null, null);
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);				
			} while (c.moveToNext());
		}
		c.close();
		// An id that has a row returns its non-empty text; an id stored as "" would read as not
		// existing.
		return !("".equals(result));
	}
	
	public HashMap<String, String> getIDNPassword(String id){
		String idResult="";
		String passwordResult = "";
		Cursor c = db.query("LOGIN", new String[] {"ID", "PASSWORD"}, "id=?", new String[] {String.valueOf(id)}, null, null, null);
		if (c.moveToFirst()) {
			do {
				idResult = c.getString(0);
				passwordResult = c.getString(1);				
			} while (c.moveToNext());
		}
		c.close();
		// Both keys are always put; when the id has no row both values are "", the same as a
		// stored empty password.
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("ID", idResult);
		hash.put("PASSWORD", passwordResult);
		
		return hash;
	}
	
	public void deleteLoginData()
	{
		
		String DATABASE_TABLE = "LOGIN";
		try{

			// A null where clause deletes every LOGIN row; a failure is logged as a warning and
			// not rethrown.
			this.db.delete(DATABASE_TABLE, null, null);
		}
		catch(Exception e)
		{
			Log.w("Delete Data", e.getMessage());
		}
	}
	
	
	public void setUserData(String userId, String server, String className, String dataName, String DataValue)
	{
		// Replaces on the composite key of USER_ID, SERVER, CLASSNAME and DATA_NAME; DESC is not
		// written, so a replaced row ends up with DESC null.
		String insertSQL = "INSERT OR REPLACE INTO USER_DATA(USER_ID, SERVER, CLASSNAME, DATA_NAME, DATA_VALUE)" +
		"VALUES(?, ?, ?, ?, ?);";				
		
		this.insertStmt = this.db.compileStatement(insertSQL);
		this.insertStmt.bindString(1, String.valueOf(userId));
		this.insertStmt.bindString(2, String.valueOf(server));
		this.insertStmt.bindString(3, String.valueOf(className));
		this.insertStmt.bindString(4, String.valueOf(dataName));
		this.insertStmt.bindString(5, String.valueOf(DataValue));
		this.insertStmt.executeInsert();	
		this.insertStmt.close();
		
	}
	
	public String getUserData(String userId, String server, String className, String dataName)
	{
	
		String result="";
		Cursor c = db.query("USER_DATA", new String[] {"DATA_VALUE"},
				"USER_ID=? and SERVER=? AND CLASSNAME=? and DATA_NAME=?",
				new String[] {String.valueOf(userId), String.valueOf(server), String.valueOf(className), String.valueOf(dataName)},
				null, null, null);			
			
		if (c.moveToFirst()) {
			do {
				result = c.getString(0);				
			} while (c.moveToNext());
		}
		
		c.close();
		return result;
	}
	
	public int getUserDataInt(String userId, String server, String className, String dataName)
	{
		// The stored text, which is "" when no row exists, is converted to an int by
		// Util.getIntValue.
		return Util.getIntValue(this.getUserData(userId, server, className, dataName));
	}
	
	 /**
	  * Passes straight through to the open database; the caller receives the Cursor and has to
	  * close it.
	  */
	 public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
	      return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	  }
			
	public synchronized void closeDB() {
        // Closing leaves db non-null, so a later open() finds it not open and reopens it.
        if(db != null && db.isOpen() == true) {
        	db.close();
        }
	} 
	
	private static class OpenHelper extends SQLiteOpenHelper{

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		
		
		@Override
		public void onCreate(SQLiteDatabase db) {

			try{
				// The tables are created in this order, and an exception in one is printed and
				// swallowed, so any tables after it are not created and the open still goes ahead.
				OpenHelper.createMetaTable(db);
				OpenHelper.createLoginTable(db);
				OpenHelper.createUserDataTable(db);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		public static void createMetaTable(SQLiteDatabase db ){
			String tableName = "META_INFO";
			String columnName = "NAME, VALUE";
			String FieldNames ="";
			
			String[] list = columnName.split(",");
			
			// For "NAME, VALUE" this builds "NAME TEXT PRIMARY KEY, VALUE TEXT": each part is
			// trimmed and typed TEXT, and only the first part becomes the key.
			for(int i=0; i<list.length; i++){
				if(i>0)FieldNames += ", ";
				FieldNames += list[i].trim() + " TEXT";
				if(i==0) FieldNames += " PRIMARY KEY";
			}
			
			db.execSQL( "CREATE TABLE if not exists " + tableName + " ("  + FieldNames + ")" );

		}
		
		public static void createLoginTable(SQLiteDatabase db ){
			String tableName = "LOGIN";
			String columnName = "ID, PASSWORD";
			String FieldNames ="";
			
			String[] list = columnName.split(",");
			
			// Built the same way as META_INFO, giving "ID TEXT PRIMARY KEY, PASSWORD TEXT".
			for(int i=0; i<list.length; i++){
				if(i>0)FieldNames += ", ";
				FieldNames += list[i].trim() + " TEXT";
				if(i==0) FieldNames += " PRIMARY KEY";
			}
			
			db.execSQL( "CREATE TABLE if not exists " + tableName + " (" + FieldNames + ")" );

		}
		
		public static void createUserDataTable(SQLiteDatabase db)
		{
			// The composite primary key is what lets setUserData replace one value per user,
			// server, class name and data name.
			String query = "CREATE TABLE if not exists USER_DATA " +
	         	"(USER_ID TEXT, SERVER TEXT, CLASSNAME TEXT, " +
	         	"DATA_NAME TEXT, DATA_VALUE TEXT, " +
	         	"DESC TEXT,PRIMARY KEY( USER_ID, SERVER, CLASSNAME, DATA_NAME ));";	           
	         db.execSQL(query);         
			
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {			
	         // Only LOGIN is dropped; onCreate then recreates it, and the if-not-exists clauses
	         // leave META_INFO and USER_DATA and their rows in place.
	         db.execSQL("DROP TABLE IF EXISTS LOGIN");
	         onCreate(db);			
		}
	}
}

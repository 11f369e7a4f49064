/*
 * Keeps a local SQLite record of reload transactions in a single table. That table has an integer
 * id and five text columns: order id, telco name, transaction date, amount and status. Each write
 * method opens the writable database, changes rows matched by order id, and closes it in the same
 * call. The read methods map columns by position, 1 to 5, so they depend on the column order
 * written in onCreate. A version change drops the table, so stored history is lost.
 */
package com.pelneno.mobilereload.mymaxis.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelneno.mobilereload.mymaxis.data.ReloadHistory;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper{
	
	private Context context;
	
	/**
	 * The order of these keys in the CREATE statement fixes the cursor indices 1 to 5 used by
	 * getOrder and getAllHistory; index 0 is id.
	 */
	private static final String KEY_ID = "id";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_TELCO_NAME = "telco_name";
    private static final String KEY_DATE_TRANSACTION = "date_transaction";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_STATUS = "status";
	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which wipes the table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "myReloadDB";
	private static final String DATABASE_TABLE = "transactions";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns it. order_id has no UNIQUE constraint, so
		// several rows can share one order id.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + DATABASE_TABLE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ORDER_ID + " TEXT,"
                + KEY_TELCO_NAME + " TEXT," + KEY_DATE_TRANSACTION + " TEXT,"
                + KEY_AMOUNT + " TEXT," + KEY_STATUS + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The drop comes before onCreate so the CREATE statement does not fail on an existing
		// table.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		
		onCreate(db);
		
	}

    public void addOrder(String order_id, String telco_name, String date_transaction, String amount, String status){
    	
        SQLiteDatabase db = this.getWritableDatabase();
        
        // Rewrites "a.m." and "p.m." to "AM" and "PM", for example "3:15 p.m." becomes "3:15 PM".
        // A null date throws NullPointerException, and the three-argument updateOrder stores its
        // date without this rewrite.
        String transactionDate = date_transaction.replace("a.m.", "AM").replace("p.m.", "PM");
        
        ContentValues values = new ContentValues();
        values.put(KEY_ORDER_ID, order_id);
        values.put(KEY_TELCO_NAME, telco_name);
        values.put(KEY_DATE_TRANSACTION, transactionDate);
        values.put(KEY_AMOUNT, amount);
        values.put(KEY_STATUS, status);
        
        db.insert(DATABASE_TABLE, null, values);
        db.close();
    }

	/**
	 * Sets status and date on every row whose order_id equals orderID. No match changes nothing,
	 * and errors from update are only printed.
	 */
	public void updateOrder(String orderID, String date_transaction, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(KEY_STATUS, status);
		value.put(KEY_DATE_TRANSACTION, date_transaction);
		
        try{
        	db.update(DATABASE_TABLE, value, KEY_ORDER_ID + " = ?", new String []{orderID});
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
		
	}
	
	/**
	 * Same matching as the overload above, but only status changes and the stored date is kept.
	 */
	public void updateOrder(String orderID, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put(KEY_STATUS, status);
		
        try{
        	db.update(DATABASE_TABLE, value, KEY_ORDER_ID + " = ?", new String []{orderID});
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
		
	}

	/**
	 * Removes every row with this order id, not just one.
	 */
	public void deleteOrder(String orderID) {
		SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATABASE_TABLE, KEY_ORDER_ID + " = ?", new String[] { orderID });
        db.close();
	}
	
	/**
	 * Returns a map keyed by the column names. With no matching row, order_id is the argument and
	 * the other four values are empty strings. With several matches, only the first row the cursor
	 * returns is used.
	 */
	public HashMap<String,String> getOrder(String orderID){
		HashMap<String,String> orderMap = new HashMap<String,String>();
		
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE "+ KEY_ORDER_ID + " = ?" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{orderID});
        
        String order_id = orderID, telco_name = "", date_transaction = "", amount = "", status = "";
        if(cursor!=null && cursor.moveToFirst()){
        	
            order_id = cursor.getString(1);
            telco_name = cursor.getString(2);
            date_transaction = cursor.getString(3);
            amount = cursor.getString(4);
            status = cursor.getString(5);
        }
        if(cursor!=null){
            cursor.close();
        }
                
        orderMap.put(KEY_ORDER_ID, order_id);
        orderMap.put(KEY_TELCO_NAME, telco_name);
        orderMap.put(KEY_DATE_TRANSACTION, date_transaction);
        orderMap.put(KEY_AMOUNT, amount);
        orderMap.put(KEY_STATUS, status);
        
        return orderMap;
	}
	
    /**
     * Reads every row in the order SQLite returns them, since the query has no ORDER BY. An empty
     * table gives an empty list.
     */
    public ArrayList<ReloadHistory> getAllHistory() {
    	ArrayList<ReloadHistory> transactions = new ArrayList<ReloadHistory>();
        
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
               	// The try sits inside the loop, so a row that fails to map is skipped and the
               	// remaining rows are still read.
               	try{
               	    				
                ReloadHistory reloadHistory = new ReloadHistory();

            	reloadHistory.setOrderId(cursor.getString(1));
            	reloadHistory.setTelcoName(cursor.getString(2));
            	reloadHistory.setDateTransaction(cursor.getString(3));
            	reloadHistory.setAmount(cursor.getString(4));
            	reloadHistory.setStatus(cursor.getString(5));

                transactions.add(reloadHistory);
                
               	}catch(Exception e){
               		e.printStackTrace();
               	}
            } while (cursor.moveToNext());
        }
        cursor.close();

        return transactions;
    }
}

/*
 * Caches bitmaps in SQLite, keyed by type id and a size flag, stored as PNG bytes with a creation
 * timestamp. The constructor opens the database, purges rows created more than a day ago and
 * closes it again, so callers must call open before insert or select and close afterwards. insert
 * compresses the bitmap to PNG, and select decodes the first matching row back into a Bitmap.
 * select returns null when no row matches or decoding fails.
 */
package com.soltador.android.fiveinone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soltador.android.fiveinone.db.FiveInOneSqlHelper.BearingTypeBitmapTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BearingTypeBitmapDataSource {
    
    /**
     * Values for the size column; select matches size exactly, so a LARGE entry never satisfies a
     * SMALL request.
     */
    public static int LARGE = 1;
    public static int SMALL = 0;
        
    /**
     * Shared by insert and deleteInvalidRows, so stored timestamps are in a form SQLite's strftime
     * can parse.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

    private FiveInOneSqlHelper m_helper;
    private SQLiteDatabase m_database;
	
	/**
	 * Purging here means every new instance drops stale rows before any select can return them.
	 */
	public BearingTypeBitmapDataSource(Context context) {
		m_helper = new FiveInOneSqlHelper(context);
		open();
		deleteInvalidRows();
		close();
	}

	public void open() throws SQLException {
		m_database = m_helper.getWritableDatabase();
	}

	public void close() {
		m_helper.close();
	}
    
	public void insert(String typeId, Bitmap bitmap, int size) {
		
		Date now = new Date();	
		
		try {
			
			ContentValues values = new ContentValues();
			values.put(BearingTypeBitmapTable.COLUMN_TYPE_ID, typeId);
			values.put(BearingTypeBitmapTable.COLUMN_IMAGE, serializeBitmap(bitmap));	
			values.put(BearingTypeBitmapTable.COLUMN_SIZE, size);
			values.put(BearingTypeBitmapTable.COLUMN_CREATED, dateFormat.format(now));			
			
			m_database.insert(BearingTypeBitmapTable.TABLE_NAME, null, values);
		
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public Bitmap select(String typeId, int size) {		
				
		String[] mycolumns = { BearingTypeBitmapTable.COLUMN_TYPE_ID,
				BearingTypeBitmapTable.COLUMN_IMAGE, BearingTypeBitmapTable.COLUMN_SIZE, BearingTypeBitmapTable.COLUMN_CREATED };
		
		String where = BearingTypeBitmapTable.COLUMN_TYPE_ID + " = ?"
				+ " AND " + BearingTypeBitmapTable.COLUMN_SIZE + " = ?";
		String[] whereArgs = { typeId, String.valueOf(size) };
		
		Bitmap bitmap = null;		
		Cursor cursor = null;
		try {
	    	
			cursor = m_database.query(BearingTypeBitmapTable.TABLE_NAME, mycolumns, where, whereArgs, null, null, null);
			int count = cursor.getCount();
		    
			// No matching row is a cache miss; the finally block still closes the cursor.
			if(count <= 0)
			{
		    	return null;
		    }
			
			cursor.moveToFirst();
			
			try {				
				// Index 1 is COLUMN_IMAGE by its position in mycolumns.
				bitmap = deserializeBitmap(cursor.getBlob(1));				
			} catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
				e.printStackTrace();
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}		
		return bitmap;
	}
	
	private byte[] serializeBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  	        
        // PNG is lossless, so the decoded bitmap matches the original pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
		return byteArray;
    }

	
	private Bitmap deserializeBitmap(byte[] arr) throws IOException, ClassNotFoundException {
    	return  BitmapFactory.decodeByteArray(arr, 0, arr.length);
    }

	private void deleteInvalidRows() 
	{
		Date now = new Date();
		// Deletes entries older than 24 hours
		long oneDayMillis = 1000 * 60 * 60 * 24;
		Date previousDay = new Date(now.getTime()-oneDayMillis);
		
		// Both sides become Unix seconds, so rows compare numerically; a row created 25 hours ago
		// has fewer seconds than previousDay and is deleted, while one created 23 hours ago stays.
		String sqlDatabaseDateFormat = "strftime('%s'," + "'" + dateFormat.format(previousDay) + "')";
		String sqlConvertCreatedField = "strftime('%s'," + BearingTypeBitmapTable.COLUMN_CREATED + ")";
		
		String deleteSql = "DELETE FROM %s WHERE %s > %s";
		deleteSql = String.format(deleteSql, BearingTypeBitmapTable.TABLE_NAME, sqlDatabaseDateFormat, sqlConvertCreatedField);
		
		m_database.execSQL(deleteSql);
	}	  
}

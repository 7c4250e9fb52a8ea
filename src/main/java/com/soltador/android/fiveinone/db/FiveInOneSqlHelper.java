/*
 * Opens the app's SQLite database through SQLiteOpenHelper and defines its three tables as nested
 * classes of name, column and CREATE-statement constants. onCreate builds all three tables;
 * onUpgrade drops all three and recreates them, so raising DATABASE_VERSION discards every stored
 * calculation, history entry and cached bitmap. The data sources take their column names from
 * these nested classes, so renaming a constant changes both schema and queries.
 */
package com.soltador.android.fiveinone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FiveInOneSqlHelper extends SQLiteOpenHelper {

	/**
	 * ProductHistoryDataSource.getAll deletes the database by this same literal name, so the two
	 * must stay in sync.
	 */
	private static final String DATABASE_NAME = "bearingCalc";
	/**
	 * Existing installs with a lower stored version go through onUpgrade on their next open.
	 */
	private static final int DATABASE_VERSION = 5;

	public FiveInOneSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	// Database creation sql statement
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CalculationTable.SQL_CREATE_TABLE);
		database.execSQL(ProductHistoryTable.SQL_CREATE_TABLE);
		database.execSQL(BearingTypeBitmapTable.SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + CalculationTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductHistoryTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + BearingTypeBitmapTable.TABLE_NAME);
		
		// Recreation after the drops leaves the same empty schema a fresh install gets.
		onCreate(db);
	}
	
	public static class CalculationTable{

		public static final String TABLE_NAME = "calculations";
		
		public static final String COLUMN_ID = "_ID";
		public static final String COLUMN_PRESENTATION = "presentation";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_URL = "calculationUrl";
		public static final String COLUMN_LEVEL = "level";
		
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + 
				COLUMN_ID + " INT PRIMARY KEY, " +
				COLUMN_PRESENTATION + " TEXT, " +
				COLUMN_DESCRIPTION + " TEXT, " +
				COLUMN_URL + " TEXT, " +
				COLUMN_LEVEL + " TEXT" +
				");";
	}
	
	public static class ProductHistoryTable{

		public static final String TABLE_NAME = "ProductHistory";
		
		
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_PRODUCT_ID = "productId";
		public static final String COLUMN_DESIGNATUION = "designation";
		public static final String COLUMN_TYPE_ID =  "typeId";
		public static final String COLUMN_TYPESTEXT = "typestext";
		public static final String COLUMN_TYPE =  "type";
		public static final String COLUMN_PROPERTIES = "properties";
		public static final String COLUMN_CREATED =  "created";
		public static final String COLUMN_EXPLORER =  "explorer";
		
		/**
		 * Properties is a BLOB of Java-serialized bytes; created holds "yyyy-MM-dd HH:mm:ss" text,
		 * which sorts chronologically. Explorer's unusual declared type gives it NUMERIC affinity,
		 * so a stored boolean reads back through getString as "1" or "0".
		 */
		public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "("
                + COLUMN_ID + " integer primary key autoincrement,"
                + COLUMN_PRODUCT_ID + " integer not null,"
                + COLUMN_DESIGNATUION + " nvarchar(255),"
                + COLUMN_TYPE_ID + " integer,"
                + COLUMN_TYPESTEXT + " nvarchar(255),"           
                + COLUMN_TYPE + " nvarchar(255),"
                + COLUMN_PROPERTIES + " BLOB,"                
                + COLUMN_CREATED + " date,"
                + COLUMN_EXPLORER + " explorer"
                + ");";
	}
	
	public static class BearingTypeBitmapTable {
		
		public static final String TABLE_NAME = "Bitmap";
	
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_TYPE_ID = "typeId";
		public static final String COLUMN_SIZE = "size";
		public static final String COLUMN_IMAGE = "bitmap";
		public static final String COLUMN_CREATED = "created";
		
		/**
		 * typeId has integer affinity, so numeric ids passed as strings are stored and compared as
		 * integers. The created value is non-numeric text and stays text, which strftime reads in
		 * deleteInvalidRows.
		 */
		public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "("
                + COLUMN_ID + " integer primary key autoincrement,"
                + COLUMN_TYPE_ID + " integer not null,"
                + COLUMN_IMAGE + " BLOB,"   
                + COLUMN_SIZE  + " integer,"
                + COLUMN_CREATED + " date"
                + ");";
	}
	
}

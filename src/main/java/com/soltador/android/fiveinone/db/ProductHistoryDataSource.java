/*
 * Keeps a short history of viewed products in SQLite, each row holding the product fields,
 * Java-serialized Properties and a creation timestamp. Callers open before use and close
 * afterwards. insert first removes any earlier row with the same product id, then removes the
 * oldest entry once ten or more rows exist, and then adds the new row, so re-viewing a product
 * moves it to the front. getAll returns products newest first. If the history table cannot be
 * queried, getAll deletes the whole database and returns null instead of a list.
 */
package com.soltador.android.fiveinone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.soltador.android.fiveinone.SelectCalculationsActivity;
import com.soltador.android.fiveinone.db.FiveInOneSqlHelper.ProductHistoryTable;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Properties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductHistoryDataSource {	

    private FiveInOneSqlHelper m_helper;
    private SQLiteDatabase m_database;

    /**
     * The order sets the cursor indexes read in getAll and deleteOldestRow: 0 product id, 5
     * properties, 6 explorer.
     */
    String[] mycolumns = { ProductHistoryTable.COLUMN_PRODUCT_ID, ProductHistoryTable.COLUMN_DESIGNATUION,
    		ProductHistoryTable.COLUMN_TYPE_ID, ProductHistoryTable.COLUMN_TYPESTEXT, ProductHistoryTable.COLUMN_TYPE,
    		ProductHistoryTable.COLUMN_PROPERTIES, ProductHistoryTable.COLUMN_EXPLORER };
	
	/**
	 * Unlike the bitmap source, the constructor does not open the database; open must be called
	 * before any other method.
	 */
	public ProductHistoryDataSource(Context context) {
		m_helper = new FiveInOneSqlHelper(context);
	}

	public void open() throws SQLException {
		m_database = m_helper.getWritableDatabase();
	}

	public void close() {
		m_helper.close();
	}
    
    public void insert(Product product) {    	    	
    	// The double negation reduces to hasProduct being true. parseInt sits outside the try, so
    	// a non-numeric id throws to the caller.
    	if (!hasProduct(product.getId()) == false)
    	{
    		int id = Integer.parseInt(product.getId());    		
    		delete(id);
    	}
    	
    	try {
			ContentValues values = new ContentValues();
	        values.put(ProductHistoryTable.COLUMN_PRODUCT_ID, product.getId());
	        values.put(ProductHistoryTable.COLUMN_DESIGNATUION, product.getDesignation());
	        values.put(ProductHistoryTable.COLUMN_TYPE_ID, product.getTypeId());
	        values.put(ProductHistoryTable.COLUMN_TYPESTEXT, product.getTypestext());
	        values.put(ProductHistoryTable.COLUMN_TYPE, product.getType());
	        values.put(ProductHistoryTable.COLUMN_PROPERTIES, serializeProperties(product.getProperties()));
	        values.put(ProductHistoryTable.COLUMN_CREATED, getCurrentDateAsString());
	        values.put(ProductHistoryTable.COLUMN_EXPLORER, product.getExplorer());	        
	        
	        // With 10 rows, count is 10, the row at position 9 (the oldest) is deleted, and the
	        // insert brings the total back to 10.
	        int maxCount = 10; //maximum number of items allowed 
	        

				// Newest-first order puts the oldest row last, which deleteOldestRow relies on.
				// The fixed-width timestamp text sorts in time order.
				Cursor cursor = m_database.query(ProductHistoryTable.TABLE_NAME, mycolumns, null, null, null, null, ProductHistoryTable.COLUMN_CREATED + " DESC");
				
				 int count = cursor.getCount();

			        if (count >= maxCount ) {
			        	deleteOldestRow(m_database, cursor, mycolumns, count);
			        }
				cursor.close();
			
			m_database.insert(ProductHistoryTable.TABLE_NAME, null, values);
    	} catch (Exception e) {
    		Log.e("ERROR in insert .. ", "", e);
		}
	}
    
    /**
     * Removes the row at position index - 1, which with the newest-first cursor
     * from insert is the oldest entry; all rows sharing its product id go with it.
     */
    public void deleteOldestRow(SQLiteDatabase db,Cursor cursor,String[] columns, int index){
	    try
	    {
	        // Callers pass the row count, so this is the last cursor position.
	        int idnum = index -1;
	        if ( cursor.moveToPosition(idnum) ){
	            try
	            {               
	                // Looked up by name, so this keeps working as long as mycolumns includes the
	                // product id column.
	                int productIdColumn = cursor.getColumnIndex( ProductHistoryTable.COLUMN_PRODUCT_ID );
	                String productId = cursor.getString( productIdColumn );
	                Log.d( "index.........", " >>>>>>> " + productId );                
	                db.delete( ProductHistoryTable.TABLE_NAME,ProductHistoryTable.COLUMN_PRODUCT_ID + "=" + productId, null );
	            }
	            catch ( Exception e )
	            {               
	            	Log.e( "Error known 01","msg:" + e.getMessage() );
	            }
	        }
	    }
	    catch ( Exception e )
	    {           
	    	
	    }
	}
    
    private String getCurrentDateAsString()
    {
    	Date now = new Date();
		
		// Same pattern as the bitmap cache, giving zero-padded text whose string order matches
		// time order for ORDER BY created DESC.
		final SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateAsString = sqlDateFormat.format(now);  
		
		return dateAsString;
    }
    
    public List<Product> getAll() {
    	 List<Product> products   = new ArrayList<Product>();
    	 // Records progress for the log messages: 2 after the query, 3 before the loop, 30–35
    	 // inside each row.
    	 int step = 0;
    	 Cursor cursor = null;
         try {            
             String[] mycolumns = { ProductHistoryTable.COLUMN_PRODUCT_ID, ProductHistoryTable.COLUMN_DESIGNATUION,
             		ProductHistoryTable.COLUMN_TYPE_ID, ProductHistoryTable.COLUMN_TYPESTEXT, ProductHistoryTable.COLUMN_TYPE, 
             		ProductHistoryTable.COLUMN_PROPERTIES, ProductHistoryTable.COLUMN_EXPLORER };
             
             try {
            	 cursor = m_database.query(ProductHistoryTable.TABLE_NAME, mycolumns, null, null, null, null, ProductHistoryTable.COLUMN_CREATED + " DESC");
            	 step = 2;
			} catch (Exception e) {
				// the stored history is unreadable, so the database is dropped
				step = 1;
				// Callers must handle null here, not an empty list. The history is gone after
				// this.
				SelectCalculationsActivity.getInstance().deleteDatabase("bearingCalc");
				return null;				
			}             
             
            
             // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped
             // and an empty list is returned.
             cursor.moveToFirst();
             step = 3;
             while (!cursor.isAfterLast()) {
            	
                 Properties properties;
                 try {
                	 step = 30;
                	 // A blob that fails to deserialize is caught below, so only that row is
                	 // skipped.
                	 properties = deserializeProperties(cursor.getBlob(5));
                	 step = 32;
                     
                	 Product product;
					try {
			             
		    			 String productId       = cursor.getString(0);
		    			 String designation     = cursor.getString(1);
		    			 String typeId          = cursor.getString(2);
		    			 String typestext       = cursor.getString(3); 
		    			 String type            = cursor.getString(4); 
		    			 // A null explorer value makes equalsIgnoreCase throw, which sends the row
		    			 // to the constructor without explorer.
		    			 boolean explorer = (cursor.getString(6)).equalsIgnoreCase("1") ? true: false;
		    			 

		                 product = new Product(productId, designation, typeId, typestext, type, properties, explorer);
					} catch (Exception ex) {
						// rows stored before the explorer column existed
						Log.d("loading old data = " + step ,"loaded old product data");		    				   				
		    			 String productId = cursor.getString(0);
		    			 String designation = cursor.getString(1);
		    			 String typeId = cursor.getString(2);
		    			 String typestext = cursor.getString(3); 
		    			 String type = cursor.getString(4);		    			 

		                 product = new Product(productId, designation, typeId, typestext, type, properties);		                 
					}
	                 step = 34;
	                 products.add(product);
	                 step = 35;
                } catch (Exception e) {
					Log.e("Error in getAll().... "+step , "", e);
				}
                 // Kept outside the per-row try, so a failing row still advances the cursor
                 // instead of looping forever.
                 cursor.moveToNext();
             }
                         
        } catch (Exception e) {
        	Log.e("error  in get all ... " , "getall " + step, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
        return products;
    }
    
    public void delete(int productId) {
        // The quoted id is converted to a number to compare against the integer column, so '42'
        // matches 42.
        m_database.delete(ProductHistoryTable.TABLE_NAME, ProductHistoryTable.COLUMN_PRODUCT_ID + 
              " = '" + productId + "'", null);
    }
    
    private boolean hasProduct(String productId) {   
    	
    	try {
    		// The bound argument keeps the id out of the SQL text. Any query error is logged and
    		// treated as the product being absent.
    		Cursor cursor = m_database.rawQuery("select * from " + ProductHistoryTable.TABLE_NAME + " where " + ProductHistoryTable.COLUMN_PRODUCT_ID + 
                    " = ?", new String[] { productId });
      
    		try {
             return (cursor.getCount() > 0) ? true : false;    
    		} finally {
    			cursor.close();
    		}
		} catch (Exception e) {
			Log.e("Error in has product", "hasprodut", e);
		}
    	
    	return false;        
    }
	
	private byte[] serializeProperties(Properties singleProperties) throws IOException 
	{	
				
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Properties must be Serializable. The bytes depend on that class's shape, so changing it
		// can make stored blobs unreadable, and getAll then skips those rows.
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(singleProperties);
		objectOutputStream.flush();
		
		byte[] bytesArray = byteArrayOutputStream.toByteArray();
		return bytesArray;
		
    }
	
	private Properties deserializeProperties(byte[] arr) throws IOException, ClassNotFoundException 
	{		
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(arr);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			
			// Throws ClassCastException if the blob holds a different type. getAll catches it per
			// row.
			Properties singleProperties = (Properties) objectInputStream.readObject();
			return singleProperties;												
    }
}

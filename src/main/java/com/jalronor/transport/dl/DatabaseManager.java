package com.jalronor.transport.dl;

import android.content.Context;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The Class DatabaseManager.
 */
public class DatabaseManager {	
	
	/** The helper. */
	private DatabaseHelper helper;
	
	/** The LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(DatabaseManager.class); 
	
	/** The instance. */
	private static DatabaseManager _instance;
	private static Context _context;
	
	/**
	 * Creates the shared instance once.
	 *
	 * @param ctx the ctx
	 */
	public static void init(Context ctx){
		// Only the first call has an effect. Contexts passed later are ignored, and they do not
		// replace the stored one.
		if (null==_instance){
			_instance=new DatabaseManager(ctx);
			_context=ctx;
		}		
	}
	
	/**
	 * Gets the single instance of DatabaseManager.
	 *
	 * @return single instance of DatabaseManager
	 */
	protected static DatabaseManager getInstance(){		
		return _instance;
	}
	
	/**
	 * Instantiates a new database manager.
	 *
	 * @param ctx the ctx
	 */
	private DatabaseManager(Context ctx){
		helper = new DatabaseHelper(ctx);		
	}
	
	/**
	 * Instantiates a new database manager.
	 */
	protected DatabaseManager(){
		// The result is discarded. Subclass instances keep a null helper and reach the shared one
		// through getHelper.
		getInstance();
		
	}
	
	/**
	 * Gets the helper.
	 *
	 * @return the helper
	 */
	protected DatabaseHelper getHelper(){
		// If init was never called, _context is null here and the new helper has no Context.
		if(null ==_instance){
			_instance=new DatabaseManager(_context);
		}
		if(null == _instance.helper) {
            _instance.helper = new DatabaseHelper(_context);
        }
		return _instance.helper;	
	}	
	
	/**
	 * Trigger db creation.
	 *
	 * @return true, if successful
	 */
	public boolean triggerDbCreation(){
		boolean result = false;
		try {
	        // The first query opens the database and runs the asset copy. This returns false only
	        // when the query throws SQLException.
	        getHelper().getOperatorDao().queryForAll();
	        result = true;
        } catch (SQLException e) {
        	LOGGER.error(e.getMessage());
        }
		return result;
	}
	
	
}

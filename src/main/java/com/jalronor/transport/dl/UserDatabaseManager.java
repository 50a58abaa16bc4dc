package com.jalronor.transport.dl;

import android.content.Context;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UserDatabaseManager {
	
	/** The helper. */
	private UserDatabaseHelper helper;	
	
	/** The LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(UserDatabaseManager.class); 	
	
	/** The instance. */
	private static UserDatabaseManager _instance;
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
			_instance=new UserDatabaseManager(ctx);
			_context=ctx;
		}		
	}
	
	/**
	 * Gets the single instance of UserDatabaseManager.
	 *
	 * @return single instance of UserDatabaseManager
	 */
	protected static UserDatabaseManager getInstance(){		
		return _instance;
	}
	
	/**
	 * Instantiates a new user database manager.
	 *
	 * @param ctx the ctx
	 */
	private UserDatabaseManager(Context ctx){
		helper = new UserDatabaseHelper(ctx);		
	}
	
	/**
	 * Instantiates a new user database manager.
	 */
	protected UserDatabaseManager(){
		// The result is discarded. Subclass instances keep a null helper and always go through the
		// singleton in getHelper.
		getInstance();
		
	}
	
	/**
	 * Gets the helper.
	 *
	 * @return the helper
	 */
	protected UserDatabaseHelper getHelper(){
		// The singleton is rebuilt from the Context saved by init. Without a prior init, that
		// Context is null.
		if(null ==_instance){
			_instance=new UserDatabaseManager(_context);
		}
		if(null == _instance.helper) {
            _instance.helper = new UserDatabaseHelper(_context);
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
	        // Querying the favourites table forces the user database to open. This returns false
	        // only on SQLException.
	        getHelper().getFavDao().queryForAll();
	        result = true;
        } catch (SQLException e) {
        	LOGGER.error(e.getMessage());
        }
		return result;
	}
	
	
}

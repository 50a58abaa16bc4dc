/*
 * Serves an SQLite database that ships as an app asset and hands out ORMLite DAOs for its tables.
 * On construction the named database is deleted. When the existence check then finds no file, the
 * asset is copied byte for byte into the app's databases folder. Because the schema and data come
 * from the asset, onCreate has nothing to do. A higher schema version also re-copies the asset
 * over the file in onUpgrade. importDatabase swaps in a database file from another path, and each
 * DAO getter builds its DAO once and caches it in a field.
 */
package com.jalronor.transport.dl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import com.jalronor.transport.entity.EntDbBus;
import com.jalronor.transport.entity.EntDbDirection;
import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbMrtPlatform;
import com.jalronor.transport.entity.EntDbMrtStop;
import com.jalronor.transport.entity.EntDbOperator;
import com.jalronor.transport.entity.EntDbRoad;
import com.jalronor.transport.entity.EntDbRoute;
import com.jalronor.transport.entity.EntDbStop;
import com.jalronor.transport.entity.EntDbTimer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import net.melvono.utility.io.UtilFile;

import org.apache.log4j.Logger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
      
	/**
	 * Used both as the SQLite database name and as the asset file name, so the two must match.
	 */
	private static final String DATABASE_NAME = "sgtransport.sqlite";
    /**
     * Raising this makes onUpgrade overwrite the existing file with the asset copy.
     */
    private static final int DATABASE_VERSION = 4;
    private static final Logger LOGGER = Logger.getLogger(DatabaseHelper.class);
	  
    public String     GetDatabaseFolder(){    	
    	String DATABASE_FOLDER="";
    	// When the comparison with 4.2 holds, the folder is the app's dataDir plus /databases/.
    	// Otherwise it is derived from the files directory path by replacing "files" with
    	// "databases". Either result ends with a separator, so the file name can be appended
    	// directly.
    	if (Build.VERSION.SDK_INT >= 4.2){
    		DATABASE_FOLDER =     _dbContext.getApplicationInfo().dataDir + "/databases/";		
    	}
    	else{
    		DATABASE_FOLDER = _dbContext.getFilesDir().getAbsolutePath().replace("files", "databases")    	
        	+ File.separator;
    	}
    	
    	return DATABASE_FOLDER;		
    }
    
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		_dbContext =context;
		// The stored database is removed before checkAndCopyDatabase runs, so that check decides
		// whether the asset is copied in afresh.
		context.deleteDatabase(DATABASE_NAME);
		checkAndCopyDatabase();
	}
  
    /**
     * DAO caches, each null until its matching getter first succeeds.
     */
    private           Dao<EntDbBus, String>      busDao = null;
    private           Dao<EntDbStop, String>  busStopDao = null;
    private           Dao<EntDbOperator, Integer>      operatorDao = null;
    private           Dao<EntDbRoad, Integer>      raodDao = null;
    private           Dao<EntDbRoute, Integer>     routeDao = null;
    private           Dao<EntDbTimer, Integer>     timerDao = null;
    private           Dao<EntDbFavourite, Integer> favDao = null; 
    private           Dao<EntDbDirection, String>  dirDao = null; 
    private           Dao<EntDbMrtStop, String> mrtStopDao = null;
    private           Dao<EntDbMrtPlatform, String>  mrtPlatformDao = null; 
    
    /**
     * Set in the constructor before checkAndCopyDatabase, because GetDatabaseFolder and the copy
     * methods read it.
     */
    private final Context _dbContext;
    
  private void checkAndCopyDatabase() {

	  boolean BDExist = checkDataBase();

      if (!BDExist)
      {
          try
          {
              // Opening a writable database first makes SQLite create the databases folder and an
              // empty file, which copyDataBase then overwrites. Closing afterwards drops the
              // handle on the empty version, so the next open reads the copy.
              getWritableDatabase();
              copyDataBase();
              close();
          }
          catch (IOException e)
          {
        	  LOGGER.error(e.getMessage());
              // A failed copy is fatal: the IOException is logged and rethrown as an Error, which
              // ordinary Exception handlers do not catch.
              throw new Error("Error copying database");
          }
      }
  }
  
    /**
     * Left empty because the tables arrive with the copied asset rather than being created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// Any version increase, for example from 3 to 4, replaces the whole file with the asset,
		// so changes made to the database file since the last copy are not kept.
		if(oldVersion < newVersion)
            {
            // Upgrade the database with new version
            Log.v("Database Upgrade", "Database version higher, upgrading");
            try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error upgrading database");
			}
            }
		
	}
	
	private boolean checkDataBase()
    {
		boolean BDExist = false;

        try
        {
        	String DATABASE_PATH = GetDatabaseFolder();        		
        	String myPath = DATABASE_PATH + DATABASE_NAME;
        	// getDatabasePath receives the full path from GetDatabaseFolder. Only the file's
        	// existence is tested, not whether it holds a usable database.
        	final File dbFile = _dbContext.getDatabasePath(myPath);
        	BDExist =dbFile.exists();        	
        } 
        catch (SQLiteException ex)
        {            
            LOGGER.error(ex.getMessage());            
            Log.v("db log", "database does't exist");
        }

        return BDExist;
    }
	
	private void copyDataBase() throws IOException
    {
		//Open your local db as the input stream
        InputStream myInput = _dbContext.getAssets().open(DATABASE_NAME);
        
        // Path to the just created empty db
        String outFileName =  GetDatabaseFolder() + DATABASE_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // read returns the byte count, or -1 at end of stream, so the loop copies chunks of up to
        // 1024 bytes and stops once the asset is exhausted.
        int length;
        while ((length = myInput.read(buffer))>0)
        {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
	
	public boolean importDatabase(String dbPath) throws IOException {
        
        // Close the SQLiteOpenHelper so it will commit the created empty
        // database to internal storage.
        close();                
        
        // If the source file does not exist, nothing is copied and false is returned; the helper
        // has already been closed at that point.
        File newDb = new File(dbPath);
        File oldDb = new File(GetDatabaseFolder() + DATABASE_NAME);
        
        if (newDb.exists()) {
            UtilFile.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
            // Access the copied database so SQLiteHelper will cache it and mark
            // it as created.
            getWritableDatabase().close();
            return true;
        }
        else{
        	return false;
        }
    }
   
    /**
      * Returns the Database Access Object (DAO) for the EntDbOperator class. It will create it or just give the cached
      * value.
      */
    public Dao<EntDbOperator, Integer> getOperatorDao() {
    	// Lazy cache: on SQLException the error is logged and null is returned. Because the field
    	// stays null, the next call tries again, so callers must handle a null DAO.
    	if (null == operatorDao) {
                try {
                        operatorDao = getDao(EntDbOperator.class);
                } catch (SQLException e) {
                        LOGGER.error(e.getMessage());
                }
        }
        return operatorDao;
    }
    
    public Dao<EntDbBus, String> getBusDao() {
    	if (null == busDao) {
                try {
                        // This getter and getRoadDao also log any other Exception and return null,
                        // instead of letting it propagate.
                        busDao = getDao(EntDbBus.class);
                } catch (SQLException e) {
                        LOGGER.error(e.getMessage());
                }
                catch(Exception ex){
                	LOGGER.error(ex.getMessage());
                }
        }
        return busDao;
    }
    
    public Dao<EntDbRoad, Integer> getRoadDao() {
    	if (null == raodDao) {
                try {
                        raodDao = getDao(EntDbRoad.class);
                } catch (SQLException e) {
                	LOGGER.error(e.getMessage());
                }
                catch(Exception ex){
                	LOGGER.error(ex.getMessage());
                }
        }
        return raodDao;
    }
    
    public Dao<EntDbStop, String> getStopDao() {
    	if (null == busStopDao) {
                try {
                        busStopDao = getDao(EntDbStop.class);
                        
                } catch (SQLException e) {
                        LOGGER.error(e.getMessage());
                }
        }
        return busStopDao;
    }
    
    public Dao<EntDbRoute, Integer> getRouteDao() {
    	if (null == routeDao) {
    		try {
                routeDao = getDao(EntDbRoute.class);
            } catch (SQLException e) {
                LOGGER.error(e.getMessage());
            }
        }
        return routeDao;
    }
    
   
    
    public Dao<EntDbTimer, Integer> getTimerDao() {
    	if (null == timerDao) {
    		try {
	            timerDao = getDao(EntDbTimer.class);
            } catch (SQLException e) {
            	LOGGER.error(e.getMessage());
            }
    	}
    	return timerDao;
    } 
    
    public Dao<EntDbFavourite, Integer> getFavDao() {
    	if (null == favDao) {
    		try {
	            favDao = getDao(EntDbFavourite.class);
            } catch (SQLException e) {
            	LOGGER.error(e.getMessage());
            }
    	}
    	return favDao;
    } 
    
    public Dao<EntDbDirection, String> getDirectionDao() {
    	if (null == dirDao) {
    		try {
	            dirDao = getDao(EntDbDirection.class);
            } catch (SQLException e) {
            	LOGGER.error(e.getMessage());
            }
    	}
    	return dirDao;
    } 
    
    public Dao<EntDbMrtStop, String> getMrtStopDao() {
    	if (null == mrtStopDao) {
    		try {
    			mrtStopDao = getDao(EntDbMrtStop.class);
            } catch (SQLException e) {
            	LOGGER.error(e.getMessage());
            }
    	}
    	return mrtStopDao;
    }
    
    public Dao<EntDbMrtPlatform, String> getMrtPlatformDao() {
    	if (null == mrtPlatformDao) {
    		try {
    			mrtPlatformDao = getDao(EntDbMrtPlatform.class);
            } catch (SQLException e) {
            	LOGGER.error(e.getMessage());
            }
    	}
    	return mrtPlatformDao;
    }
    
    
}

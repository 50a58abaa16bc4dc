/*
 * Loads the app's runtime settings from the bundled asset config/config.properties into public
 * static fields that the rest of the program reads directly. LoadConfig must run before those
 * fields are used; until then they hold their initial values, mostly empty strings, with port
 * 1883, keep-alive 15 and retained publish false. Several URL settings are format templates whose
 * %s is filled with WEB_HOST, so WEB_HOST is read before them.
 */
package com.jalronor.transport.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CfgAppSetting {
	private static final Logger LOGGER = Logger.getLogger(CfgAppSetting.class);
	public static String ENV = "";
	public static String WEB_HOST = "";
	/**
	 * VERSION, like SESSION_STRING and the two LOG fields, is not assigned by LoadConfig and keeps
	 * its initial value.
	 */
	public static String VERSION = "";
	public static String APP_URL = "";
	public static String APP_NAME = "";
	public static String ITK_URL = "";
	public static String VERSION_URL = "";
	public static String SESSION_STRING = "-1";
	public static String PUSH_TEST_URL = "";
	public static String UPLOAD_URL = "";
	public static String WS_URL = "";
	public static String MQTT_BROKER_HOST = "";
	public static int  MQTT_BROKER_PORT = 1883;
	public static short  MQTT_KEEP_ALIVE = 15;
	public static boolean  MQTT_RETAINED_PUBLISH = false;
	
	public static String LOG_FILE_PATH = "";
	public static String LOG_PATTERN = "";
	
	private CfgAppSetting(){
	}
	
	/**
	 * An IOException, such as a missing asset, is only logged and leaves every field at its
	 * previous value. Other exceptions, such as those from a missing key below, are not caught and
	 * reach the caller, possibly after some fields were already updated.
	 */
	static public void LoadConfig(Context p_context){
        
        Resources resources = p_context.getResources();
        AssetManager assetManager = resources.getAssets();
        
		// Read from the /assets directory
        try {
            // The path is relative to the assets root.
            InputStream inputStream = assetManager.open("config/config.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
            
            ENV = properties.getProperty("ENV");
            LOGGER.info("The properties are now loaded for " + ENV + " environment.");
            WEB_HOST = properties.getProperty("WEB_HOST");
            // A missing key yields null, and String.format then throws NullPointerException.
            // Example: APP_URL set to "%s/app" with WEB_HOST "h" gives "h/app"; a template without
            // %s is used unchanged.
            APP_URL = String.format(properties.getProperty("APP_URL"), WEB_HOST);
            APP_NAME = properties.getProperty("APP_NAME");
            ITK_URL = String.format(properties.getProperty("ITK_URL"), WEB_HOST);
            VERSION_URL = String.format(properties.getProperty("VERSION_URL"), WEB_HOST);
            PUSH_TEST_URL = String.format(properties.getProperty("PUSH_TEST_URL"), WEB_HOST);
            // UPLOAD_URL and WS_URL are taken verbatim, with no WEB_HOST substitution.
            UPLOAD_URL = properties.getProperty("UPLOAD_URL");
        
            WS_URL = properties.getProperty("WS_URL");
            MQTT_BROKER_HOST = properties.getProperty("MQTT_BROKER_HOST");
            // A missing or non-numeric value throws NumberFormatException; the keep-alive value
            // must also fit in a short (-32768 to 32767).
            MQTT_BROKER_PORT = Integer.parseInt(properties.getProperty("MQTT_BROKER_PORT"));
            MQTT_KEEP_ALIVE = Short.parseShort(properties.getProperty("MQTT_KEEP_ALIVE"));
            // parseBoolean never throws: anything other than "true" in any letter case, including
            // a missing key, gives false.
            MQTT_RETAINED_PUBLISH = Boolean.parseBoolean(properties.getProperty("MQTT_RETAINED_PUBLISH"));
            
            LOGGER.info("WEB_HOST : " + WEB_HOST);
            LOGGER.info("APP_URL : " + APP_URL);
            LOGGER.info("APP_NAME : " + APP_NAME);
            LOGGER.info("ITK_URL : " + ITK_URL);
            LOGGER.info("PUSH_TEST_URL : " + PUSH_TEST_URL);
            LOGGER.info("VERSION_URL : " + VERSION_URL);
            LOGGER.info("UPLOAD_URL : " + UPLOAD_URL);
            
            LOGGER.info("WS_URL : " + WS_URL);
            
            LOGGER.info("MQTT_BROKER_HOST : " + MQTT_BROKER_HOST);
            LOGGER.info("MQTT_BROKER_PORT : " + MQTT_BROKER_PORT);
            LOGGER.info("MQTT_KEEP_ALIVE : " + MQTT_KEEP_ALIVE);
            LOGGER.info("MQTT_RETAINED_PUBLISH : " + MQTT_RETAINED_PUBLISH);
            

        } catch (IOException e) {
            LOGGER.error("Failed to open config.properties file");
        }
	}	
}

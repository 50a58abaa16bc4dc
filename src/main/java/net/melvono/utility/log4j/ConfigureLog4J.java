/*
 * Keeps one shared set of Log4J settings (file path, pattern and root level) and passes them to a
 * LogConfigurator to set up logging on Android. GetInstance creates the single instance. The
 * setters can change the settings, but changes take effect only when initLogging or
 * initDailyRollingFileAppender runs.
 */
package net.melvono.utility.log4j;

import android.os.Environment;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigureLog4J {
	private static ConfigureLog4J _log4J = null;
	private String _filePath = "/.ufis/application.log";
	private String _logPattern = "%d - [%p::%c{1}::%C{2}::%M::%l] - %m%n";
	private Level _rootLogLevel = Level.ALL;

	private final LogConfigurator logConfigurator = new LogConfigurator();

	private ConfigureLog4J() {

	}
	private ConfigureLog4J(String filePath,String logPattern,Level rootLogLevel){
		this();
		_filePath = filePath;
		_logPattern = logPattern;
		_rootLogLevel = rootLogLevel;
	}
	/**
	 * The arguments are used only on the first call. Later calls return the existing instance
	 * unchanged, so use the setters to change its settings.
	 */
	public static ConfigureLog4J GetInstance(String filePath,String logPattern,Level rootLogLevel){
		if (_log4J == null) {
			_log4J = new ConfigureLog4J(filePath,logPattern,rootLogLevel);
		}
		return _log4J;
	}

	public String get_filePath() {
		return _filePath;
	}

	public void set_filePath(String _filePath) {
		this._filePath = _filePath;
	}

	public String get_logPattern() {
		return _logPattern;
	}

	public void set_logPattern(String _logPattern) {
		this._logPattern = _logPattern;
	}

	public Level get_rootLogLevel() {
		return _rootLogLevel;
	}

	public void set_rootLogLevel(Level _rootLogLevel) {
		this._rootLogLevel = _rootLogLevel;
	}
	
	public void initLogging(){
		// The path is appended straight onto the external storage directory, so it should start
		// with a separator, as the default does.
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() + get_filePath());
		logConfigurator.setRootLevel(get_rootLogLevel());
		logConfigurator.setFilePattern(get_logPattern());
		// Loggers under org.apache stay at ERROR and above, whatever the root level is.
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.configure();
	}
	public void initDailyRollingFileAppender(){
		// This is set before initLogging because the configure() call inside initLogging is what
		// applies it.
		logConfigurator.setUseDailyRollingFileAppender(true);
		initLogging();
	}
	
	public void configureSpecificLogger(String loggerName,Level logLevel){
		Logger logger = Logger.getLogger(loggerName);
		logger.setLevel(logLevel);
	}
	
}

/*
 * All setters only store values, and nothing takes effect until configure runs. configure resets
 * log4j, attaches a single file appender with the pattern layout to the root logger, and then
 * applies the root level and each per-logger level.
 */
package net.melvono.utility.log4j;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Configures log4j 1.2 in code: a file appender on the root logger, plain or rolling daily, with
 * the given pattern, root level and per-logger levels.
 */
public class LogConfigurator {
	private String fileName = "application.log";
	private String filePattern = "%d - [%p::%c::%C] - %m%n";
	private Level rootLevel = Level.DEBUG;
	private boolean useDailyRollingFileAppender = false;
	private final Map<String, Level> levels = new HashMap<String, Level>();

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public void setRootLevel(Level rootLevel) {
		this.rootLevel = rootLevel;
	}

	public void setLevel(String loggerName, Level level) {
		// A second call for the same logger name replaces the earlier level.
		levels.put(loggerName, level);
	}

	public void setUseDailyRollingFileAppender(boolean useDailyRollingFileAppender) {
		this.useDailyRollingFileAppender = useDailyRollingFileAppender;
	}

	public void configure() {
		Logger root = Logger.getRootLogger();
		// The reset removes existing appenders and levels. It has to come before the new appender
		// and levels are added, or it would wipe them, and it stops repeated calls from stacking
		// appenders.
		LogManager.resetConfiguration();
		Layout layout = new PatternLayout(filePattern);
		try {
			// The daily appender rolls at midnight and renames the old file by appending a dot and
			// that day's date.
			FileAppender appender = useDailyRollingFileAppender
					? new DailyRollingFileAppender(layout, fileName, "'.'yyyy-MM-dd")
					: new FileAppender(layout, fileName);
			root.addAppender(appender);
		} catch (IOException e) {
			// Opening the log file can fail with an IOException, which is rethrown unchecked, so
			// configure declares no exceptions.
			throw new RuntimeException("Exception configuring log system", e);
		}
		root.setLevel(rootLevel);
		for (Map.Entry<String, Level> entry : levels.entrySet()) {
			Logger.getLogger(entry.getKey()).setLevel(entry.getValue());
		}
	}
}

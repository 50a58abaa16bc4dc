/*
 * Appends timestamped, level-prefixed lines to a per-day text file under external storage plus a
 * settable subfolder. Error lines are always written, debug and info lines only when their static
 * flags are true. Further helpers upload one log file over HTTP and delete old files in a folder.
 */
package net.melvono.utility.log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import net.melvono.utility.datetime.UtilDateTime;
import net.melvono.utility.network.UtilHttpClientSingleton;

public class UtilLog {
	public static boolean mDebug = false;
	public static boolean mInfo = true;

	private static final String DirPath = Environment.getExternalStorageDirectory() + "/ufis/";
	/**
	 * Empty by default, so logs go directly into DirPath until setLogFolder is called.
	 */
	private static String LogFolder = "";

	public static void setLogFolder(String folderName) {
		LogFolder = folderName;
	}

	public static void error(String text) {
		appendLog("E: " + text);
	}

	public static void debug(String text) {
		if (mDebug) {
			appendLog("D: " + text);
		}
	}

	public static void info(String text) {
		if (mInfo) {
			appendLog("I: " + text);
		}
	}

	/**
	 * Synchronized so concurrent callers in this process do not interleave directory creation and
	 * writes; the name holds today's date, so each day starts a new file.
	 */
	private static synchronized void appendLog(String text) {

		String todayFile = "/" + UtilDateTime.getddMMyyyy() + "_log.txt";
		String LogFilePath = DirPath + LogFolder + todayFile;

		File logDir = new File(DirPath + LogFolder);
		if (!logDir.exists()) {

			logDir.mkdirs();
		}

		File logFile = new File(LogFilePath);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,true));
			buf.append(UtilDateTime.getDateString("ddMM_kk:mm:ss", new Date()) + "-" + text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void uploadFile() {
		String pathToOurFile = Environment.getExternalStorageDirectory() + "/itrek/13092011_log.txt";
		String urlServer = "http://upload-server.example:1088/wjs/Service1.svc/json/uploadFile/";
		int maxBufferSize = 1 * 1024 * 1024;

		File f;
		try {
			f = new File(pathToOurFile);
			FileInputStream fileInputStream = new FileInputStream(f);

			int bytesAvailable = fileInputStream.available();
			// The buffer is sized once, capped at 1 MiB; each later read asks for at most the
			// bytes currently reported available.
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);

			byte[] buffer = new byte[bufferSize];

			// read the file a buffer at a time, keeping every chunk
			ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				fileContent.write(buffer, 0, bytesRead);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			fileInputStream.close();

			UtilHttpClientSingleton client = UtilHttpClientSingleton.getInstance();
			// The file name is appended to the endpoint path and the whole content is sent in one
			// request.
			client.postFile(urlServer + f.getName(), fileContent.toByteArray());

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}
	
	public static void CleanLogfiles(String folderPath, int daysToKeep) {
 
		String s=Environment.getExternalStorageDirectory()+folderPath;
		File dir = new File(s);
		File[] fileList = dir.listFiles();
		Date earliestDateToKeep = new Date(); 
		Calendar c = Calendar.getInstance();
		c.setTime(earliestDateToKeep);
		// The cutoff is now minus daysToKeep days; with 7, a file last modified 8 days ago is
		// deleted and one from 6 days ago is kept.
		c.add(Calendar.DATE, -daysToKeep);
		earliestDateToKeep = c.getTime();
 
		// listFiles returns null when the path is missing or not a directory, so nothing is
		// deleted then.
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				Date lastModDate = new Date(fileList[i].lastModified());
 
				if (lastModDate.before(earliestDateToKeep)) {
					fileList[i].delete();
				}
			}
		}
	}
}

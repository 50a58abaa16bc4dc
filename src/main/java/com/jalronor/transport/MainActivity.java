/*
 * Splash screen that prepares the app on a worker thread and then hands over to BaseActivity. The
 * thread sets up Log4J with the values fixed in the static block, initialises app config,
 * notifications and both databases, and trims old logs. It then posts device and version details
 * to the web service. When the reply carries an info object, the thread may raise an update
 * notification and stores a value from it in shared preferences. In every case a STOPSPLASH
 * message reaches splashHandler, which hides the splash views, starts BaseActivity and finishes
 * this activity.
 */
package com.jalronor.transport;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.transport.app.CfgAppSetting;
import com.jalronor.transport.app.EasyBusApp;
import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.dl.UserDatabaseManager;
import com.jalronor.transport.entity.EntCommObj;
import com.jalronor.transport.entity.EntEasyBusesInfo;
import com.jalronor.transport.hpl.HpDatalayer;
import com.jalronor.transport.hpl.HpNotification;
import com.jalronor.transport.hpl.HpSharedPreference;

import net.melvono.utility.log.UtilLog;
import net.melvono.utility.log4j.ConfigureLog4J;

import org.apache.log4j.Level;

public class MainActivity extends Activity {
	/**
	 * These views are static so the handler can reach them, and every onCreate reassigns them.
	 */
	private static ProgressBar _pbEasyBus = null;
	private static TextView _txtEasyBus = null;
	private static ImageView _imgEasyBus = null;
	private Activity _activity = null;
	private static final int STOPSPLASH = 0;
	private static final int FINISHUPDATE = 1;
	/**
	 * Delay in milliseconds that sendMessageDelayed applies before the handler runs.
	 */
	private static final long SPLASHTIME = 1;
	
	static {
		// Set when the class loads, so the values are in place before onCreate's worker thread
		// reads them for the Log4J setup.
		CfgAppSetting.LOG_FILE_PATH = "/sg_transport/log/transport.log";
		CfgAppSetting.LOG_PATTERN = "%d - [%p::%c{1}::%M] - %m%n";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.main);
		_activity = this;
		_txtEasyBus = (TextView) findViewById(R.id.txtEasyBus);
		_imgEasyBus = (ImageView) findViewById(R.id.imgSbsSmrt);
		_imgEasyBus.setImageResource(R.drawable.launcher);
		_pbEasyBus = (ProgressBar) findViewById(R.id.pbUFIS);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConfigureLog4J.GetInstance(CfgAppSetting.LOG_FILE_PATH, CfgAppSetting.LOG_PATTERN, Level.ALL).initLogging();
				EasyBusApp appInstance = EasyBusApp
						.GetInstance(getApplicationContext());
				appInstance.InitConfig();
				appInstance.InitNotification();
				
				UserDatabaseManager.init(MainActivity.this.getApplicationContext());
				DatabaseManager.init(MainActivity.this.getApplicationContext());
				// Clean old log files
				UtilLog.CleanLogfiles("/sg_transport/log/", 7);

				// report device info to the web service
				HpDatalayer datalayer = new HpDatalayer();
				EntEasyBusesInfo info = new EntEasyBusesInfo();
				// Wraps the empty info object, and the device fields are filled in before the
				// post.
				EntCommObj commObj = datalayer.GetCommunicationObj(info);
				commObj.setDevId(appInstance.get_deviceID());
				commObj.setDevVer(appInstance.get_version());
				commObj.setOsVer(Build.VERSION.RELEASE);

				// The object list checked next is read after this call returns.
				datalayer.PostEntCommObj(commObj, CfgAppSetting.WS_URL);
				EntEasyBusesInfo busInfo = null;
				// Only the first element is used. A null or empty list leaves busInfo null.
				if(commObj.getObjList() != null && commObj.getObjList().size() > 0){
					busInfo = (EntEasyBusesInfo)commObj.getObjList().get(0);
				}
				if (busInfo != null) {
					//Check the app version
					if (busInfo.getVer() > appInstance.get_version()) {
						String notiHeader = "New version available!";
						String notiMsg = "Easy SG Transport new version is available.";

						// Send notification
						Intent notificationIntent = new Intent(
								Intent.ACTION_VIEW);
						notificationIntent.setData(Uri
								.parse("market://details?id=com.jalronor.transport"));
						notificationIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent pi = PendingIntent.getActivity(
								getApplicationContext(), 0, notificationIntent,
								0);

						// Uses a fixed notification id, so a repeated post replaces the earlier
						// notification instead of stacking.
						HpNotification.sendNotification(
								getApplicationContext(), 888, notiHeader,
								notiMsg, pi);
					}

					HpSharedPreference pref = new HpSharedPreference(
							getApplicationContext());
					pref.PutString("",
							busInfo.getSmrtHash());

					/* display the ending screen (with delay) */
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sent from a short-lived thread, but the handler still runs the
							// message on the main thread it was created on.
							Message msg = new Message();
							msg.what = STOPSPLASH;
							splashHandler.sendMessageDelayed(msg, SPLASHTIME);
						}
					}).start();
				} else {
					// Without info the splash still ends, so a failed call does not leave the
					// screen stuck.
					Log.e("MainActivity:CallWS", "No bus info found");
					Message msg = new Message();
					msg.what = STOPSPLASH;
					splashHandler.sendMessageDelayed(msg, SPLASHTIME);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage can change
	 * views even though its messages come from worker threads.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}

			/* handle the messages */
			switch (msg.what) {
			case STOPSPLASH:
				_txtEasyBus.setVisibility(View.GONE);
				_imgEasyBus.setVisibility(View.GONE);
				_pbEasyBus.setVisibility(View.GONE);
				// CLEAR_TOP brings an existing BaseActivity in the task to the front and closes
				// the activities above it, instead of stacking a new copy.
				Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			// Only hides the splash views and does not start BaseActivity.
			case FINISHUPDATE:
				_txtEasyBus.setVisibility(View.GONE);
				_imgEasyBus.setVisibility(View.GONE);
				_pbEasyBus.setVisibility(View.GONE);
				break;
			}

			super.handleMessage(msg);
			// Every message, FINISHUPDATE included, ends the splash activity.
			_activity.finish();

		}
	};
}

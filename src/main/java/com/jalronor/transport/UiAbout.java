/*
 * Shows an about screen with a fixed title and a body built from a format resource, after
 * registering the activity with UtilTracker.
 */
package com.jalronor.transport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalronor.transport.app.EasyBusApp;

import net.melvono.utility.app.UtilTracker;

public class UiAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ui_about);
		UtilTracker.addActivity(this);
				
		TextView tvAboutTitle = (TextView)findViewById(R.id.tvAboutTitle);
		TextView tvAbout = (TextView)findViewById(R.id.tvAbout);
		
		EasyBusApp appInstance = EasyBusApp.GetInstance(getApplicationContext());
		// about_text is used as a format pattern, so its specifiers take the version name first
		// and the device id second.
		String aboutString = String.format(getResources().getString(R.string.about_text), appInstance.get_versionName(), appInstance.get_deviceID());
		
		tvAboutTitle.setText(R.string.about_title);
		tvAbout.setText(aboutString);
		
	}

	
}

/*
 * Shows a single fragment, chosen by the EXTRA_FRAGMENT_CONTAINER key of the starting intent: bus
 * directions, the stops of a bus, a favourites view or an MRT platform list. The fragment gets its
 * parameters from EXTRA_FRAGMENT_PARA1, and for favourites also from PARA2 and the caller key. It
 * is added to layoutFrag in one transaction, and the top bar's refresh and map buttons are turned
 * off. The stops and favourites pages also clear static list-mode flags, which BaseActivity
 * restores on resume.
 */
package com.jalronor.transport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.transport.ctrl.UcTopBar;

public class FragmentContainer extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_container);

		FragmentManager fragmentManager = FragmentContainer.this
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment fragment = null;

		// The starting intent must carry extras, because the bundle is used without a null check.
		Bundle bundle = getIntent().getExtras();
		String fragName = bundle.getString("EXTRA_FRAGMENT_CONTAINER");

		// Set top bar title
		TextView title = (TextView) findViewById(R.id.title);
		UcTopBar topBar = (UcTopBar) findViewById(R.id.ucTopBar);
		topBar.set_enabledRefresh(false);
		topBar.set_enabledMap(false);

		if ("EXTRA_FRAGMENT_DIRECTIONS".equals(fragName)) {
			String paraValue1 = bundle
					.getString("EXTRA_FRAGMENT_PARA1");
			title.setText(paraValue1);
			// An empty parameter leaves fragment null, so the "Invalid fragment" toast at the end
			// shows as well as this one.
			if (!"".equals(paraValue1)) {
				fragment = UiDirectionFragment.newInstance(paraValue1);
			} else {
				Toast.makeText(getApplicationContext(),
						"Invalid bus number!", Toast.LENGTH_SHORT).show();
			}
		} else if ("EXTRA_FRAGMENT_STOPS".equals(fragName)) {
			String paraValue1 = bundle.getString("EXTRA_FRAGMENT_PARA1");
			title.setText(paraValue1);
			setTitle(paraValue1);
			if (!"".equals(paraValue1)) {
				fragment = UiStopFragment.newInstance(paraValue1);
				// Turns off nearby mode so the stops page works from the given value instead.
				UiStopFragment.set_isNearBy(false);
			} else {
				Toast.makeText(getApplicationContext(),
						"Invalid bus number!", Toast.LENGTH_SHORT).show();
			}
		} else if ("EXTRA_FRAGMENT_FAVS".equals(fragName)) {
			String caller = bundle
					.getString("EXTRA_FRAGMENT_CALL_FROM");
			String paraValue1 = bundle
					.getString("EXTRA_FRAGMENT_PARA1");
			int paraValue2 = bundle
					.getInt("EXTRA_FRAGMENT_PARA2");

			title.setText(paraValue1);
			// EXTRA_FRAGMENT_CALL_FROM must be present, since equals is called on it. From the
			// stops page only the name is passed. Other callers also pass PARA2, which getInt
			// reads as 0 when it is absent.
			if (caller.equals("EXTRA_FRAGMENT_STOPS")) {
				fragment = UiFavouriteFragment.newInstance(paraValue1);
			} else {
				fragment = UiFavouriteFragment.newInstance(paraValue1,
						paraValue2);
			}
			UiFavouriteFragment.set_isFavouriteList(false);
		} else if ("EXTRA_FRAGMENT_MRTPLATFORM".equals(fragName)) {
			String paraValue1 = bundle.getString("EXTRA_FRAGMENT_PARA1");
			title.setText(paraValue1);
			fragment = UiMrtPlatformFragment.newInstance(paraValue1);
		}

		// Unknown keys, and empty parameters in the first two branches, arrive here with no
		// fragment.
		if (fragment != null) {
			fragmentTransaction.add(R.id.layoutFrag, fragment);
			fragmentTransaction.commit();
		} else {
			Toast.makeText(this, "Invalid fragment : " + fragName,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}

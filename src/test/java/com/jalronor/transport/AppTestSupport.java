package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.transport.app.EasyBusApp;
import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.dl.UserDatabaseManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * A device as the app finds it: the stand-in server up, a last-known location near Orchard Road,
 * the sticky battery broadcast and an ANDROID_ID. Statics of the app's singletons are cleared, since
 * Robolectric keeps classes loaded from one test to the next. Every test runs in the one sandbox that
 * native graphics needs (the home screen is drawn to a PNG), so the stand-in server's class, and
 * its state, is loaded once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {
	static final String DEVICE_ID = "a1b2c3d4e5f60718";
	protected Application app;
	protected ActivityController<BaseActivity> homeController;

	@Before
	public void setUpDevice() throws Exception {
		StubServer.start();
		network(true);
		StubServer.latestVersion = 12;
		StubServer.clockOffsetMinutes = 0;
		app = RuntimeEnvironment.getApplication();
		clearStatic(DatabaseManager.class, "_instance", "_context");
		clearStatic(UserDatabaseManager.class, "_instance", "_context");
		clearStatic(EasyBusApp.class, "_instance", "_context");
		BaseActivity.SELECTED_TAB = "";

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(1.3035);
		here.setLongitude(103.8317);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	/**
	 * The network as the device has it, or loses it: every HTTP call, to this machine too, then
	 * goes to a proxy port where nothing listens.
	 */
	static void network(boolean up) {
		System.setProperty("http.proxyPort", up ? System.getProperty("stub.port") : "1");
		if (up) {
			System.clearProperty("http.nonProxyHosts");
		} else {
			System.setProperty("http.nonProxyHosts", "");
		}
	}

	/** What MainActivity's worker does before the home screen opens. */
	protected void initApp() {
		EasyBusApp.GetInstance(app).InitConfig();
		UserDatabaseManager.init(app);
		DatabaseManager.init(app);
	}

	/** Starts the launcher activity and returns the home screen it opens. */
	protected BaseActivity launch() {
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(BaseActivity.class, home).setup().get();
	}

	/** The home screen, opened as the splash opens it. */
	protected BaseActivity home() {
		initApp();
		homeController = Robolectric.buildActivity(BaseActivity.class).setup();
		return homeController.get();
	}

	/** Back on the home screen from another screen. */
	protected void backHome() {
		homeController.pause().resume();
	}

	/** Selects a tab of the home screen and returns its fragment once its list is filled. */
	static ListFragment tab(BaseActivity home, int position) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		final ListFragment fragment = (ListFragment) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		waitUntil(() -> fragment.getListAdapter() != null);
		return fragment;
	}

	/** The buses at a stop, opened as a tap on a stop opens them. */
	protected FragmentContainer busesAtStop(String stopId) {
		Intent intent = new Intent(app, FragmentContainer.class)
				.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_STOPS")
				.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_FAVS")
				.putExtra("EXTRA_FRAGMENT_PARA1", stopId);
		return Robolectric.buildActivity(FragmentContainer.class, intent).setup().get();
	}

	/** Builds the activity that the given one started last. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(from.getApplication()).getNextStartedActivity();
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list of the fragment in FragmentContainer's frame, once filled. */
	static ListView containerList(FragmentContainer container) {
		final ListFragment fragment = (ListFragment) container.getSupportFragmentManager().findFragmentById(R.id.layoutFrag);
		waitUntil(() -> fragment.getListAdapter() != null);
		return fragment.getListView();
	}

	/** Waits until a list shows the given number of rows. */
	static ListAdapter rows(final ListFragment fragment, final int count) {
		waitUntil(() -> fragment.getListAdapter().getCount() == count);
		return fragment.getListAdapter();
	}

	/** A row as the list's adapter makes it, with its listeners. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void clearStatic(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, its clock moving on, until the condition holds, while background work
	 * goes on.
	 */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return result;
		}
		if (view instanceof TextView) {
			result.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				result.addAll(texts(group.getChildAt(i)));
			}
		}
		return result;
	}
}

package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Jobs 1 and 2, and the README's start command: the launcher's splash opens the home screen, whose
 * texts are printed and drawn to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest extends AppTestSupport {

	/** Starts the launcher activity and returns the home screen it opens. */
	BaseActivity launch() {
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(BaseActivity.class, home).setup().get();
	}

	@Test
	public void launcherOpensHomeScreen() throws Exception {
		BaseActivity home = launch();
		View decor = home.getWindow().getDecorView();
		List<String> texts = texts(decor);
		System.out.println("Home screen: " + texts);
		assertTrue(texts.containsAll(Arrays.asList("NEARBY", "FAV.", "BUSES", "MRT", "ROADS")));
		assertEquals(DEVICE_ID, StubServer.lastDeviceId);

		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Home screen drawn to " + png.getAbsolutePath());
	}
}

/*
 * Checks the startup activity's version check and the update download: a newer server version
 * raises an update dialog whose positive button starts UpdateService, an equal version goes
 * straight to the main activity, and the service saves the served APK and starts the installer.
 */
package com.hello.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;



import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newerServerVersionShowsTheUpdateDialogWhoseButtonStartsTheDownload() throws Exception {
		Waiting.server().data.setProperty("version", "5.1");
		Robolectric.buildActivity(BarcodeBoundStartUp.class).setup();
		Waiting.until(() -> ShadowDialog.getLatestDialog() != null);

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main looper, so the service has been started before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(HLApplication.APP_DOWN_LOAD_URL, service.getStringExtra("url"));
	}

	@Test
	public void sameServerVersionGoesStraightToTheMainScreen() throws Exception {
		Waiting.server().data.setProperty("version", "5.0");
		BarcodeBoundStartUp startUp = Robolectric.buildActivity(BarcodeBoundStartUp.class).setup().get();
		// peek leaves the intent queued so the assertion below can still take it.
		Waiting.until(() -> shadowOf(startUp).peekNextStartedActivity() != null);

		assertEquals(HLMainActivity.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(startUp.isFinishing());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateServiceSavesTheWholeApkAndAsksToInstallIt() throws Exception {
		Waiting.server();
		Intent start = new Intent(app, UpdateService.class).putExtra("url", HLApplication.APP_DOWN_LOAD_URL);
		// create() then startCommand with flags 0 and start id 1, like a first start.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Waiting.until(() -> shadowOf(app).peekNextStartedActivity() != null);

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match the served APK byte for byte, so a truncated download fails.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/mashangcha.apk")), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Once it has asked for the install, the service stops itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}

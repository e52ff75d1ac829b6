package com.hello.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in server, launches the app's launcher activity under Robolectric (the
 * host here), follows it to HLMainActivity and writes that screen to target/start-screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheApp {

	@Test
	public void start() throws Exception {
		Waiting.server();
		BarcodeBoundStartUp startUp = Robolectric.buildActivity(BarcodeBoundStartUp.class).setup().get();
		Waiting.until(() -> shadowOf(startUp).peekNextStartedActivity() != null);
		Intent next = shadowOf(startUp).getNextStartedActivity();

		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class, next).setup().get();
		Waiting.until(() -> true);
		View screen = main.getWindow().getDecorView();
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		File out = new File("target/start-screen.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("HLMainActivity is shown; its screen is in " + out.getAbsolutePath());
	}
}

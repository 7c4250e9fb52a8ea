/*
 * Walks through the app's first start, screen by screen, with a server that reports this version
 * as supported. For each of four screens it writes a line of texts to screens.txt and saves a PNG
 * of the screen, using the same name for both.
 */
package com.soltador.android.fiveinone;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * The README's start example: Robolectric plays the device, the app starts against the stand-in
 * server, and each screen's texts and a PNG of it go to target/start-example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestSupport {
	/**
	 * The texts file and the images are written here.
	 */
	private final File out = new File("target/start-example");

	@Test
	public void start() throws Exception {
		out.mkdirs();
		startServer("versionSupported");
		// try-with-resources closes screens.txt even when a wait or a step fails partway.
		try (PrintWriter texts = new PrintWriter(new FileWriter(new File(out, "screens.txt")))) {
			final SelectCalculationsActivity activity = launch().get();
			Dialog popup = showingDialogWith(context().getString(R.string.start_popup_message));
			show(texts, "1-start-popup", popup.getWindow().getDecorView());
			popup.dismiss();
			waitUntil("intro", () -> activity.findViewById(R.id.button001) != null);
			show(texts, "2-intro", activity.getWindow().getDecorView());
			click((Button) activity.findViewById(R.id.button001));
			LegalActivity legal = follow(activity, LegalActivity.class).get();
			show(texts, "3-terms", legal.getWindow().getDecorView());
			waitUntil("list", () -> calculationListShown(activity));
			show(texts, "4-calculation-list", activity.getWindow().getDecorView());
		}
	}

	/**
	 * Writes the screen's texts as one line under its name, then renders the same view to a PNG.
	 */
	private void show(PrintWriter texts, String name, View root) throws Exception {
		texts.println(name + ": " + texts(root));
		savePng(root, new File(out, name + ".png"));
	}
}

/*
 * Robolectric tests take Basic rating life for 6205 from the start to the result screen and use
 * its report actions: save, e-mail, Bluetooth share and print. Each action must produce a PDF in
 * the report directory. The tests also cover the connection-failure dialog, an unknown result id,
 * and which server the report comes from. PrintManager is shadowed so that print only records the
 * job name and adapter; the test then calls the adapter's layout, write and finish steps itself.
 * Activity starts caused by the report actions are read from the calculation screen's instance,
 * where the save runs.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.soltador.android.fiveinone.adapter.CalculationsAdapter;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.ListView;

/**
 * The Config annotation installs the print shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportTest.ShadowPrintHost.class)
public class ReportTest extends AppTestSupport {

	/** From the start: Basic rating life for 6205 with the given Fr, Fa and n, up to the result screen. */
	private ResultActivity result(String... values) throws Exception {
		SelectCalculationsActivity a = launchToList();
		// Taps the check box in the list's second child view and then checks that its static flag
		// is set.
		click(((ListView) a.findViewById(R.id.listViewCalculation)).getChildAt(1).findViewById(R.id.mainCheckBoxButton));
		assertTrue(CalculationsAdapter.items[1]);
		click(a.findViewById(R.id.mainCalculateButton));
		return ResultTest.result(ParameterInputTest.firstHit(follow(a, SearchActivity.class).get(), "6205"), values);
	}

	@Implements(PrintManager.class)
	public static class ShadowPrintHost {
		/**
		 * The static fields hold the arguments of the last print call so the test can read them
		 * after the host activity has started.
		 */
		static String title;
		static PrintDocumentAdapter document;

		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
			title = printJobName;
			document = documentAdapter;
			// No job is returned; the test needs only the recorded arguments.
			return null;
		}
	}

	private static File reportDir() {
		return new File(Environment.getExternalStorageDirectory(), SelectCalculationsActivity.getInstance().Directory);
	}

	private static String read(File f) throws Exception {
		// ISO-8859-1 maps every byte to one char, so a PDF's binary bytes can be searched as text
		// without decoding errors.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Waits for the app to start an activity (with the action, if given) from the calculation screen, where save_report runs; pops the latest. */
	private static Intent next(String action) throws Exception {
		final ShadowActivity main = shadowOf(SelectCalculationsActivity.getInstance());
		// With a null action, any queued start ends the wait; otherwise the next start must carry
		// that action.
		waitUntil(action, () -> main.peekNextStartedActivity() != null && (action == null || action.equals(main.peekNextStartedActivity().getAction())));
		return main.getNextStartedActivity();
	}

	private static File streamOf(Intent send) throws Exception {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File f = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The stream must be a file directly inside the report directory, and its content must
		// begin with the PDF header.
		assertTrue(f + " " + reportDir(), f.getParentFile().equals(reportDir()) && read(f).startsWith("%PDF"));
		return f;
	}

	@Test
	public void saveEmailBluetoothAndPrintCarryTheReport() throws Exception {
		ResultActivity ra = result("3", "1", "1500");
		// Robolectric's external storage lies under the JVM temp directory, so report files are
		// written there.
		assertTrue(Environment.getExternalStorageDirectory().getPath().startsWith(System.getProperty("java.io.tmpdir")));

		click(ra.findViewById(R.id.save_option));
		// The save is complete once this toast appears, and only then is the directory listed.
		waitUntil("saved toast", () -> ("Report saved in " + SelectCalculationsActivity.getInstance().Directory).equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = reportDir().listFiles();
		assertEquals(1, saved.length);
		// The name is SBC_Report_ followed by the date joined with underscores and the time joined
		// with dots.
		assertTrue(saved[0].getName(), saved[0].getName().matches("SBC_Report_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.pdf"));
		String pdf = read(saved[0]);
		assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
		for (String s : new String[] { "6205", "Radial load: 3 kN", "Axial load: 1 kN", "Rotational speed: 1500 r/min", "P: 3.18 kN", "L10: 101", "L10h: 1120" })
			assertTrue(s + " in\n" + pdf, pdf.contains(s));

		click(ra.findViewById(R.id.email_option));
		// The e-mail is wrapped in a chooser; the actual mail intent is its EXTRA_INTENT.
		Intent chooser = next(Intent.ACTION_CHOOSER);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Bearing calculation report", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Sent from the Android bearing calculator", email.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(read(streamOf(email)).contains("Radial load: 3 kN"));

		// Bluetooth is turned off first, so sharing queues the send, then the device picker, then
		// the request to enable Bluetooth, in that order.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		click(ra.findViewById(R.id.share_option));
		Dialog share = latestDialog();
		assertEquals(Arrays.asList("Share", "Bluetooth", "Printer"), texts(share.getWindow().getDecorView()));
		ListView rows = (ListView) share.findViewById(R.id.list_share);
		shadowOf(rows).performItemClick(0);
		assertTrue(read(streamOf(next(Intent.ACTION_SEND))).contains("L10h: 1120"));
		assertEquals("android.bluetooth.devicepicker.action.LAUNCH", next(null).getAction());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(null).getAction());

		click(ra.findViewById(R.id.share_option));
		// Item 1 is Printer, after Bluetooth at item 0.
		shadowOf((ListView) latestDialog().findViewById(R.id.list_share)).performItemClick(1);
		Intent print = next(null);
		assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("application/pdf", print.getType());
		File printed = new File(print.getData().getPath());
		assertTrue(read(printed).contains("Rotational speed: 1500"));
		// Building the print host with the print intent calls the shadowed print, which records
		// its title and adapter.
		PrintDialogActivity host = Robolectric.buildActivity(PrintDialogActivity.class, print).setup().get();
		assertEquals(print.getStringExtra("title"), ShadowPrintHost.title);
		final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		// The old attributes, cancellation signal and extras are passed as null; only the
		// callback's info is checked.
		ShadowPrintHost.document.onLayout(null, new PrintAttributes.Builder().build(), null, new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo i, boolean changed) { info[0] = i; }
		}, null);
		assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info[0].getContentType());
		File out = File.createTempFile("printed", ".pdf");
		final PageRange[][] written = new PageRange[1][];
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY);
		// Writing all pages into a temp file must reproduce the printed file byte for byte.
		ShadowPrintHost.document.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, null, new PrintDocumentAdapter.WriteResultCallback() {
			@Override
			public void onWriteFinished(PageRange[] pages) { written[0] = pages; }
		});
		assertNotNull(written[0]);
		assertEquals(read(printed), read(out));
		// onFinish must close the print host activity.
		ShadowPrintHost.document.onFinish();
		assertTrue(host.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, each action must show the connection-failed dialog;
		// ShadowDialog.reset clears earlier dialogs so only this click's dialog is found.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.save_option, R.id.email_option, R.id.share_option }) {
			ShadowDialog.reset();
			click(ra.findViewById(id));
			assertNotNull(showingDialogWith("The connection failed. Please try again."));
		}
	}

	@Test
	public void anUnknownReportSavesNothing() throws Exception {
		ResultActivity ra = result("2", "0", "1000");
		// The result id is set to one the test server has no report for, so the save ends with a
		// toast and no file.
		SelectCalculationsActivity.getInstance().ResultId = "R999";
		click(ra.findViewById(R.id.save_option));
		waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Arrays.toString(reportDir().listFiles()), 0, reportDir().list().length);
	}

	@Test
	public void theReportComesFromTheServerInTheSettings() throws Exception {
		ResultActivity ra = result("2", "0", "1000");
		// A port taken from a ServerSocket that is closed at once has nothing listening on it, so
		// the one saved file shows the report came from the server in the settings.
		try (ServerSocket closed = new ServerSocket(0)) {
			Constants.Defaults.SERVER = "http://127.0.0.1:" + closed.getLocalPort() + "/BearingCalculator"; // the built-in server, not the one in the settings
		}
		click(ra.findViewById(R.id.save_option));
		waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(1, reportDir().list().length);
	}
}

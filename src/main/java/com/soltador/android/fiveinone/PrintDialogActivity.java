package com.soltador.android.fiveinone;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the PDF file named by the intent's data to the print host as a print job titled by the
 * "title" extra, and closes when the print host is done with it.
 */
public class PrintDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_dialog);

		final Uri document = getIntent().getData();
		final String title = getIntent().getStringExtra("title");

		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		printManager.print(title, new PrintDocumentAdapter() {
			@Override
			public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
					LayoutResultCallback callback, Bundle extras) {
				// Reports the layout as changed on every call and sets no page count, so the print
				// host learns the pages from the written PDF.
				callback.onLayoutFinished(new PrintDocumentInfo.Builder(title).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
			}

			@Override
			public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
					WriteResultCallback callback) {
				// The whole file is written; the print host picks the pages.
				try {
					InputStream in = getContentResolver().openInputStream(document);
					OutputStream out = new FileOutputStream(destination.getFileDescriptor());
					byte[] buffer = new byte[8192];
					int len;
					// read blocks until at least one byte or returns -1 at the end, so the copy
					// stops only at the end of the file.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					in.close();
					out.close();
					// ALL_PAGES tells the print host the file holds every page, whatever pages it
					// asked for.
					callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
				} catch (IOException e) {
					callback.onWriteFailed(e.getMessage());
				}
			}

			@Override
			public void onFinish() {
				// The print host calls this when the job is done or cancelled, which closes this
				// activity.
				finish();
			}
		}, null);
	}
}

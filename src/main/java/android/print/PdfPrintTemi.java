package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Prints a document adapter straight into a PDF file: lays it out with the given attributes, then
 * writes all its pages. It lives in android.print because the layout and write callbacks cannot be
 * built from outside it.
 */
public class PdfPrintTemi {
    private final PrintAttributes attributes;

    public PdfPrintTemi(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    public void print(final PrintDocumentAdapter adapter, final File directory, final String fileName) {
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                directory.mkdirs();
                final ParcelFileDescriptor output;
                try {
                    output = ParcelFileDescriptor.open(new File(directory, fileName),
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    Log.e("PdfPrintTemi", "Could not open " + fileName, e);
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(output);
                                adapter.onFinish();
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                Log.e("PdfPrintTemi", "Could not write " + fileName + ": " + error);
                                close(output);
                                adapter.onFinish();
                            }
                        });
            }
        }, null);
    }

    private static void close(ParcelFileDescriptor output) {
        try {
            output.close();
        } catch (IOException e) {
            Log.e("PdfPrintTemi", "Could not close the PDF", e);
        }
    }
}

// Renderer stand-in: Robolectric's WebView has no Chromium renderer and cannot print. This shadow,
// registered in src/test/resources/robolectric.properties, gives WebView a print adapter that
// writes the text of the rich text editor's current HTML (the only view the app prints) as a
// one-page PDF.
package com.zallatec.standin;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import net.dankito.richtexteditor.android.RichTextEditor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {
    @RealObject
    private WebView realView;

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(final String documentName) {
        // Unlike the real WebView, which prints its rendered page, this works only on a
        // RichTextEditor (any other WebView throws ClassCastException) and reads the editor's
        // cached HTML once, when the adapter is created.
        final String html = ((RichTextEditor) realView).getCachedHtml();
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                 LayoutResultCallback callback, Bundle extras) {
                // Always reports one page, ignoring the print attributes and the cancellation
                // signal.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                WriteResultCallback callback) {
                try {
                    FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                    TextPdf.write(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString(), Collections.emptyList(), out);
                    out.flush();
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }
}

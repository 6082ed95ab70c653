/*
 * Draws a WebView into a bitmap and writes it as a one-page PDF in Downloads/Teleprinter Letter,
 * first choosing a name that is not already taken.
 */
package com.zallatec.teleprinterletters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class Pdfmi {

    String filename;String filenamesub;
    File file;

    public void makePdf(WebView webView1){

        filename = "Letter try.pdf";
        filenamesub = filename;
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"Teleprinter Letter"+File.separator+filename);

        // Example: if "Letter try.pdf" exists, the loop tries "Letter try(1).pdf"; if that exists
        // too, it strips back to "Letter try.pdf" and tries "Letter try(2).pdf", and so on until a
        // name is free.
        if(file.exists()){
            int i = 1;
            while(file.exists()){

                if(filename.contains("(")){
                    filename = filename.substring(0,filename.indexOf("("))+".pdf";
                }
                filename = filename.substring(0,filename.indexOf(".pdf"))+"("+i+")"+".pdf";
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"Teleprinter Letter"+File.separator+filename);
                i++;
                if(filename.contains("(")){
                    filenamesub = filename.substring(0,filename.indexOf(".pdf"));
                }
            }
        }else {
            filenamesub = filename.substring(0,filename.indexOf(".pdf"));

        }

        Canvas canvas = new Canvas();
        // Sized to the view's width and content height; createBitmap throws if either is zero, for
        // example before the WebView has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(webView1.getWidth(),webView1.getContentHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        webView1.draw(canvas);

        // The page is 300 by 600 points and the bitmap is drawn at its origin without scaling, so
        // anything outside that area is cut off.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300,600,1).create();
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        Canvas canvas1 = page.getCanvas();
        Paint paint = new Paint();
        canvas1.drawBitmap(bitmap, 0, 0, paint);
        pdfDocument.finishPage(page);

        // try-with-resources closes the stream; any write failure only shows a toast.
        try (FileOutputStream out = new FileOutputStream(file)) {
            pdfDocument.writeTo(out);

        }catch (Exception e){
            Toast.makeText(webView1.getContext(), R.string.letter_failed, Toast.LENGTH_LONG).show();
        }
        // Runs after both a successful and a failed write, so the document is always closed.
        pdfDocument.close();



    }
}

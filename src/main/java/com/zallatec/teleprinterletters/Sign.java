/*
 * Lets the user draw a signature and saves it to a TeleprinterLetter folder under the public
 * Pictures directory, both as a white-backed JPEG and as SVG. onCreate asks for permission to
 * write to external storage. It then sets the pad's listener so Save and Clear are enabled only
 * while something is drawn. Saving the JPEG stores its path under signPath in the "cupboard"
 * preferences, where Profile reads it, and each saved file is announced to the media scanner. The
 * activity finishes after one save attempt, whether or not it worked.
 */
package com.zallatec.teleprinterletters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class Sign extends Activity {
    private SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous: the layout loads at once, and a save made before
        // permission is granted fails with IOException and reports false.
        verifyStoragePermissions(this);
        setContentView(R.layout.sign);
        mSignaturePad = findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // Listener callbacks fire only after touch, by which time both buttons have been
                // assigned below.
                mSaveButton.setEnabled(true);
            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });
        mClearButton = findViewById(R.id.clear_button);
        mSaveButton = findViewById(R.id.save_button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                // Only the JPEG result decides the toast; the SVG result is ignored and the
                // activity closes either way.
                if (addJpgSignatureToGallery(signatureBitmap)) {
                    Toast.makeText(Sign.this, MainActivity.boss.getString(R.string.signature_saved),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Sign.this, MainActivity.boss.getString(R.string.unable_to_save_signature),
                            Toast.LENGTH_SHORT).show();
                }
                String signatureSvg = mSignaturePad.getSignatureSvg();
                addSvgSignatureToGallery(signatureSvg);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // An empty grantResults means the request was interrupted, and it is treated like
                // a denial.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    Toast.makeText(this, MainActivity.boss.getString(R.string.cannot_write_to_external_storage),
                            Toast.LENGTH_SHORT).show();
        }
    }

    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the directory already exists, so this log appears on
        // every save after the first and does not by itself mean failure.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // JPEG has no alpha channel, so the signature is drawn over a white fill and any
        // transparent pixels come out white; 40 is the JPEG quality on a 0 to 100 scale.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        stream.close();
    }

    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The millisecond timestamp keeps file names distinct between saves. The SVG takes its
            // own timestamp, so the two names may differ.
            File photo = new File(getAlbumStorageDir("TeleprinterLetter"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            SharedPreferences cup = getSharedPreferences("cupboard", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cup.edit();
            // signPath is written only after the JPEG is on disk; a failed save throws before this
            // line and leaves the previous path in place.
            editor.putString("signPath", photo.getPath());
            editor.apply();
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void scanMediaFile(File photo) {
        // The broadcast asks the media scanner to index the new file so gallery apps list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("TeleprinterLetter"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            // try-with-resources closes the writer and the stream even if write throws; the SVG
            // text is written in the platform default charset.
            try (OutputStream stream = new FileOutputStream(svgFile);
                 OutputStreamWriter writer = new OutputStreamWriter(stream)) {
                writer.write(signatureSvg);
            }
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests only when the permission is not already granted, and the answer arrives in
     * onRequestPermissionsResult with REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}

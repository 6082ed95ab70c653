package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the plain image as Downloads/Teleprinter Letter/defaultlogo.jpg and stores its path:
 * "logo" as imagePath, "sign" as signPath, "empty" in whichever of the two is still empty.
 */
public class Bitmappal extends AsyncTask<String, Void, Void> {
    Activity activity;
    Bitmap image;

    public Bitmappal(Activity activity, Bitmap image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    protected Void doInBackground(String... uses) {
        File defimage = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/Teleprinter Letter/defaultlogo.jpg");
        defimage.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(defimage)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("Bitmappal", "Could not write the plain image", e);
            return null;
        }
        SharedPreferences cup = activity.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cup.edit();
        for (String use : uses) {
            if (use.equals("logo") || (use.equals("empty") && cup.getString("imagePath", "").equals(""))) {
                editor.putString("imagePath", defimage.getPath());
            }
            if (use.equals("sign") || (use.equals("empty") && cup.getString("signPath", "").equals(""))) {
                editor.putString("signPath", defimage.getPath());
            }
        }
        editor.commit();
        return null;
    }
}

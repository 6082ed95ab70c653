package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers the letterhead styles that Localpdfmaker.seteditor knows. Choosing one stores "style" and
 * the "letterhead" HTML built from the profile, then opens Localpdfmaker; Custom first asks for an
 * image, kept as "cbgPath".
 */
public class ChooseHeader extends Fragment {
    static final int PICK_BACKGROUND = 7;
    static final String[] STYLES = {"Plain", "Beautiful Blue", "Red Touch", "Spiral White", "Floral Brown",
            "pencil", "greeny", "Simple Purple", "Dual Spiral", "Simple Blue", "Simple Gold", "Simple Floral", "Custom"};
    static final int[] IMAGES = {R.drawable.plainwhite, R.drawable.tempbluebg, R.drawable.simple1,
            R.drawable.spiralwhite, R.drawable.floralbrown, R.drawable.pencil, R.drawable.greeny,
            R.drawable.simplepurple, R.drawable.doublespiral, R.drawable.simpleblue, R.drawable.simplegold,
            R.drawable.simplefloral, 0};
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.choose_header, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.choose_header));
        LinearLayout styles = myView.findViewById(R.id.styles);
        for (int i = 0; i < STYLES.length; i++) {
            final String style = STYLES[i];
            TextView option = new TextView(getActivity());
            option.setText(style);
            option.setPadding(0, 16, 0, 16);
            option.setCompoundDrawablesWithIntrinsicBounds(0, IMAGES[i], 0, 0);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (style.equals("Custom")) {
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                        startActivityForResult(Intent.createChooser(pick, getString(R.string.choose_image)), PICK_BACKGROUND);
                    } else {
                        choose(style);
                    }
                }
            });
            styles.addView(option);
        }
        return myView;
    }

    /** The picked image is copied into the app's files, since seteditor reads it by path. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_BACKGROUND || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File background = new File(getActivity().getFilesDir(), "custombg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(background)) {
            Connect.copy(in, out);
        } catch (IOException e) {
            Log.e("ChooseHeader", "Could not copy the background", e);
            return;
        }
        getActivity().getSharedPreferences("cupboard", Context.MODE_PRIVATE).edit()
                .putString("cbgPath", background.getPath()).apply();
        choose("Custom");
    }

    private void choose(String style) {
        SharedPreferences cup = getActivity().getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        String letterhead = "<div style=\"clear:both;\"><img style=\"float:left;margin-right:1em;border:none;\" src=\""
                + cup.getString("imagePath", "") + "\" width=\"80\" height=\"80\" alt=\"\"/>"
                + "<h3>" + cup.getString("orgnameval", "") + "</h3><p>"
                + cup.getString("addressval", "") + "<br/>"
                + cup.getString("phoneval", "") + "<br/>"
                + cup.getString("emailval", "") + "</p></div>";
        cup.edit().putString("style", style).putString("letterhead", letterhead).apply();
        getFragmentManager().beginTransaction().replace(R.id.framecontent, new Localpdfmaker()).commit();
    }
}

/*
 * Edits the letter-writer's profile (name, organisation, contact fields, two checkboxes and a
 * signature image), all kept in the "cupboard" SharedPreferences. onResume fills the fields from
 * those preferences and onPause writes them back, so each visit starts from the last stored
 * values. Tapping the signature image opens Sign to draw a new one, and when control returns
 * onResume reloads signPath and redraws it. The save button fills in default names for empty
 * fields and starts Bitmappal tasks according to the stored image paths and the checkboxes. It
 * then replaces the content frame with Writeletter, which pauses this fragment and so saves the
 * form.
 */
package com.zallatec.teleprinterletters;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;

public class Profile extends Fragment {
    View myView;

    ImageView signature, logo, logoimage;
    EditText name, phone, role, about, address, email, ownername, orgname;
    /**
     * imgPt and signPt hold file paths read from preferences. An empty path gives a File that does
     * not exist, so the matching image is simply not drawn.
     */
    String ownernamevale, myorgname, imgPt, signPt;
    CheckBox check, check2;
    Button saver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.profile, container, false);
        saver = myView.findViewById(R.id.save);
        ownername = myView.findViewById(R.id.name);
        orgname = myView.findViewById(R.id.orgname);
        phone = myView.findViewById(R.id.phone);
        role = myView.findViewById(R.id.role);
        about = myView.findViewById(R.id.about);
        address = myView.findViewById(R.id.address);
        email = myView.findViewById(R.id.email);
        signature = myView.findViewById(R.id.signature);
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.myprofile));

        // imagePath is only read in this class; signPath is written by Sign after a signature is
        // saved.
        SharedPreferences cup = getActivity().getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        imgPt = cup.getString("imagePath", "");
        signPt = cup.getString("signPath", "");

        logoimage = myView.findViewById(R.id.logoimage);
        File img = new File(imgPt);
        final File sig = new File(signPt);

        if (img.exists()) {
            try {
                // decodeFile returns null for a file it cannot decode, which leaves the view
                // blank. The catch only handles Errors, such as OutOfMemoryError from a large
                // image.
                Bitmap myBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
                logoimage.setImageBitmap(myBitmap);
            } catch (Error e) {
                Toast.makeText(getActivity().getBaseContext(), R.string.logo_error_message,
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (sig.exists()) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(sig.getAbsolutePath());
                signature.setImageBitmap(myBitmap);
            } catch (Error e) {
                Toast.makeText(getActivity().getBaseContext(), "Unable to add signature",
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Sign is a separate activity, so this fragment pauses and resumes around it, and onResume
        // picks up the new signPath.
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sign = new Intent(getActivity(), Sign.class);
                startActivity(sign);
            }
        });

        saver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image paths are read again at click time because Sign or onPause may have
                // changed them since onCreateView. The names are checked as typed, which is what
                // onPause stores.
                SharedPreferences cup = getActivity().getSharedPreferences("cupboard", Context.MODE_PRIVATE);
                imgPt = cup.getString("imagePath", "");
                signPt = cup.getString("signPath", "");
                ownernamevale = ownername.getText().toString();
                myorgname = orgname.getText().toString();
                SharedPreferences.Editor editor = cup.edit();
                Resources res = MainActivity.boss.getResources();
                // The plain white drawable is decoded once and handed to every Bitmappal started
                // below; a new Bitmappal is created for each call.
                Bitmap image = BitmapFactory.decodeResource(res, R.drawable.plainwhite);

                // Runs when either stored path is empty, for example when no signature has been
                // drawn yet (signPath is "") even though a logo path exists.
                if (imgPt.equals("") || signPt.equals("")) {
                Bitmappal bp = new Bitmappal(MainActivity.boss, image);
                bp.execute("empty");
                }

                // The key gets the literal "Company" while the field shows the localized string.
                // onPause runs once the replacement below pauses this fragment and rewrites
                // orgnameval from the field, so the localized text is what persists.
                if (myorgname.equals("")) {
                    orgname = myView.findViewById(R.id.orgname);
                    orgname.setText(MainActivity.boss.getString(R.string.company));
                    editor.putString("orgnameval", "Company");
                    editor.apply();
                }

                // Same order for the owner name: "User" is stored here, then overwritten in
                // onPause by the localized text shown in the field.
                if (ownernamevale.equals("")) {
                    ownername = myView.findViewById(R.id.name);
                    ownername.setText(MainActivity.boss.getString(R.string.userp));
                    editor.putString("ownernameval", "User");
                    editor.apply();
                }

                // Both checkbox tasks can run on one click, and they run in addition to the
                // "empty" task above when a path is missing.
                check = myView.findViewById(R.id.checkBox4);
                if (check.isChecked()) {
                    Bitmappal bp = new Bitmappal(MainActivity.boss, image);
                    bp.execute("logo");
                }

                check2 = myView.findViewById(R.id.checkBox3);
                if (check2.isChecked()) {
                    Bitmappal bp = new Bitmappal(MainActivity.boss, image);
                    bp.execute("sign");
                }

                getFragmentManager().beginTransaction().replace(R.id.framecontent,
                        new Writeletter()).commit();
            }
        });

        return myView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Views are looked up again because the save handler reassigns ownername and orgname.
        // Reading from myView keeps the values taken from the current layout.
        ownername = myView.findViewById(R.id.name);
        orgname = myView.findViewById(R.id.orgname);
        phone = myView.findViewById(R.id.phone);
        role = myView.findViewById(R.id.role);
        about = myView.findViewById(R.id.about);
        address = myView.findViewById(R.id.address);
        email = myView.findViewById(R.id.email);

        check = myView.findViewById(R.id.checkBox4);
        check2 = myView.findViewById(R.id.checkBox3);

        String ownernamestr = ownername.getText().toString();
        String orgnamestr = orgname.getText().toString();
        String phonestr = phone.getText().toString();
        String rolestr = role.getText().toString();
        String aboutstr = about.getText().toString();
        String addressstr = address.getText().toString();
        String emailstr = email.getText().toString();
        Boolean check1 = check.isChecked();
        Boolean check2 = this.check2.isChecked();
        SharedPreferences cup = getActivity().getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cup.edit();
        editor.putString("ownernameval", ownernamestr);
        editor.putString("phoneval", phonestr);
        editor.putString("roleval", rolestr);
        editor.putString("aboutval", aboutstr);
        editor.putString("addressval", addressstr);
        editor.putString("emailval", emailstr);
        editor.putString("orgnameval", orgnamestr);
        editor.putBoolean("logopref", check1);
        editor.putBoolean("signpref", check2);
        // apply updates the in-memory preferences at once, so changeDrawer, called after it, sees
        // the values just written.
        editor.apply();
        ((MainActivity) getActivity()).changeDrawer();
    }

    /**
     * Hands the plain white bitmap to Bitmappal with no task argument, unlike the tagged calls in
     * the save handler; nothing in this class calls it.
     */
    public void usePlainBg() {
        Resources res = MainActivity.boss.getResources();
        Bitmap image = BitmapFactory.decodeResource(res, R.drawable.plainwhite);
        Bitmappal bp = new Bitmappal(MainActivity.boss, image);
        bp.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences cup = getActivity().getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        String ownernamestr = cup.getString("ownernameval", "");
        String phonestr = cup.getString("phoneval", "");
        String rolestr = cup.getString("roleval", "");
        String aboutstr = cup.getString("aboutval", "");
        String addressstr = cup.getString("addressval", "");
        String emailstr = cup.getString("emailval", "");
        String orgnamestr = cup.getString("orgnameval", "");
        // Both checkboxes default to checked until onPause has stored a choice.
        Boolean check1 = cup.getBoolean("logopref", true);
        Boolean check2 = cup.getBoolean("signpref", true);
        // Only the signature is redrawn here, since Sign can change it while this fragment is
        // paused; the logo drawn in onCreateView is not reloaded.
        signPt = cup.getString("signPath", "");

        ownername = myView.findViewById(R.id.name);
        orgname = myView.findViewById(R.id.orgname);
        phone = myView.findViewById(R.id.phone);
        role = myView.findViewById(R.id.role);
        about = myView.findViewById(R.id.about);
        address = myView.findViewById(R.id.address);
        email = myView.findViewById(R.id.email);
        signature = myView.findViewById(R.id.signature);
        check = myView.findViewById(R.id.checkBox4);
        this.check2 = myView.findViewById(R.id.checkBox3);

        ownername.setText(ownernamestr);
        orgname.setText(orgnamestr);
        phone.setText(phonestr);
        role.setText(rolestr);
        about.setText(aboutstr);
        address.setText(addressstr);
        email.setText(emailstr);
        check.setChecked(check1);
        this.check2.setChecked(check2);

        final File sig = new File(signPt);
        if (sig.exists()) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(sig.getAbsolutePath());
                signature.setImageBitmap(myBitmap);
            } catch (Error e) {
                Toast.makeText(getActivity().getBaseContext(), "Unable to add signature",
                        Toast.LENGTH_SHORT).show();
            }}
    }
}

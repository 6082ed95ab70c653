/*
 * Screen for composing a letter: date, recipient name and address, salutation, title, body and
 * sign-off. onPause copies the fields into the "cupboard" SharedPreferences and onResume puts them
 * back, so the draft survives leaving the screen. goMakeIt later reads those saved keys together
 * with the profile keys, builds the field map and posts it through Connect to the endpoint chosen
 * by the saved template. The submit button first requires a complete profile through checkProfile,
 * can save the title and body as a reusable sample, then moves to the next fragment and may show
 * an interstitial ad.
 */
package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Writeletter extends Fragment {
    View myView;
    EditText salut,titley,body,finish,datey,recname,recadd;
    Button submitl;
    CheckBox addtemp;
    InterstitialAd minterstitialAd;
    /**
     * Static, so the map most recently built by goMakeIt stays reachable from other classes after
     * this fragment is gone; it starts empty.
     */
    static Map<String, String> sentData = new HashMap<String, String>();
    ConnectivityManager conMgr;
    /**
     * The *val fields are snapshots taken in onCreateView and onPause. titlevalue and bodyvalue
     * are kept current by the text watchers and stay null until the title or body text first
     * changes.
     */
    String dateval, recaddval,recnameval,titlevalue,bodyvalue,salutval,titleyval,bodyval,finishval;

    /**
     * Runs before onResume, so the texts captured here are the layout's defaults rather than the
     * restored draft. The restore in onResume then fires the watchers registered below.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity)getActivity()).hidekeyboardfrom(getActivity());
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.write));
        myView = inflater.inflate(R.layout.writeletter, container, false);
        minterstitialAd = new InterstitialAd(MainActivity.boss);
        // Creates a Teleprinter Letter folder under the public Downloads directory. mkdir creates
        // only that last folder; when it already exists, mkdir returns false and the result is not
        // checked.
        File docsDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator+"Teleprinter Letter");
        docsDir.mkdir();
        minterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        minterstitialAd.loadAd(new AdRequest.Builder().build());
        MobileAds.initialize(MainActivity.boss, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdView adview = myView.findViewById(R.id.adView);
        adview.loadAd(new AdRequest.Builder().build());
        adview.setAdListener(new AdListener() {
        });
        // goMakeIt overwrites this with a manager obtained from its own Activity argument.
        conMgr = (ConnectivityManager)  MainActivity.boss.getSystemService(Context.CONNECTIVITY_SERVICE);
        datey = myView.findViewById(R.id.date);
        recname = myView.findViewById(R.id.recname);
        recadd = myView.findViewById(R.id.recadd);
        salut = myView.findViewById(R.id.salut);
        titley = myView.findViewById(R.id.title);
        body = myView.findViewById(R.id.body);
        finish = myView.findViewById(R.id.finish);
        addtemp = myView.findViewById(R.id.checkBox);

        dateval = datey.getText().toString();
        recnameval = recname.getText().toString();
        recaddval = recadd.getText().toString();
        salutval = salut.getText().toString();
        titleyval = titley.getText().toString();
        bodyval = body.getText().toString();
        finishval = finish.getText().toString();
        // These watchers are the only source of titlevalue and bodyvalue, which the sample-saving
        // branch of submit uses. setText in onResume also triggers them, so a restored draft
        // counts as a change.
        body.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                bodyvalue = body.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        titley.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                titlevalue = titley.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        submitl = myView.findViewById(R.id.submitletter);
        submitl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkProfile returns false it has already opened the profile screen and
                // shown a toast, so a failed check simply ends the click.
                if (checkProfile()){
                // The title and body are saved as a sample only when no sample with this title
                // exists yet: a checkdata result of 0 inserts. A second submit with the same title
                // gets the already-exists toast instead. The letter goes ahead in either case.
                if (addtemp.isChecked()){
                    SamplesTray tr = new SamplesTray(MainActivity.boss);
                    int t = tr.checkdata(titlevalue);
                    if(t<1){
                        tr.insertdata(titlevalue,bodyvalue);
                    }else {
                        Toast.makeText(MainActivity.boss,MainActivity.boss.getString(R.string.title_already_exists),Toast.LENGTH_LONG).show();
                    }
                }

                // From API 21 the user picks between Generate and ChooseHeader in a dialog; older
                // versions always go to Generate.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.boss);
                    builder.setMessage(getString(R.string.how_would_you_like));
                    builder.setPositiveButton(getString(R.string.use_template), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.boss.getFragmentManager().beginTransaction().replace(R.id.framecontent, new Generate()).commit();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.generate_offline), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.boss.getFragmentManager().beginTransaction().replace(R.id.framecontent, new ChooseHeader()).commit();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }else {
                    MainActivity.boss.getFragmentManager().beginTransaction().replace(R.id.framecontent, new Generate()).commit();
                }

                // Runs straight after the dialog or the fragment swap, without waiting for either.
                // The ad appears only if it has finished loading and MainActivity.ispadi is false.
                if (minterstitialAd.isLoaded()) {
                    if (!MainActivity.ispadi) {
                        minterstitialAd.show();
                    }
                }

            }}
        });

        return myView;
    }

    /**
     * Saves the seven fields under keys ending in 1, which onResume restores and goMakeIt sends.
     * apply writes to disk in the background, but readers in the same process see the new values
     * at once.
     */
    @Override
    public void onPause() {
        super.onPause();
        datey = myView.findViewById(R.id.date);
        recname = myView.findViewById(R.id.recname);
        recadd = myView.findViewById(R.id.recadd);
        salut = myView.findViewById(R.id.salut);
        titley = myView.findViewById(R.id.title);
        body = myView.findViewById(R.id.body);
        finish = myView.findViewById(R.id.finish);

        dateval = datey.getText().toString();
        recnameval = recname.getText().toString();
        recaddval = recadd.getText().toString();
        salutval = salut.getText().toString();
        titleyval = titley.getText().toString();
        bodyval = body.getText().toString();
        finishval = finish.getText().toString();
        // This is the same cupboard file that holds the profile and template keys read by goMakeIt
        // and checkProfile.
        SharedPreferences prefss = MainActivity.boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefss.edit();
        prefEditor.putString("dateval1", dateval);
        prefEditor.putString("recnameval1", recnameval);
        prefEditor.putString("recaddval1", recaddval);
        prefEditor.putString("salutval1", salutval);
        prefEditor.putString("titleyval1", titleyval);
        prefEditor.putString("bodyval1", bodyval);
        prefEditor.putString("finishval1", finishval);

        prefEditor.apply();
    }

    /**
     * Restores the draft saved by onPause. With nothing saved, every field is empty except the
     * date, which defaults to today in dd/MM/yyyy form: two-digit day and month, then a four-digit
     * year.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefss = MainActivity.boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        String recn = prefss.getString("recnameval1", "");
        String reca = prefss.getString("recaddval1", "");
        String date = prefss.getString("dateval1", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        String saluta = prefss.getString("salutval1", "");
        String titl = prefss.getString("titleyval1", "");
        String bodyy = prefss.getString("bodyval1", "");
        String sig = prefss.getString("finishval1", "");
        datey = myView.findViewById(R.id.date);
        recname = myView.findViewById(R.id.recname);
        recadd = myView.findViewById(R.id.recadd);
        salut = myView.findViewById(R.id.salut);
        titley = myView.findViewById(R.id.title);
        body = myView.findViewById(R.id.body);
        finish = myView.findViewById(R.id.finish);

        datey.setText(date);
        recname.setText(recn);
        recadd.setText(reca);
        salut.setText(saluta);
        titley.setText(titl);
        body.setText(bodyy);
        finish.setText(sig);
    }


    /**
     * Does not read the screen: every letter field comes from the preferences written by onPause,
     * so it sends the draft as it stood at the last pause. It needs an image path, a signature
     * path, an organisation name and an owner name. Unlike checkProfile, missing name keys default
     * to empty here, so a profile that never stored them passes checkProfile but fails this check.
     */
    public void goMakeIt(Activity context) {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences("cupboard",Context.MODE_PRIVATE);
        String imagePath = prefs.getString("imagePath", "");
        String signPath = prefs.getString("signPath", "");
        String phone = prefs.getString("phoneval", "");
        String about = prefs.getString("aboutval", "");
        String address = prefs.getString("addressval", "");
        String email = prefs.getString("emailval","");
        String orgname = prefs.getString("orgnameval","");
        String ownername = prefs.getString("ownernameval","");

        if(imagePath.equals("")||signPath.equals("")||orgname.equals("")||ownername.equals("")){
            context.getFragmentManager().beginTransaction().replace(R.id.framecontent, new Profile()).commit();
            Toast.makeText(context.getBaseContext(), context.getString(R.string.please_fill_all_entries),Toast.LENGTH_LONG).show();
        }else {
        // Either the mobile or the Wi-Fi network being connected is enough to
        // send. A type the device lacks (no mobile on a Wi-Fi-only tablet) has no info and counts
        // as neither connected nor disconnected.
        if((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState() == NetworkInfo.State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED)) {
            SharedPreferences prefss = context.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
            String recnameval = prefss.getString("recnameval1", "");
            String recaddval = prefss.getString("recaddval1", "");
            String dateval = prefss.getString("dateval1", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
            String salutval = prefss.getString("salutval1", "");
            String titleyval = prefss.getString("titleyval1", "");
            String bodyval = prefss.getString("bodyval1", "");
            String finishval = prefss.getString("finishval1", "");
            String rolevalue = prefss.getString("roleval", "");
            String orgnamevalue = prefss.getString("orgnameval", "");
            String template = prefss.getString("template", "");

            // orgname and orgnamevalue both come from the orgnameval key, so the map carries that
            // one value under both orgname and orgnameval.
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("body",bodyval);
            dataToSend.put("ownernameval",ownername);
            dataToSend.put("roleval",rolevalue);
            dataToSend.put("orgnameval",orgnamevalue);
            dataToSend.put("salutation",salutval);
            dataToSend.put("orgname",orgname);
            dataToSend.put("about",about);
            dataToSend.put("address",address);
            dataToSend.put("date",dateval);
            dataToSend.put("recepient",recnameval);
            dataToSend.put("receadd",recaddval);
            dataToSend.put("title", titleyval);
            dataToSend.put("sign", finishval);
            dataToSend.put("phone", phone);
            dataToSend.put("email", email);
            // Set before the request starts, so the static copy matches what Connect was given.
            sentData = dataToSend;

            Log.e("Values", bodyval+salutval+dateval+recnameval);
            Toast.makeText(context, dateval+recnameval+salutval+bodyval,Toast.LENGTH_LONG).show();
            // The final argument 2 is passed to Connect unchanged. Only the four template names
            // below start a request, and they are matched case-sensitively. An unset template
            // (empty string) or any other name builds the map but sends nothing.
            Connect connect = new Connect(context.getBaseContext(),context, dataToSend,imagePath, signPath,2);
            if(template.equals("SIMPLE")){
                connect.execute("https://letters.example/recfiles/plaincover.php");
            }
            if (template.equals("LETTERHEAD")){
                connect.execute("https://letters.example/recfiles/cover.php");
            }
            if (template.equals("GREEN")){
                connect.execute("https://resumes.example/cv/cvfile/greenappsa.php");
            }
            if (template.equals("FABULOUS")){
                connect.execute("https://resumes.example/cv/cvfile/tryinaa.php");
            }

        }else if( (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState() == NetworkInfo.State.DISCONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.DISCONNECTED)){

            // Reached only when neither network is connected and at least one reports
            // DISCONNECTED. Other states, such as connecting, or both types being unknown, show no
            // message and send nothing.
            Toast.makeText(context.getBaseContext(), "Please switch on network",Toast.LENGTH_LONG).show();
        }
        }

    }
    /**
     * Returns true when the profile has an image path, a signature path, an organisation name and
     * an owner name. Otherwise it opens the Profile screen with a toast and returns false. Absent
     * name keys default to My Company and User, so only an explicitly stored empty name fails. It
     * uses MainActivity.boss rather than the hosting activity.
     */
    public boolean checkProfile() {
        Activity context = MainActivity.boss;
        SharedPreferences prefs = context.getSharedPreferences("cupboard",Context.MODE_PRIVATE);
        String imagePath = prefs.getString("imagePath", "");
        String signPath = prefs.getString("signPath", "");
        String orgname = prefs.getString("orgnameval","My Company");
        String ownername = prefs.getString("ownernameval","User");

        if(imagePath.equals("")||signPath.equals("")||orgname.equals("")||ownername.equals("")){
            context.getFragmentManager().beginTransaction().replace(R.id.framecontent, new Profile()).commit();
            Toast.makeText(context.getBaseContext(), context.getString(R.string.please_fill_all_entries),Toast.LENGTH_LONG).show();
            return false;
        }else {

            return true;
        }

    }

}

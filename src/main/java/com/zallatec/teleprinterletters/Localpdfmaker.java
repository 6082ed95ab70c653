/*
 * A fragment that fills a rich-text editor with a letter built from values stored in the
 * "cupboard" shared preferences and exports it as an A4 PDF into the public Downloads "Teleprinter
 * Letter" folder. onCreateView loads those values into the value map, shows an advice dialog, then
 * calls seteditor, which needs the map to assemble the letter HTML and picks a background from the
 * saved style. The save button either offers the pricing page or runs createWebPrintJob. That
 * method picks a file name that does not clash, prints the editor through PdfPrintTemi, records
 * the letter in Tray and raises the persisted trial counter. MainActivity.boss serves as the
 * shared Context for preferences, toasts, snackbars and fragment navigation.
 */
package com.zallatec.teleprinterletters;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PdfPrintTemi;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.dankito.richtexteditor.android.RichTextEditor;
import net.dankito.richtexteditor.android.toolbar.GroupedCommandsEditorToolbar;
import net.dankito.richtexteditor.callback.GetCurrentHtmlCallback;
import net.dankito.richtexteditor.model.DownloadImageConfig;
import net.dankito.richtexteditor.model.DownloadImageUiSetting;
import net.dankito.utils.android.permissions.IPermissionsService;
import net.dankito.utils.android.permissions.PermissionsService;

import org.jetbrains.annotations.NotNull;

public class Localpdfmaker extends Fragment {
    /**
     * HTML prefix read from the "letterhead" preference in seteditor and placed at the very start
     * of the letter template.
     */
    String letterhead = "";
    /**
     * Background style name; seteditor overwrites it from preferences with an empty default, which
     * matches no switch case and leaves the layout's background.
     */
    String style = " ";

    public static Boolean ispadi = false;

    File file;
    /**
     * Created together with the fragment from MainActivity.boss. The same instance is handed to
     * the editor in seteditor and receives the permission results forwarded in
     * onRequestPermissionsResult.
     */
    private IPermissionsService permissionsService = new PermissionsService(MainActivity.boss);
    /**
     * Letter fields keyed as in getValue; stays null if getValue threw, which drives seteditor
     * into its fallback branch.
     */
    Map<String, String> value;
    View myView;

    /**
     * filename keeps the ".pdf" extension and is what Tray and the snackbar show, while
     * filenamesub is the same name without it, with ".pdf" added back when it goes to the printer.
     */
    String filename, filenamesub;
    Button prev, button;
    private RichTextEditor editor;
    private GroupedCommandsEditorToolbar bottomGroupedCommandsToolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.localpdfcreator, container, false);


        editor = myView.findViewById(R.id.editor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A WebView static switch, available from API 21, that makes the view draw the whole
            // document rather than only the visible part, so the print adapter captures the full
            // letter.
            RichTextEditor.enableSlowWholeDocumentDraw();
        }


        prev = myView.findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen in framecontent without adding to the back stack, so Back
                // does not return here.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.framecontent, new Writeletter()).commit();

            }
        });

        button = myView.findViewById(R.id.saveoffline);
        button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Once ten or more letters have been saved while billing reports no subscription
                // (MainActivity.ispadi), the click offers the pricing page instead of writing a PDF.
                if ((MainActivity.trial >= 10) && (!MainActivity.ispadi.equals(true))) //show pricing page
                {


                    // Anchored on the activity's content view; its action swaps in the Pricing
                    // fragment the same way other navigation here does.
                    Snackbar.make(MainActivity.boss.findViewById(android.R.id.content), getString(R.string.kindly_subscribe), Snackbar.LENGTH_LONG).setAction("Subscribe now", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.boss.getFragmentManager().beginTransaction().replace(R.id.framecontent, new Pricing()).commit();

                        }
                    }).show();

                } else {

                    createWebPrintJob(editor);
                }

            }


        });


        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.generate_pdf_offline));
        try {
            // On any failure the error is only logged and value keeps its previous content.
            value = getValue();
        } catch (Exception e) {
            Log.e("value error", e.toString());
        }

        // Shown every time the view is created; the single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.editor_advice));
        builder.setPositiveButton(getString(R.string.understand), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

        // Must run after getValue, since the template reads from value.
        seteditor();


        return myView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets permission requests issued through permissionsService complete before
        // the default handling runs.
        permissionsService.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void save() {
        // The whole current editor HTML, fetched asynchronously, is stored under "bodyval1", the
        // same key getValue reads back as "body"; apply() persists it in the background.
        editor.getCurrentHtmlAsync(new GetCurrentHtmlCallback() {
            @Override
            public void htmlRetrieved(@NotNull String html) {
                SharedPreferences shared = MainActivity.boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("bodyval1", html);
                editor.apply();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void trialPlusOne() {
        // The counter is raised in memory and persisted under "trial"; the save button compares it
        // against 10.
        SharedPreferences shared = MainActivity.boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        MainActivity.trial++;
        editor.putInt("trial", MainActivity.trial);
        editor.apply();

    }

    public Map<String, String> getValue() {
        // Every missing preference reads as an empty string, except the date, which defaults to
        // today formatted as day/month/year. Both "orgname" and "orgnameval" come from the same
        // "orgnameval" preference.
        Map<String, String> mapval = new HashMap<>();

        SharedPreferences shared = MainActivity.boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE);


        String phone = shared.getString("phoneval", "");
        String about = shared.getString("aboutval", "");
        String address = shared.getString("addressval", "");
        String email = shared.getString("emailval", "");
        String orgname = shared.getString("orgnameval", "");
        String ownernameval = shared.getString("ownernameval", "");
        String recnameval = shared.getString("recnameval1", "");
        String recaddval = shared.getString("recaddval1", "");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String date = shared.getString("dateval1", sdf.format(new Date()));
        String salutval = shared.getString("salutval1", "");
        String titleval = shared.getString("titleyval1", "");
        String bodyval = shared.getString("bodyval1", "");
        String finishval = shared.getString("finishval1", "");
        String roleval = shared.getString("roleval", "");
        String orgnameval = shared.getString("orgnameval", "");

        mapval.put("body", bodyval);
        mapval.put("ownernameval", ownernameval);
        mapval.put("roleval", roleval);
        mapval.put("orgnameval", orgnameval);
        mapval.put("salutation", salutval);
        mapval.put("orgname", orgname);
        mapval.put("about", about);
        mapval.put("address", address);
        mapval.put("date", date);
        mapval.put("recepient", recnameval);
        mapval.put("receadd", recaddval);
        mapval.put("title", titleval);
        mapval.put("sign", finishval);
        mapval.put("phone", phone);
        mapval.put("email", email);

        return mapval;

    }


    /**
     * Reads letterhead, style and the custom background path, wires the toolbar and permission
     * service to the editor, sets the background, then loads the assembled letter HTML.
     */
    public void seteditor() {

        SharedPreferences shared = MainActivity.boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        String cbgPath = shared.getString("cbgPath", "");
        letterhead = shared.getString("letterhead", "");
        style = shared.getString("style", "");
        editor.setPermissionsService(permissionsService);
        bottomGroupedCommandsToolbar = myView.findViewById(R.id.editorToolbar);
        bottomGroupedCommandsToolbar.setEditor(editor);

        editor.setEditorFontSize(14);

        editor.getSettings().setBuiltInZoomControls(true); //zoom controls built in
        editor.getSettings().setDisplayZoomControls(false); //makes the zoom buttons invisible

        // The cast applies to density alone, so a density of 2.75 truncates to 2 and the padding
        // becomes 8.
        editor.setPadding((int) getResources().getDisplayMetrics().density * 4);

        // Each named style maps to one bundled drawable; "Plain" and any unknown name, including
        // the empty default, leave the background untouched.
        switch (style) {
            case "Beautiful Blue":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.tempbluebg));
                break;
            case "Red Touch":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.simple1));

                break;
            case "Spiral White":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.spiralwhite));
                break;
            case "Floral Brown":

                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.floralbrown)); //adds the images as background

                break;
            case "pencil":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.pencil));
                break;
            case "greeny":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.greeny));

                break;
            case "Simple Purple":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.simplepurple));

                break;

            case "Dual Spiral":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.doublespiral));

                break;
            case "Simple Blue":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.simpleblue));

                break;
            case "Simple Gold":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.simplegold));
                break;
            case "Simple Floral":
                editor.setBackground(MainActivity.boss.getResources().getDrawable(R.drawable.simplefloral));
                break;
            case "Plain":
                break;
            case "Custom":
                // Uses the image saved at cbgPath only when that file exists; load errors are
                // logged and the background is left as it was.
                try {
                    File bg = new File(cbgPath);
                    if (bg.exists()) {
                        editor.setBackground(Drawable.createFromPath(bg.getAbsolutePath()));


                    }

                } catch (Exception e) {
                    Log.e("Custom image", "couldn't get");

                }

                break;


        }

        try {
            String signPath = shared.getString("signPath", "");
            // signpref defaults to true when unset.
            Boolean signPref = shared.getBoolean("signpref", true);
            // Stored values are concatenated as raw HTML without escaping, so any markup in them,
            // such as the body from save(), is rendered as markup. The date is right-aligned above
            // the recipient block, and the signature block floats left at half width.
            String template =
                    letterhead +
                            "<p style=\"text-align: right\"> <b>" + value.get("date") + "</b></p>" + //date


                            "<div class=\"customer\" style=\"clear:both;\">" + //class customer begins
                            "<p><b>" + value.get("recepient") + "</b><br/>" +
                            value.get("receadd") + "<br/>" +
                            "<br/>" +
                            value.get("salutation") + "<br/>" +
                            "</p>" +
                            "</div>" + //class customer ends


                            //Title
                            "<div style=\"clear:both;font-size:1em; text-align: left;\"><h4>" +
                            value.get("title") + "</h4></div>" +


                            "<div style=\"text-align: left;justify-content:space-between\">" +//document body begins
                            value.get("body") +
                            "<br/></div>" + //document body ends


                            "<div style=\"margin-bottom:6em\"></div>" + //signature
                            "<div style=\"float: left; width:50%; margin-bottom: 0pt;  \">";
            // The signature image is added only when signpref is false, so with the default no
            // image appears above the signer's name.
            if (!signPref) {
                template = template + "<img style=\"border:none;\" src=\"" + signPath + "\" width=\"129\"  height=\"84\" alt=\"\"/><br/>";
            }
            // The signer's name, role and organisation close the letter, followed by the closing
            // tags for the body and document.
            template = template +
                    value.get("ownernameval") + "<br/>" +
                    value.get("roleval") + "<br/>" +
                    value.get("orgnameval") + "<br/>" +
                    "<br/>" +
                    "</div>" +
                    "<div style=\"margin-bottom:4em\"></div>" +
                    "</p>" +
                    "</div>" +
                    "</body></html>";

            editor.setHtml(template);


        } catch (Exception e) {

            // Reached when building the template throws, for instance when value is null; the
            // editor then shows a fixed sample page instead of the letter.
            String a1 = "<html > <body > <h1> Receipt</h1> <h4> Amazing Tech</h4> <img " + "src=" + "'" + "/storage/emulated" +
                    "/0/Pictures/TeleprinterLetter/Signature_1562616113310.jpg" + "'" + " height=" + "'700px'" + " width=" + "'700px'" + " alt=" + "'test image'" + "/>" +
                    " <table border='2px'>" +
                    " <tr> <td> Quantity</td> <td> Item</td> <td> Unit Price</td> <td> Cost</td></tr> <tr> <td> 1</td> <td> One item</td>" +
                    " <td> 5.00</td> <td> 5.00</td> </tr> </table> </body> </html>";
            editor.setHtml(a1);
        }

        // Images downloaded through the editor go to a "downloaded_images" folder under the public
        // Pictures directory.
        editor.setDownloadImageConfig(new DownloadImageConfig(DownloadImageUiSetting.AllowSelectDownloadFolderInCode,
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "downloaded_images")));
    }


    private void createWebPrintJob(RichTextEditor view) {
        // A null recipient concatenates as the text "null".
        filename = "Letter " + value.get("recepient") + ".pdf";
        filenamesub = filename;
        // Same folder that directory points to below, so the existence check matches where the PDF
        // is written.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Teleprinter Letter" + File.separator + filename);
        if (file.exists()) {
            int check = 1;
            // Each pass after the first strips the "(n)" suffix the previous pass added (a
            // parenthesis in the recipient's name stays) and appends the next counter, so if
            // "Letter Ann.pdf" exists the candidates are "Letter Ann(1).pdf", then "Letter
            // Ann(2).pdf", until a free name turns up.
            while (file.exists()) {

                if (check > 1) {
                    filename = filename.substring(0, filename.lastIndexOf("("))
                            + ".pdf";
                }

                // At this point filename always ends in ".pdf", so the cut at indexOf(".pdf")
                // keeps the base name before the new "(n)" is appended.
                filename = filename.substring(0,
                        filename.indexOf(".pdf"))
                        + "(" + check + ").pdf";
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Teleprinter Letter" + File.separator + filename);
                check = check + 1;
                // Always true here, since the line above has just appended a "(", so filenamesub
                // tracks every candidate.
                if (filename.contains("(")) {
                    filenamesub = filename.substring(0,
                            filename.indexOf(".pdf"));
                }
            }
        } else {
            // No clash, so the name without its extension is used as is, e.g. "Letter Ann".
            filenamesub = filename.substring(0,
                    filename.indexOf(".pdf"));
        }

        view.setFocusable(false);

        String jobName = getString(R.string.app_name) + "TestDocument";

        PrintAttributes attributes = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A4 at 600 by 600 dpi with no margins; below API 19 attributes stays null.
            attributes =
                    new PrintAttributes.Builder()
                            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                            .setResolution(
                                    new PrintAttributes.Resolution("pdf",
                                            "pdf", 600, 600)).setMinMargins(
                            PrintAttributes.Margins.NO_MARGINS).build();
        }
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Teleprinter Letter/");
        // The attributes, which may be null, are passed straight to PdfPrintTemi.
        PdfPrintTemi instance = new PdfPrintTemi(attributes);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 no PDF is written, yet the toast, the Tray record and the trial
            // increment below still run.
            instance.print(view.createPrintDocumentAdapter(jobName), directory, filenamesub + ".pdf");
        }
        Toast.makeText(MainActivity.boss, R.string.receipt_created, Toast.LENGTH_LONG).show();

        // The name always holds at least "Letter .pdf", so this branch always runs.
        if (!filename.equals("")) {
            Tray tray = new Tray(MainActivity.boss);
            // "recnumber" is not one of the keys getValue puts, so that argument is null; the 2 is
            // passed as given.
            tray.insertdata(filename, file.getAbsolutePath(), value.get("recepient"), 2, value.get("title"), value.get("recnumber"), value.get("date"));
            Snackbar.make(MainActivity.boss.findViewById(android.R.id.content), filename + " " + MainActivity.boss.getString(R.string.letter_created), Snackbar.LENGTH_LONG).setAction(MainActivity.boss.getString(R.string.view_letter), new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Opens the MyLetters list in place of this screen.
                    MainActivity.boss.getFragmentManager().beginTransaction().replace(R.id.framecontent, new MyLetters()).commit();

                }
            }).show();
            // Counts this letter toward the limit of ten checked by the save button.
            trialPlusOne();
        }
    }

    /**
     * Creates the folder and an empty file if needed and opens it for reading and writing; returns
     * null when creation or opening fails, and the caller must close the descriptor it gets.
     */
    private ParcelFileDescriptor getOutputFile(File path, String fileName) {
        if (!path.exists()) {
            path.mkdirs();
        }
        File outputFile = new File(path, fileName);
        try {
            outputFile.createNewFile();
            return ParcelFileDescriptor.open(outputFile, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (Exception e) {
            Log.e("WO", "Failed to open ParceFileDescriptor", e);
        }
        return null;

    }
}

/*
 * Binds each saved-letter record to a row. Tapping a row opens a menu whose position selects view,
 * send or remove. View and send build a FileProvider URI for the PDF in Downloads/Teleprinter
 * Letter and start another app. Remove asks for confirmation, drops the Tray record, deletes the
 * file and, if that succeeds, replaces the screen with a new MyLetters. This adapter never changes
 * its list itself; the list is only rebuilt when the fragment is replaced.
 */
package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows for saved letters. Each String[] is one record: index 0 is the file name under
 * Downloads/Teleprinter Letter and is also the key given to Tray.removedata. Index 2 is shown as the
 * recipient name, 4 as the title and 6 (the date) on the phone and date lines.
 */
public class MyOwnAdapter extends RecyclerView.Adapter<MyOwnAdapter.MyHolder> {

    /**
     * Held by reference, not copied; rows and click handlers index into it by the bound position.
     */
    ArrayList<String[]> data1;
    String[] data2;
    int[] imgnew;
    Context ctx1;
    Activity act1;
    /**
     * Rebuilt every time remove is chosen, so each confirmation dialog starts fresh.
     */
    AlertDialog.Builder inform;

    public MyOwnAdapter(Context ctx, Activity act, ArrayList<String[]> data1, String[] data2, int[] imgnew){

        this.data1 = data1;
        this.data2 = data2;
        this.imgnew = imgnew;
        this.ctx1 = ctx;
        this.act1 = act;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(ctx1);
        View myView = inflater.inflate(R.layout.ddocs,parent,false);

        return new MyHolder(myView);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        holder.location.setText(data1.get(position)[0]);
        holder.recipientPhone.setText(data1.get(position)[6]);
        holder.recipientName.setText((data1.get(position)[2]));
        String date = ctx1.getString(R.string.date)+" ";
        holder.date.setText(date+data1.get(position)[6]);
        String title = ctx1.getString(R.string.title)+" ";
        holder.letterTitle.setText(title+data1.get(position)[4]);
        holder.imageView.setImageResource(R.drawable.letter);

        // The listener captures this row's position; that stays valid because the list only
        // changes by rebuilding the whole fragment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(act1);
                alert.setTitle(data1.get(position)[0]);
                // The order of these entries sets the which values 0, 1 and 2 used in the switch
                // below.
                String[] versions = {ctx1.getString(R.string.view_letter),ctx1.getString(R.string.send_letter),ctx1.getString(R.string.remove)};

                alert.setItems(versions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which){

                            case 0:

                                // Same folder and name as the stored record; if the file is
                                // missing, nothing happens and no message is shown.
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"Teleprinter Letter"+File.separator+data1.get(position)[0]);

                                if(file.exists()){

                                    Intent view = new Intent(Intent.ACTION_VIEW);
                                    // The authority, package name plus ".provider", must match the
                                    // FileProvider the app declares, or getUriForFile throws.
                                    Uri path = FileProvider.getUriForFile(ctx1,ctx1.getPackageName()+".provider",file);
                                    view.setDataAndType(path, "application/pdf");

                                    // setFlags replaces all flags, so it must come before
                                    // addFlags; NEW_TASK is needed because ctx1 is not an Activity
                                    // context.
                                    view.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ctx1.startActivity(view);

                                }

                                break;

                            case 1:

                                File file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"Teleprinter Letter"+File.separator+data1.get(position)[0]);

                                if(file1.exists()){


                                    Intent send = new Intent(Intent.ACTION_SEND);
                                    send.setType("application/pdf");
                                    // The PDF goes out as a content URI in EXTRA_STREAM, readable
                                    // by the receiver through the grant flag.
                                    send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx1,ctx1.getPackageName()+".provider",file1));
                                    send.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ctx1.startActivity(send);

                                }

                                break;

                            case 2:

                                inform = new AlertDialog.Builder(act1);
                                inform.setTitle(R.string.delete_doc);
                                inform.setMessage(ctx1.getString(R.string.delete_doc_question)+data1.get(position)[0]+" ?");
                                inform.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Tray tray = new Tray(act1);
                                        // The Tray record is removed before the file is checked,
                                        // so it disappears even when the file is missing or cannot
                                        // be deleted.
                                        tray.removedata(data1.get(position)[0]);

                                        File file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"Teleprinter Letter"+File.separator+data1.get(position)[0]);
                                        if(file2.exists()) {

                                            boolean deleted = file2.delete();
                                            if(deleted){
                                                Toast.makeText(act1, R.string.document_deleted,Toast.LENGTH_SHORT).show();

                                                //refresh recycler view
                                                act1.getFragmentManager().beginTransaction().replace(R.id.framecontent,new MyLetters()).commit();
                                            }

                                        }

                                    }
                                });
                                inform.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                });

                                inform.show();

                                break;

                            default:
                                break;

                        }

                    }
                });

                alert.create().show();

            }
        });


    }

    @Override
    public int getItemCount() {
        return data1.size();
    }

    /**
     * Finds the row's views once, so binding only sets text and image.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView location,recipientName,recipientPhone,date,letterTitle;



        public MyHolder(View itemView) {
            super(itemView);

            location = itemView.findViewById(R.id.location);
            recipientName = itemView.findViewById(R.id.rname);
            recipientPhone = itemView.findViewById(R.id.rphone);
            date = itemView.findViewById(R.id.date);
            letterTitle = itemView.findViewById(R.id.lettertitle);

            imageView = itemView.findViewById(R.id.imageView8);

        }
    }
}

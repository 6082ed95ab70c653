/*
 * Lists letter templates, each a record whose index 0 is the title and index 1 the HTML body, and
 * narrows them with filter. Tapping a row previews the body in a WebView dialog. Use saves the
 * title and body to the "cupboard" preferences and opens Writeletter; Delete removes the template
 * from SamplesTray by title and rebuilds LetterTemplates.
 */
package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyOwnSamplesAdapter extends RecyclerView.Adapter<MyOwnSamplesAdapter.MyHolder>{

    /**
     * Rows currently shown; filter rebuilds this from dataCopy.
     */
    ArrayList<String[]> data1;
    /**
     * Full, unfiltered set. Both lists are new ArrayLists, so filtering never changes the caller's
     * list, though the String[] records are shared.
     */
    ArrayList<String[]> dataCopy;
    Context ctx1;
    Activity act1;
    AlertDialog.Builder inform;

    public MyOwnSamplesAdapter(Context ctx, Activity act, ArrayList<String[]> data1){
        this.data1 = new ArrayList<>(data1);
        this.dataCopy = new ArrayList<>(data1);
        this.ctx1 = ctx;
        this.act1 = act;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(ctx1);
        View myView = inflater.inflate(R.layout.samptemp,parent,false);
        return new MyHolder(myView);

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        String title = ctx1.getString(R.string.title)+" ";
        holder.title.setText(title+data1.get(position)[0]);
        // The raw HTML body is shown as plain text here; only the preview dialog renders it.
        holder.body.setText("Body: "+data1.get(position)[1]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(act1);
                alert.setTitle(data1.get(position)[0]);
                WebView webView = new WebView(act1.getBaseContext());
                // Renders the body as HTML with an empty base URL, not as plain text.
                webView.loadDataWithBaseURL("",data1.get(position)[1],"text/html","UTF-8","");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the URL here and returning true keeps link taps inside this
                        // WebView instead of handing them to another app.
                        view.loadUrl(url);
                        return true;
                    }
                });

                alert.setView(webView);
                alert.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton("Use", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences sharedPreferences = act1.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so Writeletter, opened right after, can read these values.
                        editor.putString("titleyval1",data1.get(position)[0]);
                        editor.putString("bodyval1",data1.get(position)[1]);

                        editor.apply();

                        dialog.dismiss();

                        //fragment transition to write letter

                        act1.getFragmentManager().beginTransaction().replace(R.id.framecontent, new Writeletter()).commit();

                    }
                });
                alert.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SamplesTray samplesTray = new SamplesTray(act1);
                        // The template is removed by its title, the same key shown in the row.
                        samplesTray.removedata(data1.get(position)[0]);

                        Toast.makeText(act1,"Template removed",Toast.LENGTH_SHORT).show();

                        //fragment transition to refresh the adapter

                        act1.getFragmentManager().beginTransaction().replace(R.id.framecontent,new LetterTemplates()).commit();

                        dialog.dismiss();

                    }
                });

                alert.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return data1.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView title, body;

        public MyHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
        }

    }

    /**
     * Example: "DEAR" becomes "dear", and only templates whose title or body contains it in any
     * case stay; an empty query shows all of dataCopy again. The query must not be null.
     */
    public void filter(String searchquery){
        data1.clear();
        if(searchquery.isEmpty()){
            data1.addAll(dataCopy);
        }else {
            searchquery = searchquery.toLowerCase();
            for (String[] data:dataCopy){
                if(data[0].toLowerCase().contains(searchquery) || data[1].toLowerCase().contains(searchquery)){
                    data1.add(data);
                }
            }
        }
        // Every row is rebound, because the filtered list can differ anywhere.
        notifyDataSetChanged();
    }
}

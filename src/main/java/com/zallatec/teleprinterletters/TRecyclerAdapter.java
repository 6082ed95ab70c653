/*
 * Shows one card per template image in a RecyclerView, each with a button labelled from the
 * matching entry of titles. Tapping either the image or the button stores that title under
 * "template" in the "cupboard" preferences, then calls Writeletter.goMakeIt to start building the
 * letter. The item count comes from templates, so titles needs at least as many entries.
 */
package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TRecyclerAdapter extends RecyclerView.Adapter<TRecyclerAdapter.MyTHolder> {
    Context ctx;
    Activity activity;
    int[] templates;
    Boolean[] logotypes;
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor saver;
    String[] titles;

    public TRecyclerAdapter(Context ctx, Activity activity, String[] titles, int[] templates,
                            Boolean[] logotypes) {
        this.ctx = ctx;
        this.activity = activity;
        this.templates = templates;
        this.logotypes = logotypes;
        this.titles = titles;
        sharedPrefs = this.ctx.getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        // One editor is created here and reused for every tap, and each tap commits it.
        saver = sharedPrefs.edit();
    }

    @NonNull
    @Override
    public MyTHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.templ, parent, false);
        return new MyTHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTHolder holder, final int position) {
        // position is captured at bind time, so each listener writes the title of the row it was
        // bound for.
        holder.sampleImage.setImageResource(templates[position]);
        holder.chooseButton.setText(titles[position]);

        holder.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saver.putString("template", titles[position]);
                // commit writes synchronously, so the choice is stored before goMakeIt runs.
                saver.commit();
                new Writeletter().goMakeIt(activity);
            }
        });

        holder.sampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saver.putString("template", titles[position]);
                saver.commit();
                // This path passes the main activity's static instance, not the activity given to
                // the constructor.
                new Writeletter().goMakeIt(MainActivity.boss);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.length;
    }

    public class MyTHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView sampleImage;
        Button chooseButton;

        public MyTHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.rectemp);
            sampleImage = itemView.findViewById(R.id.sample);
            chooseButton = itemView.findViewById(R.id.choose);
        }
    }
}

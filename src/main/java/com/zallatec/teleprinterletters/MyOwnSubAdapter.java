/*
 * Shows one row per subscription detail that Manage fetched, with title, description and price
 * text. The Get button calls subscribe on the BillingProcessor shared with Manage, using that
 * row's productId. The purchase result returns to Manage through its onActivityResult and
 * onProductPurchased.
 */
package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import java.util.List;

public class MyOwnSubAdapter extends RecyclerView.Adapter<MyOwnSubAdapter.MyHolder>{

    String[] data2;
    /**
     * Listing from Manage; may be null, in which case getItemCount reports zero rows.
     */
    List<SkuDetails> data1;
    String[] data3;
    Context ctx1;
    Activity act1;
    /**
     * Owned by Manage, which creates and releases it; this adapter only starts purchases with it.
     */
    BillingProcessor billingProcessor;

    public MyOwnSubAdapter(Context ctx, Activity act,BillingProcessor billingProcessor, List<SkuDetails> data1){

        this.data1 = data1;
        this.ctx1 = ctx;
        this.billingProcessor = billingProcessor;
        this.act1 = act;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(ctx1);
        View myView = inflater.inflate(R.layout.subs,parent,false);
        return new MyHolder(myView);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        holder.subtitle.setText(data1.get(position).title);
        holder.subDescription.setText(data1.get(position).description);
        holder.subCost.setText(data1.get(position).priceText);
        holder.getButton.setText(ctx1.getString(R.string.get));

        holder.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // subscribe needs an Activity to launch the Play purchase screen, which is why
                // act1 is passed in alongside ctx1.
                billingProcessor.subscribe(act1,data1.get(position).productId);

            }
        });

    }

    @Override
    public int getItemCount() {
        if(data1!=null){
            return data1.size();
        }
        return 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView subtitle, subDescription, subCost;
        Button getButton;


        public MyHolder(View itemView) {
            super(itemView);

            subtitle = itemView.findViewById(R.id.subtitle);
            subDescription = itemView.findViewById(R.id.subdesc);
            subCost = itemView.findViewById(R.id.subcost);

            getButton = itemView.findViewById(R.id.get);


        }
    }
}

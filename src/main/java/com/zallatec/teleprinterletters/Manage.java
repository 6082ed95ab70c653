/*
 * Shows the subscription plans and handles buying one. onCreateView creates a BillingProcessor
 * with this fragment as its handler and shows a progress bar. When the library calls
 * onBillingInitialized, the listing details for the four product ids are fetched and handed to
 * MyOwnSubAdapter, whose buttons start the purchase. The Play result comes back through
 * onActivityResult into the processor, which then calls onProductPurchased; that records the
 * payment in MainActivity and recreates the activity. The processor is released in onDestroy.
 */
package com.zallatec.teleprinterletters;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class Manage extends Fragment implements BillingProcessor.IBillingHandler {

    View myView;
    /**
     * Created in onCreateView, shared with MyOwnSubAdapter for subscribe calls, and released in
     * onDestroy.
     */
    BillingProcessor billingProcessor;
    /**
     * Product ids whose listing details are requested once billing is initialized; the adapter
     * shows one row per returned detail.
     */
    ArrayList<String> skuids;
    MyOwnSubAdapter subAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Listing returned by getSubscriptionListingDetails; MyOwnSubAdapter counts a null list as
     * zero rows.
     */
    List<SkuDetails> skudetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.manage, container, false);

        //setting action bar title
        ((MainActivity)getActivity()).setActionBarTitle(MainActivity.boss.getString(R.string.pricing));

        //getting reference to the recycler view
        recyclerView = myView.findViewById(R.id.recview);

        //setting reference to the progress bar
        progressBar = myView.findViewById(R.id.progressBar);

        //specifying product ids to help in fetching product details from google play server
        skuids = new ArrayList<>();
        skuids.add("teleprinter_letters_monthly");
        skuids.add("teleprinter_letters_quarterly");
        skuids.add("teleprinter_letters_biannual");
        skuids.add("teleprinter_letters_yearly");

        //object for managing billing sequences
        billingProcessor = new BillingProcessor(getActivity().getBaseContext(),"YOUR_PLAY_LICENSE_KEY",this);


        //making the recycler view invisible with the progress bar visible
        setWaitScreen(true);


        return myView;
    }
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        Toast.makeText(getActivity().getBaseContext(),"Your purchase was successful",Toast.LENGTH_SHORT).show();
        billingProcessor.getPurchaseTransactionDetails(productId);

        // Passes the purchase's response data and signature to MainActivity.setPayment.
        MainActivity.setPayment(details.purchaseInfo.responseData.toString(),details.purchaseInfo.signature);

        PurchaseData purchaseData = details.purchaseInfo.purchaseData;
        String signature = details.purchaseInfo.signature;

        FloatingActionButton write = myView.getRootView().findViewById(R.id.fab);
        ((MainActivity)getActivity()).recreate();

        SharedPreferences sharedPreferences = getActivity().getBaseContext().getSharedPreferences("cupboard",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.apply();

    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    @Override
    public void onBillingInitialized() {


       try {
           if (billingProcessor != null) {
            //removing the progress bar
               setWaitScreen(false);
                //getting subscription details from google play through a list
               skudetails = billingProcessor.getSubscriptionListingDetails(skuids);

               //initializing the adapter and attaching it to the recycler view
               subAdapter = new MyOwnSubAdapter(getActivity().getBaseContext(), getActivity(), billingProcessor, skudetails);
               recyclerView.setAdapter(subAdapter);
               recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
             }
         }catch (Exception e){Log.e("Error","Something went wrong with onBillingInitialized");}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow; any other
        // result goes to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainActivity)getActivity()).checksubformanage();
    }

    @Override
    public void onDestroy() {

        // Guarded because the processor is only assigned in onCreateView.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }
    /**
     * true hides the list (GONE, so it takes no space) and shows the progress bar; false does the
     * reverse.
     */
    private void setWaitScreen(boolean isWaiting) {
        recyclerView.setVisibility(isWaiting ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
    }
}

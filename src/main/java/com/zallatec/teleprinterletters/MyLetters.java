/*
 * Builds the saved-letters screen. onCreateView reads the Tray records once, shows a toast when
 * there are none, and binds them to MyOwnAdapter. The floating action button is hidden while this
 * screen is paused and shown again when it resumes.
 */
package com.zallatec.teleprinterletters;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the letters stored in Tray. The reversed layout puts the last record from getAll at the
 * top.
 */
public class MyLetters extends Fragment {

    String val;
    RecyclerView recyclerView;

    MyOwnAdapter ad;

    int index=0;
    SharedPreferences sharedPreferences;
    String[] location,filename;
    int[] img;
    String length;
    SharedPreferences.Editor editor;
    ArrayList<String[]> letters;
    Tray tray;
    private Parcelable recyclerviewstate;
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.my_letters,container,false);

        //setting action bar title
        ((MainActivity)getActivity()).setActionBarTitle(MainActivity.boss.getString(R.string.my_letters));


        tray = new Tray(getActivity().getBaseContext());
        // Read only here, so a changed Tray shows up only when a new MyLetters replaces this one,
        // as MyOwnAdapter does after a deletion.
        letters = tray.getAll();

        if(letters.size()==0){
            // Only a notice; an empty adapter is still attached below.
            Toast.makeText(getActivity().getBaseContext(), MainActivity.boss.getString(R.string.no_documents),Toast.LENGTH_LONG).show();
        }

        //getting reference to the recycler view
        recyclerView = myView.findViewById(R.id.recycler);

        //instantiate the adapter
        ad = new MyOwnAdapter(getActivity().getBaseContext(),getActivity(),letters,location,img);

        recyclerView.setAdapter(ad);

        //layout manager to reverse the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        // With reverse layout on, stackFromEnd true anchors the items at the top, so a short list
        // starts at the top with the last record first.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);


        return myView;
    }

    @Override
    public void onPause() {

        ((MainActivity)getActivity()).fabHide();

        super.onPause();
    }

    @Override
    public void onResume() {

        ((MainActivity)getActivity()).fabShow();
        super.onResume();
    }
}

/*
 * Fragment that inflates the writeletter layout and keeps references to its seven letter-text
 * fields. It reads, saves and sends nothing, so the fields show only whatever the layout itself
 * provides.
 */
package com.zallatec.teleprinterletters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class Write extends Fragment {

    View myView;
    /**
     * Assigned in onCreateView and null until it runs.
     */
    EditText salut,titley,body,finish,datey,recname,recadd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.writeletter, container, false);
        datey = myView.findViewById(R.id.date);
        recname = myView.findViewById(R.id.recname);
        recadd = myView.findViewById(R.id.recadd);
        salut = myView.findViewById(R.id.salut);
        titley = myView.findViewById(R.id.title);
        body = myView.findViewById(R.id.body);
        finish = myView.findViewById(R.id.finish);

        return myView;
    }
}

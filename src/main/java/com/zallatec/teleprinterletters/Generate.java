package com.zallatec.teleprinterletters;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the letter server's templates; choosing one has the server make the PDF (goMakeIt).
 */
public class Generate extends Fragment {
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.my_letters, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.templates));

        String[] titles = {"SIMPLE", "LETTERHEAD", "GREEN", "FABULOUS"};
        int[] samples = {R.drawable.sample_simple, R.drawable.sample_letterhead, R.drawable.sample_green,
                R.drawable.sample_fabulous};
        RecyclerView recyclerView = myView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        recyclerView.setAdapter(new TRecyclerAdapter(getActivity().getBaseContext(), getActivity(), titles, samples,
                null));
        return myView;
    }
}

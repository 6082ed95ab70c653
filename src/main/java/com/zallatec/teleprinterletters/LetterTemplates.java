package com.zallatec.teleprinterletters;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the saved letter templates from SamplesTray; the search field filters them as it is typed.
 */
public class LetterTemplates extends Fragment {
    View myView;
    MyOwnSamplesAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.letter_templates, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.letter_templates));

        adapter = new MyOwnSamplesAdapter(getActivity().getBaseContext(), getActivity(),
                new SamplesTray(getActivity().getBaseContext()).getAll());
        RecyclerView recyclerView = myView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        recyclerView.setAdapter(adapter);

        EditText search = myView.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return myView;
    }
}

/*
 * Builds the pricing screen from its layout and sets the action bar title through the host
 * MainActivity. It wires two taps: the powered-by text opens an external store page in whatever
 * app handles ACTION_VIEW, and the subscribe button replaces the main content frame with Manage.
 * The subscribe button and its notice are made visible only on Lollipop or newer.
 */
package com.zallatec.teleprinterletters;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class Pricing extends Fragment {
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.pricing, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(MainActivity.boss.getString(R.string.pricing));
        TextView powered = myView.findViewById(R.id.zallatec);
        TextView subnotice = myView.findViewById(R.id.subnotice);
        Button sub= myView.findViewById(R.id.sub);
        powered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.teleprinterreceipt")));
            }
        });
        // Below Lollipop these two views keep whatever visibility the layout gives them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            sub.setVisibility(View.VISIBLE);
            subnotice.setVisibility(View.VISIBLE);
        }
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.boss.getFragmentManager().beginTransaction().replace(R.id.framecontent,
                        new Manage()).commit();
            }
        });
        return myView;
    }
}

/*
 * Builds one pager page for super likes. It inflates viewpagerchildlayout and fills the title,
 * subtitle and icon with fixed super-like text and the super-like drawable, then returns the
 * inflated view even if a fill fails.
 */
package com.TELLAVIA.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

public class SuperLikeFragnment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.viewpagerchildlayout, null);
        TextView messageTextView = (TextView) v.findViewById(R.id.maintext);
        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        ImageView imageicon = (ImageView) v.findViewById(R.id.imageicon);

        // Each view is filled in its own try, so a view missing from the layout, where
        // findViewById gives null, skips only that one step.
        try{
            messageTextView.setText("Send More Super Likes");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            subtitle.setText("Let them know you're interested");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            imageicon.setBackgroundResource(R.drawable.inapp_superlike_icon);
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

}

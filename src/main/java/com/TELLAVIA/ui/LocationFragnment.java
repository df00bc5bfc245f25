/*
 * Shows one fixed promo page about changing location. It inflates its layout and sets a title, a
 * subtitle and an icon, with no arguments or state.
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

public class LocationFragnment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.viewpagerchildlayoutlocation, null);
        TextView messageTextView = (TextView) v.findViewById(R.id.maintext);
        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        ImageView imageicon = (ImageView) v.findViewById(R.id.imageicon);

        // Each set is wrapped on its own. A view missing from the layout leaves only that part
        // blank, and the others are still set.
        try {
            messageTextView.setText("Change Your Location");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subtitle.setText("Match around the world");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imageicon.setBackgroundResource(R.drawable.inapp_location_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;


    }
}

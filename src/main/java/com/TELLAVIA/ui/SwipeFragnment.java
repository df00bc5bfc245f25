/*
 * Builds one pager page for rewinding a swipe. It inflates swipeviewpagerchildlayout, sets a fixed
 * title and subtitle, and sets the swipe icon drawable as the background, then returns the view
 * even if a fill fails.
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

public class SwipeFragnment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.swipeviewpagerchildlayout, null);
        TextView messageTextView = (TextView) v.findViewById(R.id.maintext);
        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        ImageView imageicon = (ImageView) v.findViewById(R.id.imageicon);

        // Separate try blocks keep one failed fill, such as a null view when an id is absent from
        // this layout, from stopping the others.
        try{
            messageTextView.setText("Rewind Your Last Swipe");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            subtitle.setText("Go back and swipe again");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            imageicon.setBackgroundResource(R.drawable.inapp_swipe_icon);
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

}

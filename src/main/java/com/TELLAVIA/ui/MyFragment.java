/*
 * Builds one page of a three-page pager from a position stored in the fragment's arguments.
 * newInstance puts the position into a one-entry Bundle under EXTRA_MESSAGE. onCreateView fills
 * the three parallel lists, reads the position back, inflates viewpagerchildlayout and puts that
 * page's title, subtitle and icon into it. Each of the three setters sits in its own try block. An
 * out-of-range position such as 3 throws IndexOutOfBoundsException in each, prints the stack trace
 * and leaves that view as inflated, and the view is still returned.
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

import java.util.ArrayList;

public class MyFragment extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * The title, desc and images lists are parallel: the same index picks one page's title,
     * description and icon.
     */
    ArrayList<String> title = new ArrayList<>();
    ArrayList<String> desc = new ArrayList<>();
    ArrayList<Integer> images = new ArrayList<>();

    //This method returns the fragment for the every position in the View Pager
    public static final MyFragment newInstance(int position) {
        MyFragment f = new MyFragment();
        Bundle bdl = new Bundle(1);
        bdl.putInt(EXTRA_MESSAGE, position);
        f.setArguments(bdl);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The lists are filled on every onCreateView call. A second call appends another copy, but
        // positions 0 to 2 still pick the same entries.
        title.add("Send More Super Likes");
        title.add("Rewind Your Last Swipe");
        title.add("Change Your Location");

        desc.add("Let them know you're interested");
        desc.add("Go back and swipe again");
        desc.add("Match around the world");

        images.add(R.drawable.inapp_superlike_icon);
        images.add(R.drawable.inapp_swipe_icon);
        images.add(R.drawable.inapp_location_icon);


        // getArguments() is null unless newInstance set the Bundle, so the fragment has to be
        // created through newInstance.
        int  position = getArguments().getInt(EXTRA_MESSAGE);


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.viewpagerchildlayout, container, false);
        TextView messageTextView = (TextView) v.findViewById(R.id.maintext);

        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        ImageView imageicon = (ImageView) v.findViewById(R.id.imageicon);

        //set the text for the text view

        try{
            messageTextView.setText(title.get(position));
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            subtitle.setText(desc.get(position));
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            imageicon.setBackgroundResource(images.get(position));
        }catch(Exception e){
            e.printStackTrace();
        }


        return v;
    }

}

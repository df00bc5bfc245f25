/*
 * Shows one of three title, description and icon pages, like MyFragment. Here the page index is
 * read once in onCreate and kept in pageIndex for onCreateView. newInstance1 stores the index in a
 * one-entry Bundle under EXTRA_MESSAGE. Since onCreate runs before onCreateView, pageIndex is
 * already set when the views are filled. title, desc and Image are parallel lists, so one index
 * picks a matching title, description and drawable.
 */
package com.TELLAVIA.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import java.util.ArrayList;

public class MyFragmentsetting extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Holds 0 only until onCreate replaces it with the value passed to newInstance1.
     */
    int  pageIndex = 0;
    ArrayList<String> title = new ArrayList<>();
    ArrayList<String> desc = new ArrayList<>();
    ArrayList<Integer> Image = new ArrayList<>();

    /**
     * getArguments() is null unless newInstance1 set the Bundle, so this fragment must be created
     * through it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Read the page position from the arguments

           pageIndex = getArguments().getInt(EXTRA_MESSAGE);
    }

    //This method returns the fragment for the every position in the View Pager
    public static final MyFragmentsetting newInstance1(int message) {
        MyFragmentsetting f = new MyFragmentsetting();
        Bundle bdl = new Bundle(1);
        bdl.putInt(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Filled on each onCreateView call. A repeated call appends another copy, but indices 0 to
        // 2 still select the same entries.
        title.add("Send More Super Likes");
        title.add("Rewind Your Last Swipe");
        title.add("Change Your Location");

        desc.add("Let them know you're interested");
        desc.add("Go back and swipe again");
        desc.add("Match around the world");

        Image.add(R.drawable.inapp_superlike_icon);
        Image.add(R.drawable.inapp_swipe_icon);
        Image.add(R.drawable.inapp_location_icon);


        View v = inflater.inflate(R.layout.viewpagerchildlayout, container, false);
        TextView messageTextView = (TextView) v.findViewById(R.id.maintext);

        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        ImageView imageicon = (ImageView) v.findViewById(R.id.imageicon);

        //set the text for the text view

        try{
            // With pageIndex 3 or more, get throws IndexOutOfBoundsException. Each try block
            // catches its own, so the failing views keep their layout contents and the view is
            // still returned.
            messageTextView.setText(title.get(pageIndex));
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            subtitle.setText(desc.get(pageIndex));
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            imageicon.setBackgroundResource(Image.get(pageIndex));
        }catch(Exception e){
            e.printStackTrace();
        }

        return v;
    }
}

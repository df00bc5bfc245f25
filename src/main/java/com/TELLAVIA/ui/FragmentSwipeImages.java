/*
 * Shows one page of a swipeable promo: fixed title and subtitle texts above an image whose
 * drawable resource id comes in through the fragment's arguments.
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

public class FragmentSwipeImages extends Fragment {
    public int imageId;

    /**
     * Create this fragment with this factory, not the constructor. It stores the id under
     * "imageid" in the arguments, which Android keeps when it recreates the fragment. Without
     * arguments, getArguments() returns null and onCreate throws.
     */
    public static FragmentSwipeImages getInstance(int imageId)
    {
        FragmentSwipeImages swipeImages = new FragmentSwipeImages();
        Bundle bundle =new Bundle();
        bundle.putInt("imageid",imageId);
        swipeImages.setArguments(bundle);
        return swipeImages;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageId= getArguments().getInt("imageid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.viewpagerchildlayout,null);
        TextView messageTextView =  (TextView)v.findViewById(R.id.maintext);
        TextView subtitle =  (TextView)v.findViewById(R.id.subtitle);
        ImageView imageicon =(ImageView)v.findViewById(R.id.imageicon);

        try {
            messageTextView.setText("Send More Super Likes");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            subtitle.setText("Let them know you're interested");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // imageId is applied as a background resource, so it must be a drawable id.
            imageicon.setBackgroundResource(imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}

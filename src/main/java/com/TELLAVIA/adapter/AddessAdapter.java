/*
 * Binds recent-location records into rows showing a short name and a formatted address. A tap
 * writes the chosen place into the app preference file under keys built from the signed-in user's
 * uid, sends it through Constant.saveUserLocation, and finishes the host, so the context has to be
 * an Activity.
 */
package com.TELLAVIA.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukRecentLocations;
import com.TELLAVIA.utils.Constant;

import java.util.List;

/**
 * Recent locations; the row at checkedPosition shows the check mark. Tapping a row makes it the
 * current location and closes the host activity.
 */
public class AddessAdapter extends BaseAdapter {
    private List<ShukRecentLocations> data;
    Context context;
    ViewHolder viewHolder;
    /**
     * Fixed at construction, and nothing here changes it, so the check mark stays on that row
     * until a new adapter is built.
     */
    int checkedPosition;
    /**
     * The same preference file, named by Constant.prefranceName, that the splash writes
     * coordinates into.
     */
    SharedPreferences sharedPreferences;

    public AddessAdapter(List<ShukRecentLocations> data, Context context,int checkedPosition) {
        this.data = data;
        this.context = context;
        this.checkedPosition = checkedPosition;
        sharedPreferences = context.getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public List<ShukRecentLocations> getCurrentList() {
        return data;
    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_addesslist, parent, false);

            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            viewHolder.countryname.setText(data.get(position).getShortName());
        }catch (Exception E){
                 E.getStackTrace();
            }
        try {
        viewHolder.desc.setText(data.get(position).getFormattedAddress());
        }catch (Exception E){
            E.getStackTrace();
        }
        // Visibility is set in both branches because a recycled row keeps whatever state it had
        // before.
        if (checkedPosition == position){
            viewHolder.checkec.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkec.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // Four entries are written: uid + "isprimary" becomes false; the uid alone
                    // gets "lat,lng", for example [43.6, -79.4] becomes "43.6,-79.4"; and the uid
                    // plus "getFormattedAddress" and "getShortName" keep the two labels.
                    edit.putBoolean(Constant.getCurrentUser().getUid() + "isprimary", false);
                    edit.putString(Constant.getCurrentUser().getUid(), String.valueOf(data.get(position).getL().get(0)) + "," + String.valueOf(data.get(position).getL().get(1)));
                    edit.putString(Constant.getCurrentUser().getUid() + "getFormattedAddress", data.get(position).getFormattedAddress());
                    edit.putString(Constant.getCurrentUser().getUid() + "getShortName", data.get(position).getShortName());
                    // commit writes synchronously, so the local choice is stored before the remote
                    // save is tried.
                    edit.commit();
                    // The save has its own catch, so a failed upload still closes the screen.
                    // Entry 0 of getL goes in the latitude slot and entry 1 in the longitude slot,
                    // matching how the splash calls it.
                    try {
                        Constant.saveUserLocation(Constant.getFirebaseAuth().getCurrentUser(),data.get(position).getL().get(0),data.get(position).getL().get(1),context,sharedPreferences);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ((Activity)context).finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public final View rootView;
        public final TextView countryname;
        public final TextView desc;
        public final ImageView checkec;

        private ViewHolder(View rootView, TextView countryname,TextView desc,ImageView checkec) {
            this.rootView = rootView;
            this.countryname = countryname;
            this.desc = desc;
            this.checkec = checkec;
        }

        public static ViewHolder create(View v) {
            TextView countryname = (TextView) v.findViewById(R.id.countryname);
            TextView desc = (TextView) v.findViewById(R.id.desc);
            ImageView checkec = (ImageView) v.findViewById(R.id.checkec);
            return new ViewHolder(v, countryname,desc,checkec);
        }
    }
}

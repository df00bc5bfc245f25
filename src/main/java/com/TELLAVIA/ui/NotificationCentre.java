/*
 * Shows the signed-in user's notifications from the shared static list
 * SingleTonClass.shukNotifications, which other code can also fill. The list is loaded from the
 * Firebase node Constant.notificationNode under the user's uid, with a one-shot read. A persistent
 * value listener on the same path runs that read again on every change. A broadcast receiver for
 * Constant.notificationSent redraws from the shared list without reading Firebase. The listener
 * and receiver are attached in onCreateView and detached in onDestroyView, so each view lifetime
 * holds at most one of each.
 */
package com.TELLAVIA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.adapter.NotificationsCenterAdapter;
import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class NotificationCentre extends CustomFragment {

    ListView notificationList;
    TransparentProgressDialog progressDialog;
    NotificationsCenterAdapter adapter;
    LinearLayout nonotificationLayout;
    /**
     * Kept together with notificationListener so onDestroyView can detach exactly the listener
     * that addListner attached.
     */
    Query notificationRef;
    ValueEventListener notificationListener;
    /**
     * Redraws from whatever is already in the shared list. An existing adapter wraps that same
     * list object, so notifying it is enough; a new adapter is built only the first time.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (SingleTonClass.shukNotifications.size() > 0) {
                nonotificationLayout.setVisibility(View.GONE);
                notificationList.setVisibility(View.VISIBLE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                else {
                    adapter = new NotificationsCenterAdapter(SingleTonClass.shukNotifications, getActivity());
                    notificationList.setAdapter(adapter);
                }
            } else {
                nonotificationLayout.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notificationcentre, null);

        notificationList = (ListView) v.findViewById(R.id.notificationlist);
        nonotificationLayout = (LinearLayout) v.findViewById(R.id.nonotificationlayout);
        progressDialog = new TransparentProgressDialog(getActivity(), R.drawable.borderimg);

        // Unregistering first keeps a re-created view from registering the receiver twice; when it
        // is not registered, Android throws and the exception is ignored.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.notificationSent);
            getActivity().registerReceiver(receiver, filter);

        } catch (Exception e) {
        }
        // When offline, nothing is fetched and addListner never runs, so notificationListener
        // stays null.
        if (!Constant.isNetworkAvailable(getActivity())) {
            Constant.customAlert(getActivity(), getResources().getString(R.string.internet_chk),
                    getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            // A non-empty cached list is shown at once with no spinner or fetch; the live listener
            // is still attached below.
            if (SingleTonClass.shukNotifications != null && SingleTonClass.shukNotifications.size() > 0) {
                adapter = new NotificationsCenterAdapter(SingleTonClass.shukNotifications, getActivity());
                notificationList.setAdapter(adapter);
            } else {
                try {
                    Constant.showProgressDialog(progressDialog, getActivity());
                } catch (Exception e) {

                }
                getAllNotifications();
            }
            // Firebase delivers the current value once when a value listener is attached, so this
            // also triggers a getAllNotifications read right away.
            addListner();
        }
        return v;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // btnConversation launches fragment index 1; any other clicked view launches index 0.
        if (v.getId() == R.id.btnConversation) {
            ((MainActivity) getActivity()).launchFragment(1, null);
        } else {
            ((MainActivity) getActivity()).launchFragment(0, null);
        }

    }

    public void getAllNotifications() {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.notificationNode).child(Constant.currentUser.getUid());

        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes the shared list mirror the snapshot exactly, so a removed
                // child does not linger.
                SingleTonClass.shukNotifications.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ShukNotification notification = postSnapshot.getValue(ShukNotification.class);


                    SingleTonClass.shukNotifications.add(notification);
                }
                // Each successful read builds a fresh adapter, even when one already exists.
                if (SingleTonClass.shukNotifications.size() > 0) {
                    nonotificationLayout.setVisibility(View.GONE);
                    notificationList.setVisibility(View.VISIBLE);
                    adapter = new NotificationsCenterAdapter(SingleTonClass.shukNotifications, getActivity());
                    notificationList.setAdapter(adapter);
                } else {
                    nonotificationLayout.setVisibility(View.VISIBLE);
                    notificationList.setVisibility(View.GONE);
                }
                try {
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    // On a failed read the spinner is hidden and the empty-state layout is shown,
                    // even if cached items exist.
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }
                nonotificationLayout.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        try {
            // Matches the registration in onCreateView; the exception when it was never registered
            // is ignored.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        // Pairs with addListner in onCreateView.
        if (notificationListener != null) {
            // Null when the view was created offline, because addListner then never ran.
            notificationRef.removeEventListener(notificationListener);
        }
    }

    public void addListner() {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.notificationNode).child(Constant.currentUser.getUid());

        notificationRef = queryRef;
        // addValueEventListener returns the listener it was given, which is stored so
        // removeEventListener can later find it.
        notificationListener = queryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot is ignored; every change triggers a full single-value read of the
                // same path.
                getAllNotifications();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}

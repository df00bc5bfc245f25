/*
 * Decides whether the signed-in user is free over a time range and answers through
 * CanJoinCallback. canJoin reads the user's own event entries and keeps the ids not limited to
 * only_owner. It then starts one event query per id, and all of them update the shared fields
 * count, refusals and join. The first overlap, parse failure or cancellation reports false. True
 * is reported once every query has answered without one, or at once when no id needs checking.
 */
package com.TELLAVIA.utils;

import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class CanJoinUser {
    /**
     * Shared by all pending queries of one canJoin call and reset at its start; count tracks
     * answered queries, refusals tracks overlaps found and events left unchecked.
     */
    int count = 0;
    int refusals = 0;
    boolean join = true;
    /**
     * Returns before any answer arrives. Both ends of the requested range are inclusive in the
     * overlap test.
     */
    public void canJoin(String userId, final long startTime, final long endTime, final CanJoinCallback joinCallback) {

        count = 0;
        final ArrayList<ShukhUserEvent> myEventList = new ArrayList<>();
        final ArrayList<ShukEvent> myEventListFilterd = new ArrayList<>();
        final ArrayList<String> eventIds = new ArrayList<>();
        refusals = 0;
        join = true;
        try{
            // Reads the entries stored under the current user's uid in the user-events node, once,
            // without staying subscribed.
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userEventsNode).
                    child(Constant.getCurrentUser().getUid());

            myEventList.clear();

            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ShukhUserEvent shukhUserEvent = postSnapshot.getValue(ShukhUserEvent.class);
                        myEventList.add(shukhUserEvent);
                    }
                    // Reversing changes only the order in which event queries are issued; the
                    // answer still waits on every query or on the first refusal.
                    Collections.reverse(myEventList);

                    eventIds.clear();
                    for(int idx= 0; idx < myEventList.size(); idx++){
                        // Events with privilege only_owner are left out of the conflict check.
                        if(myEventList.get(idx).getPrivilege() != Constant.only_owner) {
                            eventIds.add(myEventList.get(idx).getEventId());
                        }
                    }
                    // With no ids, as when the node is empty or every entry is only_owner, nothing
                    // can overlap and true is reported at once.
                    if(eventIds.size()>0) {
                        for (int idx = 0; idx < eventIds.size(); idx++) {
                            // Finds events whose uid child equals this id. Zero, one or several
                            // may match, and each match is tested.
                            Query queryRef = Constant
                                    .getFirebaseDatabaseInstance()
                                    .child(Constant.eventNode)
                                    .orderByChild("uid")
                                    .equalTo(eventIds.get(idx));

                            myEventListFilterd.clear();

                            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Counted before parsing, so an answer that throws still
                                    // counts toward the total that the final check compares with.
                                    count++;
                                    try {
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                            ShukEvent shukEvent = postSnapshot.getValue(ShukEvent.class);

                                            // The event's time range overlaps the requested one
                                            if (!(shukEvent.getScheduledTime() > endTime || shukEvent.getEndTime() < startTime)) {
                                                // Example: for a request of 100 to 200, an event
                                                // from 50 to 100 overlaps because its end equals
                                                // startTime. An event from 201 to 300 does not,
                                                // since 201 is greater than 200.
                                                join = false;
                                                refusals++;
                                                // Only the first overlap across all queries reports
                                                // false; later ones just raise refusals.
                                                if (refusals == 1) {
                                                    joinCallback.done(null,false);
                                                    break;
                                                }

                                            }else {
                                                // join is set back to true only while no refusal has
                                                // been seen, so after any overlap it stays false.
                                                if(refusals == 0) {
                                                    join = true;
                                                }
                                            }
                                            myEventListFilterd.add(shukEvent);
                                        }
                                        // Only the last answer makes count equal the number of
                                        // ids. With three ids, the third answer to arrive reports
                                        // true if join held. A false result was already sent by
                                        // the first refusal.
                                        if (eventIds.size() == count) {
                                            if(join) {
                                                joinCallback.done(null,join);
                                            }
                                        }

                                    } catch (Exception e) {
                                        // Counted like an overlap, so no later answer reports
                                        // again.
                                        join = false;
                                        refusals++;
                                        if (refusals == 1) {
                                            joinCallback.done(null,false);
                                        }
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // A cancelled query leaves its event unchecked, so it counts
                                    // like an overlap: the first one reports its error with false.
                                    count++;
                                    join = false;
                                    refusals++;
                                    if (refusals == 1) {
                                        joinCallback.done(databaseError,false);
                                    }
                                }
                            });
                        }
                    }
                    else{
                        joinCallback.done(null,true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // If reading the user's own entries is cancelled, no event queries start and
                    // the error is reported with false.
                    joinCallback.done(databaseError,false);
                }
            });


        }catch(Exception e){

        }

    }

    /**
     * Receives the outcome of canJoin. error is non-null only when a query was cancelled, and
     * canJoin tells whether the range is free.
     */
    public interface CanJoinCallback {
        void done(DatabaseError error,boolean canJoin);
    }

}

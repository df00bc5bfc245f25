/*
 * Reads every child of one event's node under the event-users node once and sorts the entries into
 * a male list and a female list by gender. Entries whose privilege equals Constant.only_owner are
 * skipped. getCount reports only the two list sizes, while getmaleFemaleArray hands over the lists
 * themselves. Both methods clear and refill the same two instance lists, so overlapping calls on
 * one instance share them. The callback runs later from the database listener, not before the
 * method returns.
 */
package com.TELLAVIA.utils;

import android.util.Log;

import com.TELLAVIA.firebase.ShukhEventUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class GetMale_FemaleCount {
	
	/**
	 * Refilled by each call. getmaleFemaleArray passes these same list objects to its callback, so
	 * a later call on this instance clears what an earlier caller received.
	 */
	ArrayList<String> maleArrayList= new ArrayList<String>();
	ArrayList<String> femaleArrayList = new ArrayList<String>();
	int call=0;
	boolean join=true;
	public void getCount(String EventId,final getmaleCount callback)
	{
		call=0;
		join=true;
		try
		{
			
			// If building the query throws, the exception is dropped and the callback is never
			// called.
			final Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventUsersNode).child(EventId);

			maleArrayList.clear();
			femaleArrayList.clear();
			queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {

					for (DataSnapshot postSnapshot : snapshot.getChildren()) {
						ShukhEventUser eventUser = postSnapshot.getValue(ShukhEventUser.class);
						
						// An entry whose gender is neither Constant.male nor Constant.female goes
						// into neither list.
						if(eventUser.getPrivilege()!=Constant.only_owner)
						{
							if(eventUser.getGender()==Constant.male)
							{
								// Only the list sizes are reported here, so the event id stands in
								// as a placeholder entry.
								maleArrayList.add(eventUser.getEventId());
							}
							else if (eventUser.getGender()==Constant.female)
							{
								femaleArrayList.add(eventUser.getEventId());
							}
						}
					}
					// Example: three children, one of them only_owner, one male and one female,
					// give done(null, 1, 1).
					callback.done(null,maleArrayList.size(),femaleArrayList.size());
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					// The lists were cleared when this call started, so the counts here are
					// normally 0 and 0.
					callback.done(databaseError,maleArrayList.size(),femaleArrayList.size());
				}
			});
		}
		catch (Exception e) {
		}

	}
	
	public void getmaleFemaleArray(String EventId,final getmaleCountArray callback)
	{
		call=0;
		join=true;
		try
		{

			final Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventUsersNode).child(EventId);

			maleArrayList.clear();
			femaleArrayList.clear();
			queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {

					for (DataSnapshot postSnapshot : snapshot.getChildren()) {
						ShukhEventUser eventUser = postSnapshot.getValue(ShukhEventUser.class);
						
						if(eventUser.getPrivilege()!=Constant.only_owner)
						{
							if(eventUser.getGender()==Constant.male)
							{
								maleArrayList.add(eventUser.getUserId());
							}
							else if (eventUser.getGender()==Constant.female)
							{
								femaleArrayList.add(eventUser.getUserId());
							}
						}
					}
					callback.done(null, maleArrayList, femaleArrayList);
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					callback.done(databaseError, maleArrayList, femaleArrayList);
				}
			});
		}
		catch (Exception E) {
			// Logged with an empty tag. The callback is not called on this path.
			Log.e("", E.getMessage()+"");
		}

	}
	
	public interface getmaleCountArray
	{
		/**
		 * Receives the user ids of the male and female members, or the error and the lists as they
		 * stand when the read is cancelled.
		 */
		public void done(DatabaseError error,ArrayList<String> maleArrayList,ArrayList<String> femaleArrayList);
	}
	
	public interface getmaleCount
	{
		/**
		 * Receives the two counts, with a null error on success.
		 */
		public void done(DatabaseError error,int male,int female);
	}
}

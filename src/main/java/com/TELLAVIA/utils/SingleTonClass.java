/*
 * Keeps the signed-in user's friends and notifications in static lists, fed from Firebase Realtime
 * Database and from a local NotificationTable. CallFirstTime is the entry point: it clears both
 * lists, detaches the old friend listener and takes a fresh friend reference. It then loads
 * friends cached in the local table and attaches one-shot and child listeners for notifications
 * and friends before starting chat listening. Changes are announced by broadcasts with the
 * Constant.friendNotification and Constant.notificationSent actions. Friends are deduplicated by
 * uid without regard to case, entries whose friend id is the current user's own uid are skipped,
 * and chat ids collect in Constant.chatSIngleton.chatIds. All state is static and shared by every
 * caller.
 */
package com.TELLAVIA.utils;

import android.content.Intent;
import android.database.Cursor;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.dataBase.NotificationTable;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukNotification;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SingleTonClass {

	/**
	 * Kept in insertion order. The indices returned by chkpos point into this list.
	 */
	public static ArrayList<ShukFriend> friendArrayList = new ArrayList<ShukFriend>();
	public static DatabaseReference friendReference = null;
	/**
	 * A listener with empty callbacks, created at the end of getAllFriends. getFriendReference
	 * removes this one from the old reference, not friendListener.
	 */
	static ChildEventListener emptyFriendListener;
	static ChildEventListener friendListener;
	/**
	 * Set when the class loads. It is null if no user is current at that moment, and CallFirstTime
	 * replaces it.
	 */
	static DatabaseReference	databaseReference = getFriendReference();
	static ChildEventListener notificationListener;


	
	public static ArrayList<ShukNotification> shukNotifications = new ArrayList<ShukNotification>();
	public static DatabaseReference NotificationRefrance=null;
	public static DatabaseReference matchRefrance=null;
	
	
	/**
	 * Loads a one-time snapshot, then adds a child listener. The next call's getNotificationRef
	 * detaches it first.
	 */
	public static void getAllNotifications()
	{
		 try {
			 DatabaseReference databaseReference  = getNotificationRef();

				 databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							
							// A node with no children gives a snapshot that does not exist, and
							// the list is then left as it is.
							if(dataSnapshot.exists())
							{
								shukNotifications.clear();
								{
									for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
										ShukNotification notification = postSnapshot.getValue(ShukNotification.class);
										
										// A notification is added only if indexOf does not find it
										// and no entry with the same uid, compared without case,
										// is already listed.
										if(shukNotifications.indexOf(notification)<0)
										{
											if(!chkNotification(notification.getUid()))
											{
												shukNotifications.add(notification);
											}
										}
									}
								}
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {

						}
					});
				 
				 // Firebase also calls onChildAdded for each child already present, so the uid
				 // check keeps the one-shot load and this listener from adding the same entry
				 // twice.
				 notificationListener = databaseReference.addChildEventListener(new ChildEventListener() {
					@Override
					public void onChildAdded(DataSnapshot dataSnapshot, String s) {
						if(dataSnapshot.exists())
						{
							ShukNotification notification = dataSnapshot.getValue(ShukNotification.class);
							int pos=shukNotifications.indexOf(notification);
							if(pos<0)
							{
								if(!chkNotification(notification.getUid()))
								{
									shukNotifications.add(notification);
								}
								
								// The broadcast is sent whenever indexOf misses, even if the uid
								// check kept the notification out of the list.
								sendNotification();
							}
						}
					}

					@Override
					public void onChildChanged(DataSnapshot dataSnapshot, String s) {

					}

					@Override
					public void onChildRemoved(DataSnapshot dataSnapshot) {
						if(dataSnapshot.exists())
						{
							ShukNotification notification = dataSnapshot.getValue(ShukNotification.class);
							try {
								
								// If the notification is not in the list, indexOf gives -1,
								// remove(-1) throws, and the catch swallows it, so no broadcast is
								// sent.
								final int pos=shukNotifications.indexOf(notification);
									shukNotifications.remove(pos);
									sendNotification();
							} catch (Exception E) {
							}

						}
					}

					@Override
					public void onChildMoved(DataSnapshot dataSnapshot, String s) {

					}

					@Override
					public void onCancelled(DatabaseError databaseError) {

					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always builds a fresh reference under the notification node, first detaching
	 * `notificationListener` from the previous one. Constant.currentUser must be non-null here.
	 */
	public static DatabaseReference getNotificationRef()
	{
		if(NotificationRefrance!=null)
		{
			try {
				NotificationRefrance.removeEventListener(notificationListener);
			} catch (Exception E) {
			}
			NotificationRefrance=null;
		}
		NotificationRefrance=	Constant.getFirebaseDatabaseInstance().child(Constant.notificationNode).child(Constant.currentUser.getUid());
		return NotificationRefrance;
	}
	/**
	 * Returns null when there is no current user. Otherwise it first detaches `emptyFriendListener` from the
	 * previous reference, ignoring any exception, and then replaces the reference.
	 */
	static public DatabaseReference getFriendReference()
	{
		if(Constant.currentUser!=null)
		{
			if(friendReference!=null)
			{
			try {
				friendReference.removeEventListener(emptyFriendListener);
			} catch (Exception E) {
			}
				friendReference=null;
			}
			
			friendReference=(Constant.getFirebaseDatabaseInstance()).child(Constant.friendNode).child(Constant.currentUser.getUid());
			return friendReference;
		}
		return null;
	}
	/**
	 * Attaches a one-shot listener that rebuilds friendArrayList from a full snapshot, then a
	 * child listener that adds new friends and drops removed ones, and then creates
	 * emptyFriendListener. databaseReference must be non-null, which holds only when a user was
	 * current as the reference was taken.
	 */
	public static void getAllFriends()
	{
		

		 databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
	            @Override
	            public void onDataChange(DataSnapshot dataSnapshot) {
	            	// Clears the list, so friends loaded from the local table by
	            	// GetAllFriendFromDB are replaced by the server's set.
	            	friendArrayList.clear();
	            	int index=-1;
	                NotificationTable friendDataBaseObject = new NotificationTable(CustomActivity.context);
			        try {
			            friendDataBaseObject.open();
			        } catch (Exception e) {

			        }
			        friendDataBaseObject.close();
	                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
	                    ShukFriend friend = postSnapshot.getValue(ShukFriend.class);
	                    // The list was cleared above, so known is true only for a uid already
	                    // added earlier in this same loop.
	                    boolean known=chkuser(friend.getUid());
	                    
	                    if(!known)
	                    {
	                    	if(friend.getFriendId().equalsIgnoreCase(Constant.currentUser.getUid()))
	                    	{
	                    		continue;
	                    	}
	                    	
	                    		friendArrayList.add(friend);
	                    	
			                // Only records the chat id here. Listening starts through ChatListner
			                // below.
			                if(!Constant.chatSIngleton.chatIds.contains(friend.getChatId()))
			                {
			                	Constant.chatSIngleton.chatIds.add(friend.getChatId());
			                }
	                    	
	                    	
	                    	// Each friend is written to the local table through its own
	                    	// NotificationTable, so the next GetAllFriendFromDB finds it. Errors
	                    	// are swallowed.
	                    	try {
	                    		NotificationTable friendDataBaseObject1 = new NotificationTable(CustomActivity.context);
	                            try {
	                                friendDataBaseObject1.open();
	                            } catch (Exception e) {
	                            }
	                            friendDataBaseObject1.insertORupdateFriend(friend);
	                            friendDataBaseObject1.close();
							} catch (Exception E) {
							}
	            
	                    	// Called once per friend added in this loop, so five new friends give
	                    	// five startListening calls.
	                    	ChatListner();
	                    }
	                    else
	                    {
	                    	// Replaces the entry already listed with this later server copy.
	                    	index= chkpos(friend.getUid());
	                    	if(index>=0)
	                    	{	
	                    		try {
		                    		
		                    			SingleTonClass.friendArrayList.set(index, friend);
								} catch (Exception E) {
									E.printStackTrace();
								}
	        					
	        					
	                    		if(!Constant.chatSIngleton.chatIds.contains(friend.getChatId()))
	       		                {
	                    			
	       		                	Constant.chatSIngleton.chatIds.add(friend.getChatId());
	       		                }
	                    	}
	                    }

	                }
	            }

	            @Override
	            public void onCancelled(DatabaseError databaseError) {

	            }
	        });
		 
		 	
		 // Children that already exist also arrive here. Those the snapshot pass already added are
		 // found by chkuser and take the else branch.
		 friendListener = databaseReference.addChildEventListener(new ChildEventListener() {
		        @Override
		        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
		        	 if(dataSnapshot.exists())
		             {
		                 final ShukFriend friend = dataSnapshot.getValue(ShukFriend.class);

		                 boolean known=chkuser(friend.getUid());
		                 if(!known)
		                 {
		                 	{
		                 		if(friend.getFriendId().equalsIgnoreCase(Constant.currentUser.getUid()))
		                 		 {
		                 			 // return rather than continue, because each callback handles
		                 			 // a single child.
		                 			 return;
		                 		 }
		                 		friendArrayList.add(friend);
		                 	
			                		if(!Constant.chatSIngleton.chatIds.contains(friend.getChatId()))
			                        {
			                			Constant.chatSIngleton.chatIds.add(friend.getChatId());
			                			// Unlike the snapshot pass, this path also starts a
			                			// listener for the new chat id on its own.
			                			Constant.chatSIngleton.startListeningForChat(friend.getChatId());
			                        }
			       					     NotificationTable friendDataBaseObject;
			       					        try {
			       					        	friendDataBaseObject = new NotificationTable(CustomActivity.context);
			       					        	 try {
			       					            	friendDataBaseObject.open();
			       					        	 }
			       					        	 catch (Exception E) {
			       								E.getMessage();
			       							}
			                            friendDataBaseObject.insertORupdateFriend(friend);
			       					        try {
			       					        	friendDataBaseObject.close();
			       							} catch (Exception E) {
			       							}
			       					        } catch (Exception E) {
			       								E.getMessage();
			       					        }
			       					        
			       					        // The broadcast is sent only for a friend newly added
			       					        // to the list.
			       					        sendFriendNotification();
			                   		}	
		                 		}
		               
		                 else
		                 {
		                 	// The result is discarded, so an existing entry is not updated on this
		                 	// path.
		                 	chkpos(friend.getUid());
		                 }
		                 
		             }
		        }

		        @Override
		        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

		        }

		        @Override
		        public void onChildRemoved(DataSnapshot dataSnapshot) {

		            if(dataSnapshot.exists())
		            {
		            	 ShukFriend friend = dataSnapshot.getValue(ShukFriend.class);
		                    try {
								// Removal is by the uid's index, and the broadcast is sent only if
								// the uid was listed.
								int pos= chkpos(friend.getUid());
								if(pos>=0)
								{
									friendArrayList.remove(pos);
									sendFriendNotification();
								}
							} catch (Exception E) {
							}
		            	
		            }
		        }

		        @Override
		        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

		        }

		        @Override
		        public void onCancelled(DatabaseError databaseError) {

		        }
		    });
		 // Only created here, not attached to any reference.
		 emptyFriendListener = new ChildEventListener() {
		        @Override
		        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

		        }

		        @Override
		        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

		        }

		        @Override
		        public void onChildRemoved(DataSnapshot dataSnapshot) {
		        }

		        @Override
		        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

		        }

		        @Override
		        public void onCancelled(DatabaseError databaseError) {

		        }
		    };
		   	    
	}
	
	/**
	 * Broadcasts through CustomActivity.context, which must be set before any friend event
	 * arrives.
	 */
	public static void sendFriendNotification()
	{
		Intent intent = new Intent();
		intent.setAction(Constant.friendNotification);
		CustomActivity.context.sendBroadcast(intent);
	}

	/**
	 * Loading from the local table comes before the listeners, so the list is filled at once. The
	 * server snapshot then clears it and rebuilds it.
	 */
	public static void CallFirstTime()
	{
		try {
			friendArrayList.clear();
		} catch (Exception E) {
		}
		try {
			shukNotifications.clear();
		} catch (Exception E) {
		}
		// The previous start's friend listener goes with its reference.
		try {
			// Throws when either the reference or the listener is null, as on the first call. The
			// catch ignores it.
			databaseReference.removeEventListener(friendListener);
		} catch (Exception E) {
		}
		databaseReference = getFriendReference();
		GetAllFriendFromDB();
		getAllNotifications();
		getAllFriends();
		Constant.chatSIngleton.startListening();	
	}

	/**
	 * Builds a fresh reference under the "Match" node for Constant.currentUser, which must be
	 * non-null. The previous reference is dropped without removing any listeners.
	 */
	static public DatabaseReference getMatchRef()
	{
		if(matchRefrance!=null)
		{
			matchRefrance=null;
		}
		matchRefrance=	Constant.getFirebaseDatabaseInstance().child("Match").child(Constant.currentUser.getUid());
		return matchRefrance;
	}
	
	
	/**
	 * Broadcasts the notification-changed action through CustomActivity.context.
	 */
	public static void sendNotification()
	{
		Intent intent = new Intent();
		intent.setAction(Constant.notificationSent);
		CustomActivity.context.sendBroadcast(intent);
	}

	/**
	 * Reads friends for the FirebaseAuth user from the local table, with the columns taken by
	 * position: uid, createdAt, updatedAt, userId, friendId, name, image URL, chat id and hasChat.
	 * It does nothing when no user is signed in, and any exception ends it quietly.
	 */
	public static void GetAllFriendFromDB() {

		FirebaseAuth mAuth=Constant.getFirebaseAuth();
		FirebaseUser firebaseUser=mAuth.getCurrentUser();

		try {
			if(firebaseUser!=null)
			{
				 
				 NotificationTable friendDataBaseObject = new NotificationTable(CustomActivity.context);
		            try {
		                friendDataBaseObject.open();
		            } catch (Exception E) {
		                E.getMessage();
		            }
		          Cursor cursor=  friendDataBaseObject.getAllFriends(firebaseUser.getUid());

	            
				 while (cursor.moveToNext())
				 {
					 ShukFriend friend = new ShukFriend();
					 friend.setUid(cursor.getString(0));
					 friend.setCreatedAt(cursor.getLong(1));
					 friend.setUpdatedAt(cursor.getLong(2));
					 friend.setUserId(cursor.getString(3));
					 friend.setFriendId(cursor.getString(4));
					 friend.setFriendName(cursor.getString(5));
					 friend.setFriendImageURL(cursor.getString(6));
					 friend.setChatId(cursor.getString(7));
					 
					 // hasChat is stored as an int. Only 1 maps to true, and any other value, such
					 // as 0 or 2, maps to false.
					 int hasChat=cursor.getInt(8);
					 if(hasChat==1)
					 {
						 friend.setHasChat(true);
					 }
					 else
					 {
						 friend.setHasChat(false);
					 }
					 
					 if(!chkuser(friend.getUid()))
					 {
                  	
                  	// Skips an entry whose friend id is the current user's own uid, as the
                  	// Firebase paths do.
                  	if(friend.getFriendId().equalsIgnoreCase(Constant.currentUser.getUid()))
                  	{
                  		continue;
                  	}

              		friendArrayList.add(friend);
		                if(!Constant.chatSIngleton.chatIds.contains(friend.getChatId()))
		                {
		                	Constant.chatSIngleton.chatIds.add(friend.getChatId());
		                }
					 }
				 }
			
				 cursor.close();
		          friendDataBaseObject.close();
		            try {
		        		friendDataBaseObject.close();
					} catch (Exception E) {
					}
			}
			}
			catch (Exception E) 
			{
			}

		}
	
	
	
	/**
	 * A linear scan comparing uids without case, so "AbC" matches "abc".
	 */
	public static boolean chkuser(String userID) 
	{

		boolean found = false;
		for (int idx = 0; idx < friendArrayList.size(); idx++) {
			if (friendArrayList.get(idx).getUid().equalsIgnoreCase(userID)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Returns the index of the first friend whose uid matches without case, or -1 when none does,
	 * including for an empty list.
	 */
	public static int chkpos(String userID) 
	{
		int idx=-1;

		for (idx = 0; idx < friendArrayList.size(); idx++) 
		{
			if (friendArrayList.get(idx).getUid().equalsIgnoreCase(userID)) 
			{
			
				return idx;
			}
		}
		return -1;
	}
	
	/**
	 * Same case-insensitive uid scan as chkuser, over the notification list.
	 */
	public static boolean chkNotification(String userID) 
	{

		boolean found = false;
		for (int idx = 0; idx < shukNotifications.size(); idx++) {
			if (shukNotifications.get(idx).getUid().equalsIgnoreCase(userID)) {
				found = true;
				break;
			}
		}
		return found;
	}

	
	/**
	 * Delegates to the chat singleton, which every call restarts.
	 */
	public static void ChatListner()
	{
		Constant.chatSIngleton.startListening();
	}
}

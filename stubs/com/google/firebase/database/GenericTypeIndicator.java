// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

/**
 * Names a generic type for DataSnapshot.getValue by being subclassed, as in
 * new GenericTypeIndicator&lt;Map&lt;String, Object&gt;&gt;() {}.
 */
public abstract class GenericTypeIndicator<T> {
}

/* Part of the Firebase Realtime Database replacement (see FirebaseDatabase): a read that failed. */
package com.google.firebase.database;

public class DatabaseError {
}

/* Part of the Firebase Realtime Database replacement (see FirebaseDatabase): a read that failed. */
package com.google.firebase.database;

/**
 * Only a message, no getCode().
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

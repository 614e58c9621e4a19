/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here). It keeps no
 * accounts: an email with '@' signs in a user whose uid is the text before '@'; any other fails.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * The password is never checked, unlike Firebase; a bad email fails with
     * IllegalArgumentException, where Firebase gives FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithEmailAndPassword(final String email, String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int at = email.indexOf('@');
                if (at < 0) {
                    source.setException(new IllegalArgumentException("The email address is badly formatted."));
                } else {
                    currentUser = new FirebaseUser(email.substring(0, at), email);
                    source.setResult(new AuthResult());
                }
            }
        });
        return source.getTask();
    }
}

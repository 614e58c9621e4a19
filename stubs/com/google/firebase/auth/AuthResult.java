/* Stand-in for Firebase Authentication's result of a sign-in; the app reads nothing from it. */
package com.google.firebase.auth;

/**
 * Empty, where Firebase's offers getUser().
 */
public class AuthResult {
}

/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: the signed-in user type.
 */
package com.google.firebase.auth;

public class FirebaseUser {
}

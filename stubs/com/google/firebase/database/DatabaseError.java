/*
 * Stand-in for Firebase Realtime Database (not served here): the in-memory tree raises no errors.
 */
package com.google.firebase.database;

public class DatabaseError {
}

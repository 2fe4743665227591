/*
 * Stand-in for the Firebase Realtime Database's error; the in-memory tree reports none.
 */
package com.google.firebase.database;

public class DatabaseError {
}

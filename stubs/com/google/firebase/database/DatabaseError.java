/* Stand-in for the Firebase Realtime Database's DatabaseError; this stand-in never cancels a read. */
package com.google.firebase.database;

public class DatabaseError {
}

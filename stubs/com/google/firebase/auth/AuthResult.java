/* Stand-in for Firebase Authentication's AuthResult: the user that a sign-up or sign-in gave. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

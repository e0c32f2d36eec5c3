/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here. It keeps the
 * email and password accounts made in this process (one per Application) and answers on the main
 * thread after the call returns, as the real client does.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Application process = ActivityThread.currentApplication();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.process != ActivityThread.currentApplication()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Any email and password are accepted here, unlike Firebase, which rejects a malformed email
     * or a password shorter than six characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (uids.containsKey(email)) {
            return answer(null, "The email address is already in use by another account.");
        }
        passwords.put(email, password);
        uids.put(email, UUID.randomUUID().toString().replace("-", ""));
        return answer(email, null);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!uids.containsKey(email) || !passwords.get(email).equals(password)) {
            return answer(null, "The email address or the password is wrong.");
        }
        return answer(email, null);
    }

    private Task<AuthResult> answer(final String email, final String error) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    // Failures here are plain Exceptions, where Firebase gives
                    // FirebaseAuthException subclasses such as FirebaseAuthUserCollisionException.
                    source.setException(new Exception(error));
                    return;
                }
                final FirebaseUser user = new FirebaseUser(uids.get(email));
                currentUser = user;
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return source.getTask();
    }
}

/* Stand-in for the Firebase Realtime Database's Query: a path, perhaps ordered by a child. */
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String key) {
        // A second orderByChild replaces the first here, where Firebase throws.
        return new Query(database, path, key);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    /** Stops a listener added at this path from hearing later writes. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(new DatabaseReference(database, path), database.read(path), orderBy);
    }
}

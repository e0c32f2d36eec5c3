/* Stand-in for the Firebase Realtime Database's DatabaseReference: a path to read and write. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.path(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the value here; null removes it. */
    public Task<Void> setValue(Object value) {
        return database.write(path, Collections.singletonMap("", value));
    }

    /** Merges the values in, each at its own key or path below here. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        // Overlapping paths are not refused here, unlike Firebase; entries are written in the
        // map's order.
        return database.write(path, update);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}

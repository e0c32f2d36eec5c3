/*
 * Stand-in for the Firebase Realtime Database, a server: one tree of maps and plain values for this
 * process (one per Application). It starts with the JSON file that the system property
 * firebase.database.json names, or empty. Listeners hear values on the main thread after the call
 * returns, and again after each write at, above or below their path, until they are removed.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Application process = ActivityThread.currentApplication();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    /** Maps along a written path are copied, never changed, so a snapshot can hold a subtree. */
    private Object root;

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.json");
        if (file != null) {
            try {
                root = plain(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the database file " + file, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.process != ActivityThread.currentApplication()) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    static List<String> path(List<String> base, String more) {
        List<String> path = new ArrayList<>(base);
        for (String key : more.split("/")) {
            if (!key.isEmpty()) {
                path.add(key);
            }
        }
        return path;
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void listen(final Query query, final ValueEventListener listener, boolean once) {
        if (!once) {
            listeners.add(new Object[]{query, listener});
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        for (Iterator<Object[]> heard = listeners.iterator(); heard.hasNext(); ) {
            Object[] registered = heard.next();
            if (registered[1] == listener && ((Query) registered[0]).path.equals(path)) {
                heard.remove();
            }
        }
    }

    /** Writes each value at its path below base, tells the listeners, then completes the task. */
    Task<Void> write(List<String> base, Map<String, Object> values) {
        final List<Object[]> told = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // No key is checked here, unlike Firebase, which throws a DatabaseException for keys
            // holding '.', '#', '$', '[' or ']' and for an update whose paths overlap, such as a
            // and a/b.
            List<String> path = path(base, entry.getKey());
            root = with(root, path, 0, plain(entry.getValue()));
            for (Object[] listener : listeners) {
                List<String> heard = ((Query) listener[0]).path;
                int common = Math.min(heard.size(), path.size());
                if (heard.subList(0, common).equals(path.subList(0, common)) && !told.contains(listener)) {
                    told.add(listener);
                }
            }
        }
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                for (Object[] listener : told) {
                    if (!listeners.contains(listener)) {
                        continue; // removed since the write
                    }
                    ((ValueEventListener) listener[1]).onDataChange(((Query) listener[0]).snapshot());
                }
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(depth);
        Object child = with(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns maps, JSON and numbers into the tree's own forms; an empty map is no value. */
    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
            value = map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = plain(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Custom objects and Lists end up here and throw, while Firebase stores an object by its
        // public getters and fields and a List under the keys 0, 1 and so on.
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
    }
}

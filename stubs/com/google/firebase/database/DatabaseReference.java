/*
 * Stand-in for Firebase Realtime Database (not served here): one node of the in-memory tree.
 * setValue tells the child listeners of the parent node, on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps one node of an in-memory tree, with all references sharing a single class-wide lock;
 * unlike Firebase, setValue returns no Task and keeps a Map whole as one value instead of
 * splitting it into child nodes, and child names are not checked for characters Firebase rejects.
 */
public class DatabaseReference {

    static class Node {
        Object value;
        final Map<String, Node> children = new LinkedHashMap<>();
        final List<ChildEventListener> listeners = new ArrayList<>();
    }

    private static final AtomicLong pushCounter = new AtomicLong();

    private final Node node;
    private final Node parent;
    private final String key;

    DatabaseReference(Node node, Node parent, String key) {
        this.node = node;
        this.parent = parent;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public DatabaseReference child(String path) {
        DatabaseReference reference = this;
        synchronized (DatabaseReference.class) {
            for (String name : path.split("/")) {
                if (name.isEmpty()) {
                    continue;
                }
                Node child = reference.node.children.get(name);
                if (child == null) {
                    child = new Node();
                    reference.node.children.put(name, child);
                }
                reference = new DatabaseReference(child, reference.node, name);
            }
        }
        return reference;
    }

    /**
     * A new child under a unique key that sorts after the keys pushed before it.
     */
    public DatabaseReference push() {
        return child(String.format("-%013d%06d", System.currentTimeMillis(), pushCounter.incrementAndGet()));
    }

    public void setValue(Object value) {
        final Object stored = value instanceof Map ? new HashMap<>((Map<?, ?>) value) : value;
        final boolean added;
        final List<ChildEventListener> listeners;
        synchronized (DatabaseReference.class) {
            added = node.value == null;
            node.value = stored;
            listeners = parent == null ? new ArrayList<ChildEventListener>() : new ArrayList<>(parent.listeners);
        }
        for (final ChildEventListener listener : listeners) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DataSnapshot snapshot = new DataSnapshot(key, stored);
                    if (added) {
                        // previousChildName is always null here, while Firebase passes the key of
                        // the sibling before this child.
                        listener.onChildAdded(snapshot, null);
                    } else {
                        listener.onChildChanged(snapshot, null);
                    }
                }
            });
        }
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        final List<DataSnapshot> existing = new ArrayList<>();
        synchronized (DatabaseReference.class) {
            node.listeners.add(listener);
            for (Map.Entry<String, Node> child : node.children.entrySet()) {
                if (child.getValue().value != null) {
                    existing.add(new DataSnapshot(child.getKey(), child.getValue().value));
                }
            }
        }
        for (final DataSnapshot snapshot : existing) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onChildAdded(snapshot, null);
                }
            });
        }
        return listener;
    }
}

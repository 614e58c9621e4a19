/* Part of the Firebase Realtime Database replacement (see FirebaseDatabase): one path in the tree. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> parent) {
        this.database = database;
        path = new ArrayList<>(parent);
    }

    /**
     * No key is checked, where Firebase rejects '.', '#', '$', '[' and ']' with a
     * DatabaseException.
     */
    public DatabaseReference child(String pathString) {
        DatabaseReference child = new DatabaseReference(database, path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                child.path.add(key);
            }
        }
        return child;
    }

    /** Hands the value at this path, as it is then, to the listener on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        // onCancelled is never called; Firebase calls it when a read is refused.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), database.get(path)));
            }
        });
    }

    /** Removes this path with all below it now; the task ends once the file is written. */
    public Task<Void> removeValue() {
        synchronized (database) {
            Object parent = database.get(path.subList(0, path.size() - 1));
            if (parent instanceof Map) {
                ((Map<?, ?>) parent).remove(path.get(path.size() - 1));
            }
        }
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.save();
                    source.setResult(null);
                } catch (IOException e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}

/*
 * Small working replacement for the Firebase Realtime Database, a server that can't be had here.
 * The tree is a JSON file in the database's export layout, named by the system property
 * firebase.database.file: read once per file, then held in memory; a removal is written back.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** The database's key order: keys that are 32-bit integers first, by value, then the rest. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInteger(a), y = asInteger(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };
    private static FirebaseDatabase instance;
    private final String file;
    private final Map<String, Object> root;

    private FirebaseDatabase(String file) throws IOException, JSONException {
        this.file = file;
        // Reads the whole file at once, where Firebase fetches data from its server as it is asked
        // for.
        root = node(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
    }

    /**
     * Unlike Firebase, which connects to the project's server and keeps one object per app, this
     * reads the file named by the property at each call and makes a new instance whenever that
     * name changes.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("firebase.database.file");
        if (instance == null || !instance.file.equals(file)) {
            try {
                instance = new FirebaseDatabase(file);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Can't read the database file " + file, e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Collections.<String>emptyList()).child(path);
    }

    /** The value at that path, or null where there is nothing. */
    synchronized Object get(List<String> path) {
        Object value = root;
        for (String key : path) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    synchronized void save() throws IOException {
        Files.write(Paths.get(file), new JSONObject(root).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Long for integers, Double, String, Boolean, or a key-ordered map for a node. */
    private static Object value(Object json) throws JSONException {
        if (json instanceof JSONObject || json instanceof JSONArray) {
            return node(json);
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static Map<String, Object> node(Object json) throws JSONException {
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (json instanceof JSONArray) {
            // the export writes a node keyed 0, 1, 2, ... as an array
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                Object value = value(array.get(i));
                if (value != null) {
                    node.put(String.valueOf(i), value);
                }
            }
            return node;
        }
        JSONObject object = (JSONObject) json;
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = value(object.get(key));
            if (value != null) {
                node.put(key, value);
            }
        }
        return node;
    }
}

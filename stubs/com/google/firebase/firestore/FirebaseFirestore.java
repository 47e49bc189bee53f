// Stand-in for Cloud Firestore, which no package registry serves: an in-process database that keeps
// its documents for the life of the process. Only the members that the app calls are here.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private final Map<String, List<JsonObject>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Takes any string; Firestore rejects paths with an even segment count.
     */
    public synchronized CollectionReference collection(String path) {
        return new CollectionReference(collections.computeIfAbsent(path, p -> new ArrayList<>()));
    }
}

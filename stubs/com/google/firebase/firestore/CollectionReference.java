// Stand-in for Cloud Firestore (see FirebaseFirestore): a collection, stored as a list of documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.util.List;

public class CollectionReference extends Query {
    CollectionReference(List<JsonObject> documents) {
        super(documents);
    }

    /**
     * Stores the object's fields as a new document.
     */
    public Task<DocumentReference> add(Object data) {
        JsonObject document = GSON.toJsonTree(data).getAsJsonObject();
        synchronized (documents) {
            documents.add(document);
        }
        // Already completed, with an empty reference; Firestore's names the new document.
        return Tasks.forResult(new DocumentReference());
    }
}

// Stand-in for Cloud Firestore (see FirebaseFirestore): one document as a query read it.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

public class DocumentSnapshot {
    private final JsonObject data;

    DocumentSnapshot(JsonObject data) {
        this.data = data;
    }

    /**
     * Fills a new object of that class from the document's fields.
     */
    public <T> T toObject(Class<T> valueType) {
        // Maps with Gson by field name; Firestore annotations like @PropertyName are ignored.
        return Query.GSON.fromJson(data, valueType);
    }
}

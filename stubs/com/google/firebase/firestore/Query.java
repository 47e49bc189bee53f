// Stand-in for Cloud Firestore (see FirebaseFirestore): a query that keeps the documents whose
// fields equal the given values.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    static final Gson GSON = new Gson();
    final List<JsonObject> documents;
    private final Map<String, JsonElement> equalities = new HashMap<>();

    Query(List<JsonObject> documents) {
        this.documents = documents;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = new Query(documents);
        query.equalities.putAll(equalities);
        query.equalities.put(field, GSON.toJsonTree(value));
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matches = new ArrayList<>();
        synchronized (documents) {
            for (JsonObject document : documents) {
                // Top-level fields only; Firestore also resolves dotted paths like a.b into nested
                // fields.
                if (equalities.entrySet().stream().allMatch(e -> Objects.equals(document.get(e.getKey()), e.getValue()))) {
                    matches.add(new DocumentSnapshot(document.deepCopy()));
                }
            }
        }
        // Completed at once, unlike Firestore's asynchronous get.
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}

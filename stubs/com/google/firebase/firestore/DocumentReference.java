// Stand-in for Cloud Firestore (see FirebaseFirestore): what add() answers; the app reads nothing of it.
package com.google.firebase.firestore;

/**
 * Empty here; Firestore's reference carries an id and path.
 */
public class DocumentReference {
    DocumentReference() {
    }
}

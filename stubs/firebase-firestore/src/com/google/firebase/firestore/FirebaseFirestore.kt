// Stands in for Cloud Firestore (com.google.firebase:firebase-firestore), which is not served. No
// database is reachable from this machine, so every collection reads as empty. Only the members
// the app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String) = CollectionReference()

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor() {
    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(emptyList()))
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    override fun iterator() = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(val data: Map<String, Any>)

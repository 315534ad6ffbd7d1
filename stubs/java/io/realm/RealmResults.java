package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's io.realm.RealmResults (see Realm): the objects a query found, as a list
 * (a snapshot, not a live view).
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }
}

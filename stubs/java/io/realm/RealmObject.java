package io.realm;

/**
 * Stand-in for Realm's io.realm.RealmObject (see Realm): the base of stored model classes, with
 * deleteFromRealm.
 */
public abstract class RealmObject {

    transient Realm realm;

    public void deleteFromRealm() {
        if (realm != null) {
            realm.remove(this);
            realm = null;
        }
    }
}

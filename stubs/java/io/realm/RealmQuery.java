/*
 * Copies the objects once, whereas Realm's own findAll results stay live.
 */
package io.realm;

import java.util.List;

/**
 * Stand-in for Realm's io.realm.RealmQuery (see Realm): all objects of one class, findAll and
 * findFirst.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : realm.objects(clazz)) {
            results.add((E) object);
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<RealmObject> list = realm.objects(clazz);
        return list.isEmpty() ? null : (E) list.get(0);
    }
}

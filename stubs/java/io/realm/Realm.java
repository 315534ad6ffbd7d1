package io.realm;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's io.realm.Realm (realm-android-library needs Android native libraries and a
 * bytecode transformer, so it cannot load on a JVM). An in-memory store shared by every instance,
 * with only the members the splash calls: getDefaultInstance, executeTransaction, where and
 * createObjectFromJson.
 */
public class Realm {

    private static final Realm DEFAULT = new Realm();

    /** 每个类的对象按加入顺序保存 */
    private final Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    /** 在当前线程执行；块内抛出的异常会继续抛给调用者 */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** 用 JSON 的字段建一个对象并存入 */
    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, String json) {
        E object = JSON.parseObject(json, clazz);
        objects(clazz).add(object);
        object.realm = this;
        return object;
    }

    List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.put(clazz, list);
        }
        return list;
    }

    void remove(RealmObject object) {
        List<RealmObject> list = store.get(object.getClass());
        if (list != null) {
            list.remove(object);
        }
    }
}

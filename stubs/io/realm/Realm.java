/*
 * Stand-in for Realm's io.realm.Realm (the real library needs a device's native code): an
 * in-memory store of RealmObjects, filled with copyToRealm and read through where(...).
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    final List<RealmObject> objects = new ArrayList<>();

    public <E extends RealmObject> E copyToRealm(E object) {
        objects.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> found = new ArrayList<>();
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) found.add(clazz.cast(object));
        }
        return new RealmQuery<>(clazz, found);
    }
}

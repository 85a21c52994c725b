/*
 * Stand-in for Realm's io.realm.RealmObject (the real library runs only on a device): the base of
 * objects kept in the in-memory Realm of this folder.
 */
package io.realm;

public abstract class RealmObject {
}

/*
 * Stand-in for Realm's model marker interface.
 */
package io.realm;

public interface RealmModel {
}

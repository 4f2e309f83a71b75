/*
 * Stand-in for Realm's native shared instance; the stand-in store has none.
 */
package io.realm.internal;

public final class SharedRealm {
}

/*
 * Stand-in for Realm's native row handle; the stand-in store keeps objects, not rows.
 */
package io.realm.internal;

public interface Row {
}

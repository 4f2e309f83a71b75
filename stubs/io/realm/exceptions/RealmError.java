/*
 * Stand-in for Realm's fatal error type.
 */
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String message) {
        super(message);
    }
}

/*
 * Stand-in for Realm's handle on an async transaction.
 */
package io.realm;

public class RealmAsyncTask {
    private volatile boolean cancelled;

    public void cancel() {
        // Only stops the callbacks: a queued transaction still runs and commits, unlike Realm,
        // where cancel stops a pending one.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

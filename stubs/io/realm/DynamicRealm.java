/*
 * Stand-in for Realm's schema-less instance; only the type is used.
 */
package io.realm;

public class DynamicRealm extends BaseRealm {
}

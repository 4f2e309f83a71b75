/*
 * Stand-in for Realm's column index map: the field names of a class.
 */
package io.realm.internal;

import java.util.List;

public class ColumnInfo {
    private final List<String> fieldNames;

    public ColumnInfo(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }
}

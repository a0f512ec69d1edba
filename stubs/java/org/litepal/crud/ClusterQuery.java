/*
 * Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery), written for this project: the query that
 * DataSupport.where(...) starts.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Every matching row, in the order they were stored. */
    public <T> List<T> find(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            return Mapping.of(modelClass).query(modelClass, conditions, "id", null);
        }
    }

    /** The first matching row (lowest id), or null. */
    public <T> T findFirst(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            List<T> list = Mapping.of(modelClass).query(modelClass, conditions, "id", "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }
}

/*
 * Stand-in for LitePal 1.x (org.litepal.crud.DataSupport), written for this project: the base class
 * of the app's models, storing them in Android's SQLite through LitePal.getDatabase() (mapping
 * rules in Mapping). Conditions are {"where clause with ? placeholders", value, value, ...}; the
 * values are bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSupport {
    private static final String TAG = "DataSupport";

    /** Row id of this object; 0 until it was saved or when it was not read from the database. */
    long baseObjId;

    /**
     * Inserts this object, or updates its row if it was saved or read before; fills the id.
     * Returns false when the database refuses it.
     */
    public boolean save() {
        try {
            Mapping mapping = Mapping.of(getClass());
            long id = write(Mapping.database(getClass()), mapping);
            mapping.setId(this, id);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /** Inserts or updates the row; returns its id. */
    private long write(SQLiteDatabase db, Mapping mapping) {
        ContentValues values = mapping.values(this);
        if (baseObjId > 0) {
            db.update(mapping.table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return baseObjId;
        }
        return db.insertOrThrow(mapping.table, null, values);
    }

    /** Starts a query: conditions as described at the top. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return Mapping.of(modelClass).query(modelClass, null, "id", null);
    }

    /**
     * Saves every object in one transaction: all or none. Throws when the database refuses one;
     * the ids are filled only after the commit.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        List<T> models = new ArrayList<>(collection);
        long[] ids = new long[models.size()];
        SQLiteDatabase db = Mapping.database(models.get(0).getClass());
        db.beginTransaction();
        try {
            for (int i = 0; i < models.size(); i++) {
                T model = models.get(i);
                Mapping.database(model.getClass());
                ids[i] = ((DataSupport) model).write(db, Mapping.of(model.getClass()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        for (int i = 0; i < models.size(); i++) {
            Mapping.of(models.get(i).getClass()).setId(models.get(i), ids[i]);
        }
    }

    /** Updates the given columns of the matching rows (every row without conditions); returns their count. */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = Mapping.database(modelClass);
        return db.update(Mapping.of(modelClass).table, values, Mapping.clause(conditions), Mapping.args(conditions));
    }

    /** Deletes the matching rows (every row without conditions); returns their count. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = Mapping.database(modelClass);
        String where = Mapping.clause(conditions);
        // SQLite reports the count of a DELETE without WHERE only when given a clause.
        return db.delete(Mapping.of(modelClass).table, where != null ? where : "1", Mapping.args(conditions));
    }
}

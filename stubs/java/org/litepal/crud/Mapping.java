/*
 * Stand-in for LitePal 1.x (org.litepal), written for this project: the reflection mapping between
 * a model class and its table (an internal helper of this stand-in, used by LitePal and DataSupport).
 *
 * Table = the class's simple name. Columns = the non-static, non-transient, non-final fields of
 * the class and its superclasses below DataSupport, named as the fields: String/char -> TEXT,
 * int/long/short/byte/boolean (and boxes) -> INTEGER, float/double (and boxes) -> REAL; fields of
 * other types are not stored. Every table has "id INTEGER PRIMARY KEY AUTOINCREMENT"; a model field
 * named id (int or long) is that column, not an extra one.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Mapping {
    private static final Map<Class<?>, Mapping> MAPPINGS = new HashMap<>();
    /** Classes whose table was checked in the database opened now. */
    private static final Set<Class<?>> READY = new HashSet<>();

    final String table;
    final List<Field> columns = new ArrayList<>();
    Field idField;

    private Mapping(Class<?> modelClass) {
        table = modelClass.getSimpleName();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                if ("id".equalsIgnoreCase(f.getName())) {
                    if (idField == null && "INTEGER".equals(sqlType(f.getType()))) {
                        idField = f;
                    }
                    continue;
                }
                columns.add(f);
            }
        }
    }

    static synchronized Mapping of(Class<?> modelClass) {
        Mapping mapping = MAPPINGS.get(modelClass);
        if (mapping == null) {
            mapping = new Mapping(modelClass);
            MAPPINGS.put(modelClass, mapping);
        }
        return mapping;
    }

    /** Called when LitePal opens another database. */
    public static synchronized void forgetTables() {
        READY.clear();
    }

    /** Creates the class's table if absent. */
    public static synchronized void createTable(SQLiteDatabase db, Class<?> modelClass) {
        Mapping mapping = of(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mapping.table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : mapping.columns) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        READY.add(modelClass);
    }

    /** The database, with this class's table in it. */
    static SQLiteDatabase database(Class<?> modelClass) {
        // Opened before taking this class's lock: opening may create tables, which takes it.
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (Mapping.class) {
            if (!READY.contains(modelClass)) {
                createTable(db, modelClass);
            }
        }
        return db;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** The object's column values (id excluded). */
    ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns) {
                Object v = f.get(model);
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Character) {
                    values.put(name, String.valueOf(v));
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Sets the row id on the object: DataSupport's own and the model's id field, if any. */
    void setId(DataSupport model, long id) {
        model.baseObjId = id;
        if (idField != null) {
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(model, (int) id);
                } else if (t == long.class || t == Long.class) {
                    idField.set(model, id);
                } else if (t == short.class || t == Short.class) {
                    idField.set(model, (short) id);
                } else if (t == byte.class || t == Byte.class) {
                    idField.set(model, (byte) id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs a SELECT on the class's table and builds one object per row. */
    <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = database(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table, null, clause(conditions), args(conditions), null, null, orderBy, limit);
        try {
            Map<String, Integer> index = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.US), i);
            }
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field f : columns) {
                    Integer i = index.get(f.getName().toLowerCase(Locale.US));
                    if (i != null) {
                        read(cursor, i, f, model);
                    }
                }
                setId((DataSupport) model, cursor.getLong(index.get("id")));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** conditions[0] is the WHERE clause with ? placeholders; none means every row. */
    static String clause(String[] conditions) {
        return conditions != null && conditions.length > 0 ? conditions[0] : null;
    }

    /** conditions[1..] are the values for the placeholders. */
    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    private static void read(Cursor cursor, int i, Field f, Object model) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(model, null);
            }
            return;
        }
        if (t == String.class) {
            f.set(model, cursor.getString(i));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            if (s.length() > 0) {
                f.set(model, s.charAt(0));
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(model, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(model, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(model, cursor.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(model, (byte) cursor.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, cursor.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(model, cursor.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(model, cursor.getDouble(i));
        }
    }
}

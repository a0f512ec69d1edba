/*
 * Stand-in for LitePal 1.x (org.litepal), written for this project: a small ORM on Android's SQLite.
 * initialize(Context) reads assets/litepal.xml (dbname, version, list of mapping classes); the
 * database is opened on first use and holds one table per mapped class (see
 * org.litepal.crud.Mapping).
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.Mapping;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static final String TAG = "LitePal";

    private static Context context;
    private static SQLiteOpenHelper helper;

    /**
     * Remembers the application context. A new call (a new Application) drops the database opened
     * for the previous one.
     */
    public static void initialize(Context ctx) {
        synchronized (LitePal.class) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        Mapping.forgetTables();
    }

    /**
     * The open database; creates it (and the tables of the mapped classes) on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            String dbName = "litepal";
            int version = 1;
            final List<String> mapping = new ArrayList<>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                        if (type != XmlPullParser.START_TAG) {
                            continue;
                        }
                        if ("dbname".equals(parser.getName())) {
                            dbName = parser.getAttributeValue(null, "value");
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                        } else if ("mapping".equals(parser.getName())) {
                            mapping.add(parser.getAttributeValue(null, "class"));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createMappedTables(db, mapping);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createMappedTables(db, mapping);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createMappedTables(SQLiteDatabase db, List<String> mapping) {
        for (String name : mapping) {
            try {
                Mapping.createTable(db, Class.forName(name.trim()));
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "mapped class not found: " + name);
            }
        }
    }
}

// Stand-in for LitePal (org.litepal), which no registry serves: a small ORM on android.database.sqlite.
// initialize(Context) reads assets/litepal.xml:
//   <litepal><dbname value="..."/><version value="1"/><list><mapping class="..."/>...</list></litepal>
// (missing file: database "litepal.db") and makes one table per class, named by its simple name.
// A table has "id integer primary key autoincrement" (the entity's base id, and its own field "id"
// if it declares one) and one column per non-static, non-transient field of the class and its
// superclasses below LitePalSupport, named by the field, for int/long/short/boolean/float/double/
// String (and their boxes). Tables and missing columns are also made on first use of a class.
// Values are always bound as parameters; the where clauses and orders are the caller's SQL.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();

    public static synchronized void initialize(Context context) {
        String name = "litepal";
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (java.io.FileNotFoundException e) {
            // no litepal.xml: defaults
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (helper != null) {
            helper.close();
        }
        tables.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // A version change does nothing here. LitePal instead changes the tables to match the
            // mapped classes, including dropping the columns of removed fields. In this stub,
            // table() adds missing columns on first use whatever the version, and no column or
            // table is ever dropped or retyped.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (String className : classes) {
            try {
                table(Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
            }
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db().delete(table, null, null);
        }
        return db().delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    // ---- used by FluentQuery and LitePalSupport (not part of the app's API) ----

    /** Inserts the entity as a new row; gives its id, or -1. */
    public static long insert(Object entity) throws IllegalAccessException {
        String table = table(entity.getClass());
        List<Field> fields = fields(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            names.append(names.length() == 0 ? "" : ",").append('"').append(field.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        String sql = fields.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
                : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
        try (SQLiteStatement statement = db().compileStatement(sql)) {
            for (int i = 0; i < fields.size(); i++) {
                bind(statement, i + 1, fields.get(i).get(entity));
            }
            long id = statement.executeInsert();
            if (id > 0) {
                setId(entity, id);
            }
            return id;
        }
    }

    /**
     * Writes the entity's fields into the rows matching the where clause (values bound). With
     * allFields false only fields holding a non-default value (not 0, false or null) are written.
     * Gives the number of rows changed.
     */
    public static int update(Object entity, boolean allFields, String where, String... args) throws IllegalAccessException {
        String table = table(entity.getClass());
        StringBuilder sets = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Field field : fields(entity.getClass())) {
            Object value = field.get(entity);
            if (!allFields && (value == null || Boolean.FALSE.equals(value)
                    || value instanceof Number && ((Number) value).doubleValue() == 0)) {
                continue;
            }
            sets.append(sets.length() == 0 ? "" : ",").append('"').append(field.getName()).append("\"=?");
            values.add(value);
        }
        if (values.isEmpty()) {
            return 0;
        }
        try (SQLiteStatement statement = db().compileStatement("UPDATE " + table + " SET " + sets + " WHERE " + where)) {
            for (int i = 0; i < values.size(); i++) {
                bind(statement, i + 1, values.get(i));
            }
            for (int i = 0; i < args.length; i++) {
                bind(statement, values.size() + i + 1, args[i]);
            }
            return statement.executeUpdateDelete();
        }
    }

    /** The ids of the rows matching the where clause (values bound). */
    public static List<Long> ids(Class<?> modelClass, String where, String... args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT id FROM " + table(modelClass) + " WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    static SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /** Makes the table of the class and any missing column, once per initialize; gives its name. */
    static synchronized String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        if (tables.add(modelClass)) {
            SQLiteDatabase db = db();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(1).toLowerCase());
                }
            }
            for (Field field : fields(modelClass)) {
                if (!existing.contains(field.getName().toLowerCase())) {
                    Class<?> type = field.getType();
                    String sqlType = type == String.class ? "TEXT"
                            : type == float.class || type == double.class || type == Float.class || type == Double.class ? "REAL" : "INTEGER";
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + field.getName() + "\" " + sqlType);
                }
            }
        }
        return table;
    }

    /** The stored fields of the class (without "id"), in declaration order, subclass first. */
    static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = columns.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !stored(field.getType())
                            || field.getName().equalsIgnoreCase("id")) {
                        continue;
                    }
                    field.setAccessible(true);
                    list.add(field);
                }
            }
            columns.put(modelClass, list);
        }
        return list;
    }

    /**
     * Fields of any other type are skipped and never stored here, such as java.util.Date, byte[]
     * or fields holding other models. LitePal also maps Date and byte[] fields and model
     * associations.
     */
    private static boolean stored(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != byte.class
                || type == String.class || type == Integer.class || type == Long.class || type == Short.class
                || type == Boolean.class || type == Float.class || type == Double.class;
    }

    /** The entity's own "id" field, or null. */
    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, String limit, String offset) {
        String table = table(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        String[] args = null;
        if (conditions != null && conditions.length > 0 && conditions[0] != null) {
            sql.append(" WHERE ").append(conditions[0]);
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        if (order != null) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit == null ? "-1" : limit);
            if (offset != null) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql.toString(), args)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                if (row instanceof LitePalSupport) {
                    ((LitePalSupport) row).assignBaseObjId(id);
                }
                setId(row, id);
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + modelClass.getName() + " from a row", e);
        }
        return rows;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? (type == boolean.class ? (Object) false : cast(0L, type)) : null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cast(cursor.getLong(index), type);
    }

    private static Object cast(long value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return (int) value;
        }
        if (type == short.class || type == Short.class) {
            return (short) value;
        }
        if (type == float.class) {
            return (float) value;
        }
        if (type == double.class) {
            return (double) value;
        }
        return value;
    }

    /** Sets the entity's own "id" field, if it has one. */
    static void setId(Object row, long id) throws IllegalAccessException {
        Field field = idField(row.getClass());
        if (field != null) {
            field.set(row, cast(id, field.getType()));
        }
    }

    /** Binds the value as a parameter (null, number, boolean as 1/0, or text). */
    static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }
}

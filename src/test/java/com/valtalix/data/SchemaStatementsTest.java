/*
 * Calls each public static method of ten data classes through reflection, with placeholder
 * arguments, against a fixture database holding one record. It collects every "no such table" or
 * "no such column" error SQLite reports. Methods named in RAW_SQL are skipped. An error can
 * surface in three ways, and all three are read after each call: thrown out of the call, printed
 * to System.err by a helper that catches it, or logged with a throwable to the Android log. The
 * test passes only when the collected set is empty.
 */
package com.valtalix.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.location.Location;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs every public statement helper of the data package on the fixture project and collects the
 * tables and columns SQLite does not find. Names built from the dummy arguments (the "1" passed
 * for every column or table name, the answer columns P/PM of ids the fixture lacks) are not the
 * schema's.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaStatementsTest {

    /**
     * Group 1 is the word table or column; group 2 is the name, which may carry a qualifier before
     * a dot.
     */
    private static final Pattern MISSING = Pattern.compile("no such (table|column): ([\\w.]+)");
    /**
     * Skipped by name alone, so every overload with one of these names is left out too.
     */
    private static final Set<String> RAW_SQL = Set.of("validarTablaRespuestas", "existTableColumn", "ejecutarUpdateTest", "EjecutarUpdate");

    private DataFixture f;

    @After
    public void tearDown() {
        if (f != null)
            f.close();
    }

    @Test
    public void everyDataStatementFindsItsTablesAndColumns() throws Exception {
        f = DataFixture.create();
        // One stored record gives the queries an answer table and record rows to touch.
        f.storeOnlineRecord(901, 1, "P10", "1001", "P11", "3");
        // A sorted set, so the failing assertion lists its entries in a stable order.
        Set<String> missing = new TreeSet<>();
        for (Class<?> type : new Class<?>[]{Campos.class, Empresa.class, Lista.class, Pregunta.class,
                PreguntaCondicionada.class, Registro.class, Proyecto.class, Filtro.class, Respuestas.class, PropiedadesFormato.class}) {
            for (Method m : type.getDeclaredMethods()) {
                if (!Modifier.isPublic(m.getModifiers()) || !Modifier.isStatic(m.getModifiers()) || RAW_SQL.contains(m.getName()))
                    continue;
                // Cleared before each method so a logged error is attributed to the method that
                // raised it.
                ShadowLog.clear();
                java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
                java.io.PrintStream stderr = System.err;
                // Autoflush makes printed stack traces land in err before it is read. The finally
                // block restores the real stderr even when the call throws.
                System.setErr(new java.io.PrintStream(err, true));
                try {
                    m.invoke(null, arguments(m));
                } catch (InvocationTargetException e) {
                    // The SQLite error may be wrapped several causes deep, so the whole chain is
                    // walked. Other causes, such as a NullPointerException from a null argument,
                    // are not counted.
                    for (Throwable t = e.getCause(); t != null; t = t.getCause())
                        if (t instanceof SQLiteException)
                            collect(type.getSimpleName() + "." + m.getName(), t.getMessage(), missing);
                } finally {
                    System.setErr(stderr);
                }
                // Errors the helpers catch and print
                for (String line : err.toString().split("\n"))
                    collect(type.getSimpleName() + "." + m.getName(), line, missing);
                for (ShadowLog.LogItem item : ShadowLog.getLogs())
                    if (item.throwable != null)
                        collect(type.getSimpleName() + "." + m.getName(), item.throwable.getMessage(), missing);
            }
        }
        assertEquals(new TreeSet<String>(), missing);
    }

    private static void collect(String method, String message, Set<String> missing) {
        // String.valueOf turns a null message into the text null, which never matches.
        Matcher m = MISSING.matcher(String.valueOf(message));
        if (m.find()) {
            // Drops a leading word and dot, so a name written as x.Col is checked as Col.
            String name = m.group(2).replaceFirst("^\\w+\\.", "");
            // Names made from the placeholder arguments are ignored: 1 itself, any
            // _RespuestasProyecto_ table, and answer columns such as P11, PM5 or P3_M2_x.
            if (!name.matches("1|_RespuestasProyecto_\\d+|P?M?\\d+(_M\\d+_\\w+)?"))
                missing.add(method + ": " + m.group(1) + " " + m.group(2));
        }
    }

    /**
     * One value per parameter type: the fixture's database and context, 1 for numbers and strings,
     * false for booleans, empty containers, and null for any type not listed.
     */
    private Object[] arguments(Method m) {
        List<Object> args = new ArrayList<>();
        for (Class<?> p : m.getParameterTypes()) {
            if (p == DBAdapter.class) args.add(f.db);
            else if (p == int.class || p == Integer.class) args.add(1);
            else if (p == long.class) args.add(1L);
            else if (p == byte.class) args.add((byte) 1);
            else if (p == float.class) args.add(1f);
            else if (p == double.class) args.add(1d);
            else if (p == boolean.class) args.add(false);
            else if (p == String.class) args.add("1");
            else if (p == String[].class) args.add(new String[]{"1", ""});
            else if (p == JSONArray.class) args.add(new JSONArray());
            else if (p == JSONObject.class) args.add(new JSONObject());
            else if (p == Context.class) args.add(f.context);
            else if (p == Resources.class) args.add(f.context.getResources());
            else if (p == Date.class) args.add(new Date());
            else if (p == Location.class) args.add(new Location("gps"));
            else if (p == ArrayList.class || p == List.class) args.add(new ArrayList<>());
            else if (p == HashSet.class) args.add(new HashSet<>());
            else args.add(null);
        }
        return args.toArray();
    }
}

/*
 * Static helpers that each run one DBATodo operation. Each helper builds its own DBATodo, loads
 * the database, runs the call, and closes the database in a finally block, so the handle is
 * released even when the operation throws. Failures are printed and swallowed, so callers never
 * see an exception. Only insertItem reports failure, by returning -1.
 */
package com.fenbevik.shoppinglist;

import android.content.Context;

import com.fenbevik.shoppinglist.db.DBATodo;
import com.fenbevik.shoppinglist.db.DataTodo;

public class DbUtils {
    // item insert
    public static long insertItem(Context context, DataTodo data) {
        DBATodo dbaTodo = new DBATodo(context);
        // Stays 0 only if insert never returns; it ends as either the new row id or -1.
        long rowNum = 0;
        try {
            dbaTodo.loadDataBase();
            rowNum = dbaTodo.insert(data);
            // Writes the new row id back into data so the same object can be passed to updateItem
            // or deleteItem afterwards.
            data.setId(rowNum);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 tells the caller the insert failed; data keeps its previous id if the exception
            // came before setId.
            rowNum = -1;
        } finally {
            // Runs on both the success and failure paths, before the row id is returned.
            dbaTodo.closeDataBase();
        }
        return rowNum;
    }

    // item update
    public static void updateItem(Context context, DataTodo data) {
        DBATodo dbaTodo = new DBATodo(context);
        try {
            dbaTodo.loadDataBase();
            dbaTodo.update(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbaTodo.closeDataBase();
        }
    }

    // count up all items
    public static void updateCountUpAll(Context context) {
        DBATodo dbaTodo = new DBATodo(context);
        try {
            dbaTodo.loadDataBase();
            dbaTodo.countUpAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbaTodo.closeDataBase();
        }
    }

    // delete item
    public static void deleteItem(Context context, DataTodo data) {
        DBATodo dbaTodo = new DBATodo(context);
        try {
            dbaTodo.loadDataBase();
            dbaTodo.delete(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbaTodo.closeDataBase();
        }
    }

    // delete all item
    public static void deleteAllItem(Context context) {
        DBATodo dbaTodo = new DBATodo(context);
        try {
            dbaTodo.loadDataBase();
            dbaTodo.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbaTodo.closeDataBase();
        }
    }

}

/*
 * Reads and writes shopping-list rows in the shoppinglist table through the shared connection that
 * DBAdapter keeps in helper.database. The public methods pass the fixed table name on to protected
 * worker methods. The insert and update workers run inside a transaction and turn any exception
 * into a return value instead of throwing. Queries map each cursor row to a DataTodo by column
 * position, which relies on the six-column layout _id, name, datetime, color, editable, sort
 * created in DBHelper. helper.database must be opened first: while it is null, the workers and
 * queries catch the resulting exception and return 0, -1 or an empty list.
 */
package com.fenbevik.shoppinglist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;

//------------------------------------------------------------------------------
// データベースアダプタクラス
//------------------------------------------------------------------------------
public class DBATodo extends DBAdapter {

    /**
     * Same name as DBHelper.DB_TABLE_NAME, the only table DBHelper creates.
     */
    private static final String TABLE_NAME = "shoppinglist";

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public DBATodo(Context context) {
        super(context);
    }

    /**
     * レコード登録処理
     *
     * @param data 挿入するデータ
     * @return 挿入した行のID
     */
    public long insert(DataTodo data) {
        return insert(TABLE_NAME, data);
    }

    /**
     * レコード更新処理
     *
     * @param data 更新するデータ
     * @return 更新した行数
     */
    public long update(DataTodo data) {

        return update(TABLE_NAME, data);

    }


    /**
     * ToDoリスト　インポート処理
     *
     * @param data 挿入するデータ
     * @return 成功時は0、失敗時は-1
     */
    public long insert(ArrayList<DataTodo> data) {
        return insert(TABLE_NAME, data);
    }

    /**
     * レコード削除処理
     *
     * @param data 削除するデータ
     * @return 削除したレコード数
     */
    public long delete(DataTodo data) {
        // Only the id of data is used; its other fields are ignored.
        return delete(TABLE_NAME, data.getId());
    }

    /**
     * 全レコード検索処理
     *
     * @return sort昇順、_id昇順で並び替えた検索結果
     */
    public ArrayList<DataTodo> findAll() {

        return findAll(TABLE_NAME);

    }

    /**
     * レコード全削除処理
     */
    public void deleteAll() {
        deleteAll(TABLE_NAME);
    }

    /**
     * 検索処理
     *
     * @param data 検索条件設定
     * @return 検索結果<DataTodo>
     */
    public ArrayList<DataTodo> search(DataTodo data) {

        return search(TABLE_NAME, data);

    }

    /**
     * レコード登録処理
     *
     * @param tableName テーブル名
     * @param data      挿入するデータ
     * @return 挿入した行のID
     */
    protected long insert(String tableName, DataTodo data) {
        long res = 0;

        beginTransaction();
        try {
            // データ設定
            ContentValues values = new ContentValues();

            // An id of -1 marks a new row, so _id is left out and autoincrement assigns it; any
            // other id is written as given, and a clash with an existing _id makes
            // SQLiteDatabase.insert return -1.
            if (data.getId() != -1) {
                values.put(DBHelper.COLUMN_ID, data.getId());
            }
            values.put(DBHelper.COLUMN_TEXT, data.getText());
            values.put(DBHelper.COLUMN_DATETIME, data.getDatetime());
            values.put(DBHelper.COLUMN_COLOR, data.getColorIndex());
            values.put(DBHelper.COLUMN_EDITABLE, data.isEditable());
            values.put(DBHelper.COLUMN_ORDER, data.getOrder());

            // データ登録
            res = helper.database.insert(tableName, null, values);

            // Reached only after insert returns; an exception skips it, so endTransaction rolls
            // the transaction back.
            setTransactionSuccessful();
        } catch (Exception e) {
            // 0 signals an exception here, distinct from the -1 that SQLiteDatabase.insert itself
            // returns on a constraint error.
            res = 0;
        } finally {
            endTransaction();
        }

        return res;
    }

    protected long update(String tableName, DataTodo data) {
        long res = 0;

        beginTransaction();
        try {
            // データ設定
            ContentValues values = new ContentValues();

            // The new millisecond timestamp is also stamped on the caller's DataTodo, not only
            // written to the row.
            data.setDatetime(new Date().getTime());
            values.put(DBHelper.COLUMN_TEXT, data.getText());
            values.put(DBHelper.COLUMN_DATETIME, data.getDatetime());
            values.put(DBHelper.COLUMN_COLOR, data.getColorIndex());
            values.put(DBHelper.COLUMN_EDITABLE, data.isEditable());
            values.put(DBHelper.COLUMN_ORDER, data.getOrder());


            String[] whereArgs = new String[1];
            String where;

            where = DBHelper.COLUMN_ID + " = ?";
            // Rows are matched by _id through a bound argument; an id with no row updates nothing
            // and the method returns 0.
            whereArgs[0] = String.valueOf(data.getId());

            res = helper.database.update(tableName, values, where, whereArgs);
            setTransactionSuccessful();
        } catch (Exception e) {
            res = 0;
        } finally {
            endTransaction();
        }

        return res;
    }

    /**
     * ToDo 一括 レコード登録処理
     *
     * @param tableName テーブル名
     * @param data      挿入するデータ(インポート)
     * @return 成功時は0、失敗時は-1
     */
    protected long insert(String tableName, ArrayList<DataTodo> data) {
        long res = 0;

        beginTransaction();
        try {
            // The insert has no column list, so the six bound values must follow the table's
            // column order _id, name, datetime, color, editable, sort; ids are bound as given, so
            // imported rows keep their ids.
            SQLiteStatement insert = helper.database.compileStatement("INSERT INTO " + tableName + " values (?, ?, ?, ?, ?, ?);");
            for (int i = 0; i < data.size(); i++) {
                DataTodo todoData = data.get(i);

                insert.bindLong(1, todoData.getId());
                // bindString throws on a null text, which aborts the whole import.
                insert.bindString(2, todoData.getText());
                insert.bindLong(3, todoData.getDatetime());
                insert.bindLong(4, todoData.getColorIndex());
                insert.bindLong(5, todoData.getEditable());
                insert.bindLong(6, todoData.getOrder());

                // Each executeInsert reuses the compiled statement with new bindings; all rows
                // share one transaction, so a single failure such as a duplicate _id rolls back
                // every row inserted before it.
                insert.executeInsert();
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            // Returns -1 for failure and 0 for success, unlike the single-row insert, which
            // returns a row ID.
            res = -1;
        } finally {
            endTransaction();
        }

        return res;

    }

    //全レコードのsortを1つずつ増やし、新しいレコードを一番上に追加できるようにする
    public long countUpAll() {
        String sql;
        long res = 0;

        beginTransaction();
        try {

            // Every row shifts by one, e.g. sorts 0, 1, 2 become 1, 2, 3; the table name is
            // written out here rather than taken from TABLE_NAME.
            sql = "UPDATE shoppinglist SET sort = sort + 1;";
            helper.database.execSQL(sql);

            setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            endTransaction();
        }

        // Always returns 0; a failure is swallowed and only shows as the table left unchanged
        // after the rollback.
        return res;

    }


    /**
     * sortの最大値取得処理
     *
     * @param tableName テーブル名
     * @return sortの最大値
     */
    protected long maxOrder(String tableName) {
        String sql;
        long maxOrder = 0;

        // max(sort) yields one row even on an empty table, holding NULL, which getLong reads as 0,
        // so an empty list gives 0.
        sql = "select max(sort)";
        sql += " from " + tableName;

        try {

            Cursor c = helper.database.rawQuery(sql, null);

            c.moveToNext();
            // カーソルから値を取得
            maxOrder = c.getLong(0);

            c.close();

        } catch (Exception e) {
        }
        return maxOrder;
    }


    /**
     * 全レコード検索処理
     *
     * @param tableName 検索するテーブル名
     * @return 検索結果<DataTodo>
     */
    protected ArrayList<DataTodo> findAll(String tableName) {
        ArrayList<DataTodo> res;
        String sql;
        String where;

        res = new ArrayList<DataTodo>();

        sql = "select";
        sql += " *";
        sql += " from " + tableName;

        //sort昇順、同じ場合は_id昇順
        where = " order by ";
        where += DBHelper.COLUMN_ORDER + " ASC,";
        where += DBHelper.COLUMN_ID + " ASC";

        //セミコロン
        where += ";";

        // Equal sort values fall back to _id order, e.g. two rows with sort 1 and ids 7 and 3 come
        // back as 3, then 7.
        sql += where;

        try {
            Cursor c = helper.database.rawQuery(sql, null);

            while (c.moveToNext()) {
                DataTodo tmpData;
                // カーソルから各カラムの値を取得

                tmpData = new DataTodo(
                        c.getLong(0),
                        c.getString(1),
                        c.getLong(2),
                        c.getInt(3),
                        c.getInt(4),
                        c.getLong(5)
                );
                // 検索結果に追加
                res.add(tmpData);
            }
            c.close();

        } catch (Exception e) {
            // Drops any rows read before the failure, so the caller gets an empty list rather than
            // a partial one.
            res.clear();
        }


        return res;

    }


    /**
     * 検索処理
     *
     * @param tableName テーブル名
     * @param data      検索条件設定
     * @return 検索結果<DataTodo>
     */
    protected ArrayList<DataTodo> search(String tableName, DataTodo data) {
        ArrayList<DataTodo> res;
        String sql;
        String where = " where ";

        res = new ArrayList<DataTodo>();

        sql = "select";
        sql += " *";
        sql += " from " + tableName;

        // レコード登録IDが設定されている場合は、検索条件に追加
        long srchId = data.getId();
        // Only a positive id filters; 0 or -1 returns every row, in no specified order because
        // there is no ORDER BY.
        if (srchId > 0) {

            sql += where;
            sql += DBHelper.COLUMN_ID;
            sql += " = ";
            // The id is quoted as a text literal; the INTEGER affinity of _id converts it before
            // comparison, so '5' still matches row 5.
            sql += "'" + String.valueOf(srchId) + "'";

        }

        try {
            Cursor c = helper.database.rawQuery(sql, null);

            while (c.moveToNext()) {
                DataTodo tmpData;
                // カーソルから各カラムの値を取得
                tmpData = new DataTodo(
                        c.getLong(0),
                        c.getString(1),
                        c.getLong(2),
                        c.getInt(3),
                        c.getInt(4),
                        c.getLong(5)
                );
                // 検索結果に追加
                res.add(tmpData);
            }
            c.close();

        } catch (Exception e) {
            res.clear();
        }


        return res;

    }

}

/*
 * Base class for table adapters. It takes the process-wide DBHelper singleton and opens, closes
 * and brackets transactions on the SQLiteDatabase held in helper.database, which every adapter
 * instance shares. A load or read call must come first, because the transaction methods silently
 * do nothing while that field is null.
 */
package com.fenbevik.shoppinglist.db;

import android.content.Context;

public class DBAdapter {

    Context context;
    DBHelper helper;

    public DBAdapter(Context context) {
        this.context = context;
        this.helper = DBHelper.getInstance(context);
    }

    //データベース読み込み/書込
    public void loadDataBase() {
        helper.database = helper.getWritableDatabase();
    }

    public void readDataBase() {
        helper.database = helper.getReadableDatabase();
    }

    //データベースクローズ
    public void closeDataBase() {
        if (helper.database != null) {
            // Closing leaves helper.database set, so the field still points at the closed database
            // until the next load or read.
            helper.database.close();
        }
    }

    //トランザクション関連
    public void beginTransaction(){
        if (helper.database != null) {
            helper.database.beginTransaction();
        }
    }
    public void setTransactionSuccessful(){
        if (helper.database != null) {
            helper.database.setTransactionSuccessful();
        }
    }
    public void endTransaction(){
        if (helper.database != null) {
            helper.database.endTransaction();
        }
    }


    /**
     * レコード削除処理
     *
     * @param tableName テーブル名
     * @param id        削除するレコードのID
     * @return 削除したレコード数
     */
    public long delete(String tableName, long id) {
        int res;
        String where;

        where = DBHelper.COLUMN_ID + " = " + id;

        // Returns the affected row count; nothing here is caught, so a null or closed database
        // throws to the caller.
        res = helper.database.delete(tableName, where, null);

        return res;
    }

    /**
     * レコード全削除処理
     *
     * @param tableName テーブル名
     */
    public void deleteAll(String tableName) {

        String sql;

        sql = "delete from ";
        sql += tableName;
        sql += ";";


        helper.database.execSQL(sql);
    }

}

/*
 * Defines the single-table schema and opens the SQLite file for the shopping list through one
 * shared SQLiteOpenHelper instance. Adapters in the same package read its column-name constants
 * and use its database field as their shared open connection. Any version change drops the table
 * and recreates it empty, so stored items are lost on upgrade.
 */
package com.fenbevik.shoppinglist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//------------------------------------------------------------------------------
// データベースヘルパークラス
//------------------------------------------------------------------------------
public class DBHelper extends SQLiteOpenHelper {

    // データベース他定義
    private static final int DB_VERSION = 2;

    private static final String DB_NAME = "komorebitodo";
    protected static final String DB_TABLE_NAME = "shoppinglist";

    // テーブル他定義

    protected static final String COLUMN_ID = "_id";

    protected static final String COLUMN_TEXT = "name";
    protected static final String COLUMN_DATETIME = "datetime";
    protected static final String COLUMN_COLOR = "color";
    protected static final String COLUMN_EDITABLE = "editable";
    protected static final String COLUMN_ORDER = "sort";

    protected static final String SQL_WORD_WHERE = " where ";
    protected static final String SQL_WORD_AND = " and ";
    protected static final String SQL_WORD_OR = " or ";

    // SQL文
    private static final String SQL_CREATE_TABLE = "create table "
            + DB_TABLE_NAME + "("

            + COLUMN_ID + " integer primary key autoincrement,"

            + COLUMN_TEXT + " text,"
            + COLUMN_DATETIME + " integer,"
            + COLUMN_COLOR + " integer,"
            + COLUMN_EDITABLE + " integer,"
            + COLUMN_ORDER + " integer"

            + ")";

    private static final String SQL_DROP_TABLE = "drop table if exists "
            + DB_TABLE_NAME;


    // インスタンス変数
    Context context;
    /**
     * Set by DBAdapter's load and read methods, and by onCreate with the connection being created.
     */
    SQLiteDatabase database;

    private static DBHelper dbHelper;

    /**
     * synchronized so that concurrent first calls create only one helper; the context passed on
     * later calls is ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    private DBHelper(Context context) {
        // With DB_VERSION 2, opening a file created at an older version runs onUpgrade.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        // onCreate runs inside getWritableDatabase or getReadableDatabase, which then return this
        // same connection.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //	データベースアップデートロジック
        db.execSQL(SQL_DROP_TABLE);
        db.execSQL(SQL_CREATE_TABLE);
    }
}

/*
 * Creates the local SQLite database with one table, consult, whose columns match the LoanBean
 * fields that DbHelper stores. The column name constants are shared with DbHelper, so its SQL
 * strings and ContentValues keys stay in step with the schema. onCreate runs only when the
 * database file is first created, so existing installs keep the table as first built. While
 * VERSION stays 1, onUpgrade is not reached.
 */
package com.ralledex.app.fushibao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.config.Config;

public class DatabaseUtils extends SQLiteOpenHelper {
    public static final String ID_COLUMN = "auto_id";/**本地自增*/
    public static final String TYPE_ID = "type_id";/**自定义的标识符*/
    public static final String PID = "p_id";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String URL = "url";
    public static final String SIMPLE_CONTENT = "simple_describe";
    public static final String APPLY_NUM = "apply_num";
    public static final String MONTH_RATE = "month_rate";
    public static final String DAY_RATE = "day_rate";
    public static final String MONEY_MAX = "money_max";
    public static final String MONEY_MIN = "money_min";
    public static final String MONTH_MAX = "month_max";
    public static final String MONTH_MIN = "month_min";
    /**
     * Stores listToString output, for example "a,b"; queries match one whole tag of it.
     */
    public static final String TAGS = "tags";

    /**
     * Opens through the application context from FinanceApp, so no Context argument is needed; it
     * relies on FinanceApp.getInstance() returning the running app.
     */
    public DatabaseUtils() {
        this(FinanceApp.getInstance().getApplicationContext(), Config.DATABASE_NAME, null, VERSION);
    }

    public DatabaseUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Schema version handed to SQLiteOpenHelper; a value higher than the stored one makes it call
     * onUpgrade.
     */
    private static final int VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // auto_id is the only key and nothing else is unique, so the same p_id can appear in many
        // rows. Rates use double columns, though LoanBean keeps floats.
        String CREATE_TABLE = "create table if not exists consult(" +
                ID_COLUMN + " integer primary key autoincrement," +
                TYPE_ID + " integer," +
                PID + " integer," +
                NAME + " text," +
                ICON + " text," +
                URL + " text," +
                SIMPLE_CONTENT + " text," +
                APPLY_NUM + " integer," +
                MONTH_RATE + " double," +
                DAY_RATE + " double," +
                MONEY_MAX + " integer," +
                MONEY_MIN + " integer," +
                MONTH_MAX + " integer," +
                MONTH_MIN + " integer," +
                TAGS + " text" +
                ");";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

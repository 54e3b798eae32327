/*
 * Reads and writes LoanBean rows in the consult table that DatabaseUtils creates. Each instance
 * opens one writable connection in its constructor. saveDataToLocal and clearTable leave it open,
 * and closeDatabase ends it. Both query methods close it before returning, so saves and clears
 * must come before a query, and later calls need a new DbHelper. Tags from a bean's zysf list are
 * joined into one comma-separated column, so queryLocalData can match a single tag.
 */
package com.ralledex.app.fushibao.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.model.ConfigItem;
import com.ralledex.app.fushibao.model.LoanBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbHelper {
    private SQLiteDatabase db;
    private long now = Calendar.getInstance().getTimeInMillis();

    /**
     * On first open, DatabaseUtils.onCreate builds the table; getWritableDatabase throws if the
     * database cannot be opened.
     */
    public DbHelper(){
        DatabaseUtils utils = new DatabaseUtils();
        db = utils.getWritableDatabase();
    }

    /**
     * 通过标签和类型查询数据列表
     * @return
     */
    public List<LoanBean> queryLocalData(String tag, int type){
        // Returns an empty list, never null, when no row matches.
        List<LoanBean> list = new ArrayList<>();
        // type is an int and goes straight into the SQL; tag is bound. The stored tags are wrapped
        // in commas, so tag "a" matches a row tagged "a,b" but not one tagged "ab".
        String sql = "select * from consult where ',' || tags || ',' like ? and " + DatabaseUtils.TYPE_ID + "=" + type;
        Cursor c = db.rawQuery(sql, new String[]{"%," + tag + ",%"});
        // Reads exactly getCount rows starting at moveToFirst. Columns are looked up by name, so
        // their order in the table does not matter. tags is not read back.
        if(c != null && c.getCount() > 0){
            int count = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < count; i++) {
                LoanBean bean = new LoanBean();
                bean.setType_id(c.getInt(c.getColumnIndex(DatabaseUtils.TYPE_ID)));
                bean.setPid(c.getInt(c.getColumnIndex(DatabaseUtils.PID)));
                bean.setName(c.getString(c.getColumnIndex(DatabaseUtils.NAME)));
                bean.setUrl(c.getString(c.getColumnIndex(DatabaseUtils.URL)));
                bean.setIcon(c.getString(c.getColumnIndex(DatabaseUtils.ICON)));
                bean.setSimple_describe(c.getString(c.getColumnIndex(DatabaseUtils.SIMPLE_CONTENT)));
                bean.setApply_num(c.getInt(c.getColumnIndex(DatabaseUtils.APPLY_NUM)));
                bean.setMonth_rate(c.getFloat(c.getColumnIndex(DatabaseUtils.MONTH_RATE)));
                bean.setDay_rate(c.getFloat(c.getColumnIndex(DatabaseUtils.DAY_RATE)));
                bean.setLoan_money_max(c.getInt(c.getColumnIndex(DatabaseUtils.MONEY_MAX)));
                bean.setLoan_money_min(c.getInt(c.getColumnIndex(DatabaseUtils.MONEY_MIN)));
                bean.setLoan_month_max(c.getInt(c.getColumnIndex(DatabaseUtils.MONTH_MAX)));
                bean.setLoan_month_min(c.getInt(c.getColumnIndex(DatabaseUtils.MONTH_MIN)));
                list.add(bean);
                c.moveToNext();
            }
        }
        if(c != null) c.close();
        // Ends this helper's connection, so any later call on the same instance works on a closed
        // database.
        db.close();
        return list;
    }

    /**
     * 通过其他方式筛选数据
     * @param value
     * @param type
     * @return
     */
    public List<LoanBean> queryLocalDataByOption(String value, int type){
        List<LoanBean> list = new ArrayList<>();
        String sql = "select * from consult where ";
        // a null value keeps the literal null comparison, otherwise it is bound
        String operand = value == null ? "null" : "?";
        // type 0 keeps the products whose money bounds hold the value, any other value those whose
        // month bounds hold it. Values are bound as text, so SQLite compares them by the column's
        // type affinity.
        if(type == 0){
            // Example: value "5000" with type 0 keeps a row with money_min 1000 and money_max
            // 10000, and drops one with money_min 6000.
            sql += DatabaseUtils.MONEY_MIN + " <= " + operand + " and " + DatabaseUtils.MONEY_MAX + " >= " + operand;
        }else{
            sql += DatabaseUtils.MONTH_MIN + " <= " + operand + " and " + DatabaseUtils.MONTH_MAX + " >= " + operand;
        }
        // With a null value no arguments are bound and each condition compares against SQL null.
        // That yields null, so no row matches and the list comes back empty.
        Cursor c = db.rawQuery(sql, value == null ? null : new String[]{value, value});
        if(c != null && c.getCount() > 0){
            int count = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < count; i++) {
                LoanBean bean = new LoanBean();
                bean.setType_id(c.getInt(c.getColumnIndex(DatabaseUtils.TYPE_ID)));
                bean.setPid(c.getInt(c.getColumnIndex(DatabaseUtils.PID)));
                bean.setName(c.getString(c.getColumnIndex(DatabaseUtils.NAME)));
                bean.setUrl(c.getString(c.getColumnIndex(DatabaseUtils.URL)));
                bean.setIcon(c.getString(c.getColumnIndex(DatabaseUtils.ICON)));
                bean.setSimple_describe(c.getString(c.getColumnIndex(DatabaseUtils.SIMPLE_CONTENT)));
                bean.setApply_num(c.getInt(c.getColumnIndex(DatabaseUtils.APPLY_NUM)));
                bean.setMonth_rate(c.getFloat(c.getColumnIndex(DatabaseUtils.MONTH_RATE)));
                bean.setDay_rate(c.getFloat(c.getColumnIndex(DatabaseUtils.DAY_RATE)));
                bean.setLoan_money_max(c.getInt(c.getColumnIndex(DatabaseUtils.MONEY_MAX)));
                bean.setLoan_money_min(c.getInt(c.getColumnIndex(DatabaseUtils.MONEY_MIN)));
                bean.setLoan_month_max(c.getInt(c.getColumnIndex(DatabaseUtils.MONTH_MAX)));
                bean.setLoan_month_min(c.getInt(c.getColumnIndex(DatabaseUtils.MONTH_MIN)));
                list.add(bean);
                c.moveToNext();
            }
        }
        if(c != null) c.close();
        // As in queryLocalData, the connection is closed before returning.
        db.close();
        return list;
    }

    /**
     * Inserts a new row on each call. Since only auto_id is unique, saving the same bean twice
     * gives two rows. The connection stays open, so several beans can be saved before a query or
     * closeDatabase.
     */
    public void saveDataToLocal(LoanBean bean){
        ContentValues value = new ContentValues();
        value.put(DatabaseUtils.PID, bean.getPid());
        value.put(DatabaseUtils.TYPE_ID, bean.getType_id());
        value.put(DatabaseUtils.NAME, bean.getName());
        value.put(DatabaseUtils.ICON, bean.getIcon());
        value.put(DatabaseUtils.URL, bean.getUrl());
        value.put(DatabaseUtils.SIMPLE_CONTENT, bean.getSimple_describe());
        value.put(DatabaseUtils.APPLY_NUM, bean.getApply_num());
        value.put(DatabaseUtils.MONTH_RATE, bean.getMonth_rate());
        value.put(DatabaseUtils.DAY_RATE, bean.getDay_rate());
        value.put(DatabaseUtils.MONEY_MAX, bean.getLoan_money_max());
        value.put(DatabaseUtils.MONEY_MIN, bean.getLoan_money_min());
        value.put(DatabaseUtils.MONTH_MAX, bean.getLoan_month_max());
        value.put(DatabaseUtils.MONTH_MIN, bean.getLoan_month_min());
        // A null zysf stores a null tags value; ',' || null || ',' is null, so queryLocalData's
        // like test never matches that row.
        value.put(DatabaseUtils.TAGS, listToString(bean.getZysf()));
        db.insert(Config.TABLE_NAME, null, value);
    }

    public void closeDatabase(){
        db.close();
    }

    /**
     * Removes every row with this type_id and leaves all others. The int goes straight into the
     * SQL, and the connection stays open.
     */
    public void clearTable(int type){
        String sql = "delete from consult where " + DatabaseUtils.TYPE_ID + "=" + type;
        db.execSQL(sql);
    }

    /**
     * Joins each item's getEn value with commas and no spaces: items "a" and "b" give "a,b", an
     * empty list gives an empty string, and null gives null. A null getEn value is appended as the
     * text null.
     */
    private String listToString(List<ConfigItem> list){
        if(list == null){
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (ConfigItem item:list){
            if(flag){
                result.append(",");
            }else{
                flag = true;
            }
            result.append(item.getEn());
        }
        return result.toString();
    }
}

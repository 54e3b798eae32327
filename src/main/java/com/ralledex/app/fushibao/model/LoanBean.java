/*
 * Holds one loan entry: name, URL, icon, rates, money and month bounds, an apply count and two
 * ConfigItem lists. DbHelper writes it as a row of the local consult table and rebuilds it from
 * query rows. The zysf list is stored as a comma-joined tags string built from each item's getEn
 * value.
 */
package com.ralledex.app.fushibao.model;

import java.util.List;

public class LoanBean extends BaseBean {
    private String name;
    private String url;
    private String icon;
    /**
     * info is neither written by DbHelper.saveDataToLocal nor read back by its queries, so beans
     * loaded from the table have it null.
     */
    private List<ConfigItem> info;
    private int apply_num;
    /**
     * Rates are floats here but stored in double columns; the queries read them back with
     * getFloat.
     */
    private float month_rate;
    private float day_rate;
    private String simple_describe;
    /**
     * Saved only as the joined tags column; queries match on tags but never refill this list, so
     * it is null on the beans they return.
     */
    private List<ConfigItem> zysf;
    /**
     * The money and month bounds map to the money_max/min and month_max/min columns.
     * queryLocalDataByOption keeps rows whose min is at most and max at least a value, so a bean
     * with min 1000 and max 10000 matches 5000.
     */
    private int loan_money_max;
    private int loan_money_min;
    private int loan_month_max;
    private int loan_month_min;
    /**
     * Like info, repay_method is neither saved nor read by DbHelper.
     */
    private String repay_method;

    private int type_id;/**自定义的标识符*/
    /**
     * Saved to and read back from the p_id column of the local table.
     */
    private int pid;
    /**
     * date and title are not among the columns saveDataToLocal writes, so they stay 0 and null on
     * beans read back from the table.
     */
    private long date;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getApply_num() {
        return apply_num;
    }

    public void setApply_num(int apply_num) {
        this.apply_num = apply_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSimple_describe() {
        return simple_describe;
    }

    public void setSimple_describe(String simple_describe) {
        this.simple_describe = simple_describe;
    }

    public float getMonth_rate() {
        return month_rate;
    }

    public void setMonth_rate(float month_rate) {
        this.month_rate = month_rate;
    }

    public float getDay_rate() {
        return day_rate;
    }

    public void setDay_rate(float day_rate) {
        this.day_rate = day_rate;
    }

    public List<ConfigItem> getZysf() {
        return zysf;
    }

    public void setZysf(List<ConfigItem> zysf) {
        this.zysf = zysf;
    }

    public int getLoan_money_max() {
        return loan_money_max;
    }

    public void setLoan_money_max(int loan_money_max) {
        this.loan_money_max = loan_money_max;
    }

    public int getLoan_money_min() {
        return loan_money_min;
    }

    public void setLoan_money_min(int loan_money_min) {
        this.loan_money_min = loan_money_min;
    }

    public int getLoan_month_max() {
        return loan_month_max;
    }

    public void setLoan_month_max(int loan_month_max) {
        this.loan_month_max = loan_month_max;
    }

    public int getLoan_month_min() {
        return loan_month_min;
    }

    public void setLoan_month_min(int loan_month_min) {
        this.loan_month_min = loan_month_min;
    }

    public String getRepay_method() {
        return repay_method;
    }

    public void setRepay_method(String repay_method) {
        this.repay_method = repay_method;
    }

    public List<ConfigItem> getInfo() {
        return info;
    }

    public void setInfo(List<ConfigItem> info) {
        this.info = info;
    }
}

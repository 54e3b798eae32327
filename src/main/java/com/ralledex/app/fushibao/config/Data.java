/*
 * Defines a serializable item holding an icon, title, URL and opt flag; getFeatures reads the app
 * config and returns a new list with nothing in it.
 */
package com.ralledex.app.fushibao.config;

import com.ralledex.app.fushibao.FinanceApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data {

    public static class DataItem implements Serializable {
        public int icon;
        public String title;
        public String url;
        public boolean opt = true;
    }

    public List<DataItem> getFeatures() {
        FinanceApp.getApp().getConfig();
        List<DataItem> datas = new ArrayList<>();
        return datas;
    }
}

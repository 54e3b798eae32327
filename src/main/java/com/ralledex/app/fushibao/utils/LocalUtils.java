/*
 * Loads a bundled asset named by a key plus .json, parses it with Gson into a FileBean, and
 * returns its articles as LoanInitBean entries.
 */
package com.ralledex.app.fushibao.utils;

import com.google.gson.Gson;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.model.FileBean;
import com.ralledex.app.fushibao.model.LoanInitBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class LocalUtils {

    /**
     * For key "loan" it opens loan.json. It returns null when the asset cannot be opened or read,
     * because the IOException is only printed, so callers get no list in that case.
     */
    public static List<LoanInitBean> getListFromLocal(String key){
        List<LoanInitBean> list = null;
        Gson gson = new Gson();
        try {
            InputStream inputStream = FinanceApp.getInstance().getAssets().open(key + ".json");
            Reader reader = new InputStreamReader(inputStream);
            FileBean bean = gson.fromJson(reader, FileBean.class);
            // Closing the reader closes the asset stream too.
            reader.close();
            list = bean.getArticles();
        } catch (IOException iex) {
            iex.printStackTrace();
        }
        return list;
    }
}

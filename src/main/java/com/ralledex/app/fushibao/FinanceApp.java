package com.ralledex.app.fushibao;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.ralledex.app.fushibao.model.ConfigBean;
import com.ralledex.app.fushibao.model.UserBean;

import java.io.File;

/**
 * The application: holds the loaded config and user, and the shared Volley queue.
 */
public class FinanceApp extends Application {

    /**
     * Names the API server; set (for example "http://127.0.0.1:8080/"), requests go there instead of
     * the hosts the code names.
     */
    public static final String API_SERVER = "api.server";

    private static FinanceApp instance;
    private static RequestQueue requestQueue;

    private ConfigBean config;
    private UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static FinanceApp getApp() {
        return instance;
    }

    public static FinanceApp getInstance() {
        return instance;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewriteToApiServer(originalUrl);
                }
            });
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(stack));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * With the api.server setting, swaps the scheme, host and port of url for the setting's.
     */
    static String rewriteToApiServer(String url) {
        String server = System.getProperty(API_SERVER);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String base = server.endsWith("/") ? server : server + "/";
        return pathStart < 0 ? base : base + url.substring(pathStart + 1);
    }
}

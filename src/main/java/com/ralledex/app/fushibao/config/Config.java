/*
 * Holds app-wide constants and no state: database and table names, a page size, preference keys,
 * relative API paths, server URI templates and two device values. Callers read these fields
 * directly, so nothing here has to be called in any order.
 */
package com.ralledex.app.fushibao.config;

public class Config {

    public static final String DATABASE_NAME = "_ralledex_fushibao_db_";
    public static final String TABLE_NAME = "consult";
    public static final int PAGE_SIZE = 8;	// 页长
    public static final int STATUS = 1;

    public static final String PREF_ID = "pref_id";
    public static final String PREF_DID = "did_id"; // 保存设备id配置
    public static final String PREF_NAME = "pref_username"; // 保存用户昵称配置
    public static final String FIRST_OPEN = "is_first";



    public class Api{
        public static final String PUSH_CODE = "sys/up_push_code";
        public static final String GET_PRODUCT_LIST= "cookbook/get_product_list";
        public static final String CONFIG_URI = "sys/get_app_config";
        public static final String REGISTER_DEVICE = "sys/register_device";
        /**
         * Both server values are format templates, and the %s takes one of the relative paths
         * above.
         */
        public static final String FORMAL_SERVER_URI = "http://api.service.example/%s";
        public static final String DEBUG_SERVER_URI = "http://api.service.example/%s";
    }

    //设备
    public class Device{
        public static final int OS_TYPE = 1;
        public static final int APP_ID = 2;
    }
}

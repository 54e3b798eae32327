/*
 * Wraps the app's own SharedPreferences file with static typed getters and setters, plus helpers
 * that open any named preferences file. The private constructor fills the static preferences
 * field; it runs once, during class initialisation, to build ourInstance, and any static call
 * triggers that first. Writes use commit, so they are stored before the call returns.
 */
package com.ralledex.app.fushibao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralledex.app.fushibao.FinanceApp;

public class PreferenceUtils {
    private static final String APP_PREFERENCE_TAG = "__finance_preference_tag__";
    /**
     * Has no initialiser of its own, so the value the constructor stores during class
     * initialisation is kept.
     */
    private static SharedPreferences preferences;

    private static PreferenceUtils ourInstance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return ourInstance;
    }

    private PreferenceUtils() {
        preferences = FinanceApp.getInstance().getSharedPreferences(APP_PREFERENCE_TAG, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value){
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Missing keys read as false here, 0 in getInt and the empty string in getString.
     */
    public static boolean getBoolean(String key){
        return preferences.getBoolean(key, false);
    }

    public static void saveInt(String key, int value){
        preferences.edit().putInt(key, value).commit();
    }

    public static int getInt(String key){
        return preferences.getInt(key, 0);
    }

    public static void saveString(String key, String value){
        preferences.edit().putString(key, value).commit();
    }

    public static String getString(String key){
        return preferences.getString(key, "");
    }

    public static String getSharedPreferencesString(String tag, String key, String defaultValue) {
        return FinanceApp.getInstance().getSharedPreferences(tag, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static int getSharedPreferencesInt(String tag, String key, int value) {
        return FinanceApp.getInstance().getSharedPreferences(tag, Context.MODE_PRIVATE).getInt(key, value);
    }

    /**
     * Only Integer and String values are written; any other type, including null, is ignored. An
     * Integer goes through toString and parseInt, so 42 is stored as int 42.
     */
    public static void setSharedPreferences(String tag, String key, Object value) {
        SharedPreferences preferences = FinanceApp.getInstance().getSharedPreferences(tag, Context.MODE_PRIVATE);
        if (value instanceof Integer) {
            preferences.edit().putInt(key, Integer.parseInt(value.toString())).commit();
        } else if(value instanceof String){
            preferences.edit().putString(key, value.toString()).commit();
        }
    }
}

/*
 * Startup screen that shows a splash image while the app is made ready. It registers the device
 * with the server and stores the returned "did", loads the remote config into the app, restores a
 * saved user, and opens the guide or main screen before finishing. On Android M and later, missing
 * phone-state and storage permissions are requested first, and registration follows whatever the
 * answer. Earlier versions register only when no did is stored and otherwise go straight to
 * loading the config.
 */
package com.ralledex.app.fushibao.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.fragment.ImageFragment;
import com.ralledex.app.fushibao.http.HttpRequest;
import com.ralledex.app.fushibao.http.HttpRequestListener;
import com.ralledex.app.fushibao.model.ConfigBean;
import com.ralledex.app.fushibao.model.UserBean;
import com.ralledex.app.fushibao.utils.PreferenceUtils;
import com.ralledex.app.fushibao.utils.SystemUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {

    private static final int MY_PERMISSION_REQUEST_CODE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, ImageFragment.newInstance(R.drawable.splash))
                .commit();
        // On M and later the stored did is not checked, so the device registers again on each
        // launch through this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // A did of 0 or less means no registration has succeeded yet.
            if (PreferenceUtils.getInt(Config.PREF_DID) <= 0) {
                registerDevice();
            } else {
                loadConfig();
            }
        }
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        // Only permissions not yet granted are requested; when none are missing, registration
        // starts at once.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() == 0) {
            registerDevice();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns false at the first denied result; an empty array returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        boolean flag = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call registerDevice, so registration goes ahead whether or not the
        // permissions were granted.
        if (requestCode == MY_PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            registerDevice();
        } else {
            registerDevice();
        }
    }

    private void registerDevice() {
        Map<String, String> paramsDevice = new HashMap<>();
        paramsDevice.put("os_type", String.valueOf(Config.Device.OS_TYPE));
        paramsDevice.put("imei", SystemUtils.getImei());
        paramsDevice.put("app_v", SystemUtils.getVersionName());
        // URLEncoder.encode(String) encodes the model name with the platform default charset.
        paramsDevice.put("name", URLEncoder.encode(Build.MODEL));
        Log.v("debug", "debugobj1" + paramsDevice.toString());

        HttpRequest.post(Config.Api.REGISTER_DEVICE, paramsDevice, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.v("debug", "debugpost");
                    JSONObject json = new JSONObject(result);
                    // A reply without "did" stops the flow, so no config is loaded and no screen
                    // opens; one that fails to parse goes to onError.
                    if (json.has("did")) {
                        // The saved did is what later launches check and what MainActivity sends
                        // with the push code.
                        PreferenceUtils.saveInt(Config.PREF_DID, json.getInt("did"));
                        Log.v("debug", "debugobj2" + json.toString());
                        loadConfig();
                    }
                } catch (Exception e) {
                    onError(HttpRequest.SERVER_ERROR, e.toString());
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // The error is only logged; the splash stays open and nothing further starts.
                super.onError(errcode, errmsg);
                Log.d("闪屏", "code=" + errcode + "内容=" + errmsg);
            }
        });
    }

    private void loadConfig() {
        HttpRequest.get(Config.Api.CONFIG_URI, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson maps the reply onto ConfigBean fields. The config is stored before gotoNext
                // so that MainActivity's tabs can read it.
                ConfigBean config = gson.fromJson(result, ConfigBean.class);
                FinanceApp.getApp().setConfig(config);
                // A stored user id above 0 rebuilds the signed-in user from the saved id and name.
                if (PreferenceUtils.getInt(Config.PREF_ID) > 0) {
                    UserBean user = new UserBean();
                    user.setUserId(PreferenceUtils.getInt(Config.PREF_ID));
                    user.setUsername(PreferenceUtils.getString(Config.PREF_NAME));
                    FinanceApp.getApp().setUser(user);
                }
                gotoNext();
            }
        });
    }

    private void gotoNext() {
        // FIRST_OPEN true opens MainActivity, otherwise GuideActivity; finish removes the splash
        // so back can't return to it.
        boolean isOpened = PreferenceUtils.getBoolean(Config.FIRST_OPEN);
        if (isOpened)
            startActivity(new Intent(this, MainActivity.class));
        else
            startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super gives every key, back included, no default
        // handling, so back doesn't close the splash.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session timing starts here and stops in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

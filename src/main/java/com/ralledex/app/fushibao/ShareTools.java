package com.ralledex.app.fushibao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.ralledex.app.fushibao.bean.ShareBean;

/**
 * Shares through Android's own share sheet. share asks for the storage permission; the screen hands
 * the answer and its ShareBean to onRequestPermissionsResult, which opens the sheet once granted.
 */
public class ShareTools {
    static final int REQUEST_PERMISSION = 0x5301;
    static final int REQUEST_SHARE = 0x5302;

    /** May be called from any thread. */
    public static void share(final Activity activity) {
        activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION));
    }

    /** Does nothing for other requests, when the permission was refused, or without a bean. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults, ShareBean bean) {
        if (requestCode != REQUEST_PERMISSION || bean == null || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, bean.title)
                .putExtra(Intent.EXTRA_TEXT, bean.title + "\n" + bean.desc + "\n" + bean.link);
        activity.startActivityForResult(Intent.createChooser(send, "分享"), REQUEST_SHARE);
    }

    /** Takes back the share sheet's result: true when the result was that of a share sheet started here. */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SHARE;
    }
}

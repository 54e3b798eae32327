/*
 * Activity with no behavior beyond what Activity itself provides.
 */
package com.ralledex.app.fushibao.activity;

import android.app.Activity;

public class MessageActivity extends Activity {
}

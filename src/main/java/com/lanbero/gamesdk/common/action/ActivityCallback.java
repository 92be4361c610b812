/*
 * Lists the Activity lifecycle, key, permission-result and activity-result hooks an implementer
 * receives; only onKeyDown returns a value, and only pause and resume get the Activity.
 */
package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ActivityCallback {

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onCreate(Bundle savedInstanceState);

    boolean onKeyDown(final int keyCode, final KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}

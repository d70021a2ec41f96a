/*
 * Checks runtime permissions and sends the outcome to a PermissionsResultListener. When all are
 * already granted it answers at once; otherwise only the missing permissions are requested, and
 * the listener waits in mListeners under the request code until the system answers.
 */
package com.example.ecrbtb;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.example.ecrbtb.listener.PermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：checkPermissions 已授权时直接回调成功，否则申请，结果在 onRequestPermissionsResult 回调。
 */
public abstract class PermissionsActivity extends BaseActivity {

    /**
     * Holds one pending listener per request code; a second check with the same code before the
     * answer replaces the first listener.
     */
    private SparseArray<PermissionsResultListener> mListeners = new SparseArray<>();

    protected void checkPermissions(int requestCode, PermissionsResultListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // The made-up result covers every requested permission, all PERMISSION_GRANTED; an
            // empty permission list also lands here and succeeds with an empty array.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            if (listener != null) {
                listener.onSuccessful(grantResults);
            }
        } else {
            mListeners.put(requestCode, listener);
            // grantResults in the answer will match this reduced list, not the original
            // permissions argument.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultListener listener = mListeners.get(requestCode);
        // Unknown codes and checks made with a null listener end here.
        if (listener == null) return;
        // Removed before the callback so each request is answered only once.
        mListeners.remove(requestCode);
        // An empty result array, which the system sends when a request is interrupted, counts as
        // failure.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.onSuccessful(grantResults);
        } else {
            listener.onFailure();
        }
    }
}

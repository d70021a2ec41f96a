// Stand-in for lib_zxing (com.uuzuche.lib_zxing): the scanner screen, which here has no camera and returns the code it is given.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once. A code given in the starting Intent under RESULT_STRING comes back as
 * RESULT_OK with RESULT_TYPE 1 and that code; without one the scan ends as cancelled.
 */
public class CaptureActivity extends Activity {

    /**
     * lib_zxing keeps RESULT_TYPE, RESULT_STRING and RESULT_SUCCESS in CodeUtils, not in
     * CaptureActivity; this stub declares them on the activity itself.
     */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(RESULT_STRING);
        if (code != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, code);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

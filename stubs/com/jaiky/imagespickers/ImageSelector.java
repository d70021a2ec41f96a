// Stand-in for the imagespickers library (com.jaiky.imagespickers): opens the image picker for a result.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;

/**
 * The picked files come back to the activity's onActivityResult under the config's request code,
 * as a String ArrayList of file paths under the extra "select_result".
 */
public class ImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_SIZE, config.maxSize);
        activity.startActivityForResult(intent, config.requestCode);
    }
}

// Stand-in for the imagespickers library (com.jaiky.imagespickers): the loader a caller hands to ImageConfig.Builder.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Shows one picked image (a file path) in an ImageView.
 */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}

// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): the page holder a caller implements.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page and fills it with the data at a position.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

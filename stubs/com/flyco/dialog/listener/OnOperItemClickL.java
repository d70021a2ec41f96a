// Stand-in for FlycoDialog (com.flyco.dialog): a click on one entry of a dialog's list.
package com.flyco.dialog.listener;

import android.widget.AdapterView;
import android.view.View;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}

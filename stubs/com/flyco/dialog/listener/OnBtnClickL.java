// Stand-in for FlycoDialog (com.flyco.dialog): a MaterialDialog button's click.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}

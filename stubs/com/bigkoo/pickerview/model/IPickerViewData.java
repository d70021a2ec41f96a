// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): an option that names its own text.
package com.bigkoo.pickerview.model;

/**
 * An option object shown by OptionsPickerView through this text instead of toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}

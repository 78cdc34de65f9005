// Stand-in for the TimePickerDialog library (not served by any registry): the first year the picker offers.
package com.jzxiang.pickerview.utils;

public class PickerContants {
    public static int DEFAULT_MIN_YEAR = 2015;
}

// Stand-in for the TimePickerDialog library (not served by any registry): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}

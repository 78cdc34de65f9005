// Stand-in for the TimePickerDialog library (not served by any registry): a dialog with a date and a time picker
// that calls onDateSet with the chosen time when confirmed.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.utils.PickerContants;

import java.util.Calendar;

/**
 * Unlike the library's scrolling-wheel picker, this stub shows the platform DatePicker and a
 * 24-hour TimePicker in an AlertDialog. The earliest date is fixed at the start of
 * DEFAULT_MIN_YEAR.
 */
public class TimePickerDialog extends DialogFragment {
    private Builder builder;
    public DatePicker datePicker;
    public TimePicker timePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(builder.current);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(getActivity());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.set(PickerContants.DEFAULT_MIN_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        datePicker.setMinDate(min.getTimeInMillis());
        timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(getActivity()).setTitle(builder.title).setView(layout)
                .setNegativeButton(builder.cancel, null)
                .setPositiveButton(builder.sure, (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    chosen.set(Calendar.MILLISECOND, 0);
                    if (builder.callBack != null) {
                        builder.callBack.onDateSet(this, chosen.getTimeInMillis());
                    }
                }).create();
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String title, sure, cancel;
        private long current = System.currentTimeMillis();

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setCurrentMillseconds(long current) {
            this.current = current;
            return this;
        }

        /**
         * This setter and each setter after it, up to build, ignores its argument. In the library
         * they set the wheel labels, looping, colours, text size and which fields are shown.
         */
        public Builder setYearText(String text) {
            return this;
        }

        public Builder setMonthText(String text) {
            return this;
        }

        public Builder setDayText(String text) {
            return this;
        }

        public Builder setHourText(String text) {
            return this;
        }

        public Builder setMinuteText(String text) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setType(Type type) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}

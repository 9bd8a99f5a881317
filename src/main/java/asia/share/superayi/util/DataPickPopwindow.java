package asia.share.superayi.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayi.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels. The sure button writes the picked date into the
 * given TextView as yyyy-MM-dd (always 10 characters, e.g. 1970-05-23) and closes the popup. The
 * day wheel follows the length of the picked month. The caller shows it with showAtLocation.
 */
public class DataPickPopwindow extends PopupWindow {

    private static final int START_YEAR = 1940;

    private NumberPicker yearNP;
    private NumberPicker monthNP;
    private NumberPicker dayNP;
    private TextView dateTV;

    public DataPickPopwindow(Activity activity, TextView dateTV) {
        super(activity);
        this.dateTV = dateTV;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.datapick, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background lets a touch outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearNP = (NumberPicker) contentView.findViewById(R.id.year);
        yearNP.setMinValue(START_YEAR);
        yearNP.setMaxValue(thisYear);
        yearNP.setValue(1970);
        yearNP.setWrapSelectorWheel(false);
        monthNP = (NumberPicker) contentView.findViewById(R.id.month);
        monthNP.setMinValue(1);
        monthNP.setMaxValue(12);
        monthNP.setValue(1);
        dayNP = (NumberPicker) contentView.findViewById(R.id.day);
        dayNP.setMinValue(1);
        dayNP.setMaxValue(31);
        dayNP.setValue(1);

        NumberPicker.OnValueChangeListener monthLengthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearNP.setOnValueChangedListener(monthLengthListener);
        monthNP.setOnValueChangedListener(monthLengthListener);

        Button sureBtn = (Button) contentView.findViewById(R.id._SURE_BTN);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPickPopwindow.this.dateTV.setText(String.format(Locale.US, "%04d-%02d-%02d",
                        yearNP.getValue(), monthNP.getValue(), dayNP.getValue()));
                dismiss();
            }
        });
    }

    /**
     * Caps the day wheel at the number of days of the picked month; a picked day past the new end
     * moves to the last day.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearNP.getValue(), monthNP.getValue() - 1, 1);
        dayNP.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}

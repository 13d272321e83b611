// Stand-in for Android-PickerView (not to be had from Maven Central): a dialog listing the options; tapping one
// hands its index to the listener and closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    private final OptionsPickerBuilder options;
    private final List<String> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        this.selected = options.selectOption;
    }

    public void setPicker(List<?> optionsItems) {
        items.clear();
        for (Object item : optionsItems) items.add(String.valueOf(item));
        if (selected >= items.size()) selected = 0;
    }

    public void show() {
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        title.setTextSize(18);
        int pad = (int) (16 * options.context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad / 2);
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setCustomTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, (d, which) -> {
                    selected = which;
                    d.dismiss();
                    // The view handed over here is the dialog title; the library passes the submit
                    // view that was clicked.
                    options.listener.onOptionsSelect(which, 0, 0, title);
                })
                .setNegativeButton("取消", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
    }
}

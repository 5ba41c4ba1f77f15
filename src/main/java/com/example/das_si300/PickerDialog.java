/*
 * A dialog that shows the given strings in a NumberPicker, starting at the one equal to the
 * selected value. When scrolling settles it records the picker's index. OK passes the item at that
 * index to the PickerListener and closes; cancel only closes.
 */
package com.example.das_si300;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import java.util.List;

import logging.Logger;

public class PickerDialog extends Dialog implements View.OnClickListener  {
    private Context context;
    public List<String> items;
    private PickerListener listener;
    private Button okButton;
    private Button cancelButton;
    private int selectedIndex = 0;
    private int initialIndex;

    public PickerDialog(Context context, List<String> items, String selected) {
        super(context);
        this.context = context;
        this.items = items;

        // No break, so with duplicates the last match is used; with no match both indices stay 0.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).equals(selected)) {
                this.initialIndex = i;
                this.selectedIndex = i;
            }
        }
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_ok_btn:
                // Needs setListener first; there is no break, so control falls into the dismiss
                // case.
                this.listener.onItemSelected(items.get(this.selectedIndex));
            case R.id.dlg_no_btn:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_background);
        this.setContentView(R.layout.number_picker);

        okButton = findViewById(R.id.dlg_ok_btn);
        cancelButton = findViewById(R.id.dlg_no_btn);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        NumberPicker numberPicker = findViewById(R.id.npker);
        String[] itemsArray = items.toArray(new String[items.size()]);

        // An empty list would give a maximum of -1, so items must hold at least one entry.
        numberPicker.setMaxValue(itemsArray.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setValue(initialIndex);
        numberPicker.setOnLongPressUpdateInterval(100);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(itemsArray);
        numberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 스크롤링이 완료된 상태일 때 실행할 코드
                    Logger.log("numberPicker index",String.valueOf(picker.getValue()));
                    // Only this listener updates selectedIndex; the value-change listener below
                    // does nothing.
                    selectedIndex = picker.getValue();
                }
            }
        });

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            }
        });
    }

    interface PickerListener {
        void onItemSelected(String item);
    }
}

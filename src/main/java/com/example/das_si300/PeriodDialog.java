/*
 * A dialog for choosing a start and an end entry from one list through a single NumberPicker. A
 * start and an end button choose which end the picker edits. When scrolling stops, the picked
 * index is stored for that end and shown on the button. OK sends the two labels to the
 * PeriodListener in list order. Passing value strings matches them against valueItems to preset
 * both ends; this assumes valueItems and items line up index for index.
 */
package com.example.das_si300;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import logging.Logger;

public class PeriodDialog extends Dialog implements View.OnClickListener{
    private Context context;
    public List<String> items;
    public List<String> valueItems;
    private PeriodDialog.PeriodListener listener;
    private Button okButton;
    private Button cancelButton;
    private Button startButton;
    private Button endButton;
    /**
     * Picker position shown when the dialog opens; the end index wins when end values are given.
     */
    private int selectedIndex = 0; // 피커의 처음 index
    private int startIndex = 0; // 시작 index
    private int endIndex = 0; // 종료 index
    /**
     * Defaults to false, so the picker edits the end until the start button is pressed.
     */
    private boolean selectingStart; // 시작 날짜용/종료 날짜용 구분
    private String startValue;
    private String endValue;
    private String startText = "";
    private String endText = "";
    private int lastStartIndex = 0;
    private int lastEndIndex = 0;

    public PeriodDialog(Context context, List<String> items, List<String> valueItems, String selected, String startValue, String endValue) {
        super(context);
        this.context = context;
        this.items = items;
        this.startValue = startValue;
        this.endValue = endValue;
        this.valueItems = valueItems;

        // No break, so the last matching label wins; with no match the picker starts at 0.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).equals(selected))
                this.selectedIndex = i;
        }

        // The end value is matched only when a start value is given; otherwise both indices stay
        // 0.
        if(this.startValue != null) {
            for(int i=0; i< this.valueItems.size(); i++) {
                if(this.valueItems.get(i).equals(this.startValue)) {
                    this.startText = this.items.get(i);
                    this.startIndex = i;
                }
                if(this.valueItems.get(i).equals(this.endValue)) {
                    this.endText = this.items.get(i);
                    this.endIndex = i;
                    this.selectedIndex = i;
                }
            }
        }
    }

    public void setListener(PeriodDialog.PeriodListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.period_dlg_ok_btn:
                // Swaps the ends when start comes after end, so start index 5 and end 2 report
                // items 2 then 5.
                if (this.startIndex > this.endIndex) {
                    // Requires a listener set through setListener.
                    this.listener.onPeriodSelected(items.get(this.endIndex),items.get(this.startIndex));
                }
                else
                    this.listener.onPeriodSelected(items.get(this.startIndex),items.get(this.endIndex));
                this.dismiss();
                break;
            case R.id.period_dlg_no_btn:
                Logger.log("period_dlg_no_btn","T");
                this.dismiss();
                break;
            case R.id.selected_start_date:
                this.selectingStart = true;
                endButton.setBackgroundResource(R.drawable.radius);
                startButton.setBackgroundResource(R.drawable.radius_click);
                break;
            case R.id.selected_end_date:
                this.selectingStart = false;
                startButton.setBackgroundResource(R.drawable.radius);
                endButton.setBackgroundResource(R.drawable.radius_click);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_background);
        this.setContentView(R.layout.period_dialog);

        okButton = findViewById(R.id.period_dlg_ok_btn);
        cancelButton = findViewById(R.id.period_dlg_no_btn);
        startButton = findViewById(R.id.selected_start_date);
        endButton = findViewById(R.id.selected_end_date);
        // The same views as startButton and endButton, found again to set their text.
        TextView mStartView = findViewById(R.id.selected_start_date);
        TextView mEndView = findViewById(R.id.selected_end_date);

        if(this.startValue != null) {
            mStartView.setText(this.startText);
            mEndView.setText(this.endText);
        }
        else {
            // With no preset values both labels show the first item, so items must not be empty
            // here.
            mStartView.setText(this.items.get(0));
            mEndView.setText(this.items.get(0));
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);

        NumberPicker numberPicker = findViewById(R.id.period_npker);
        String[] itemsArray = items.toArray(new String[items.size()]);

        numberPicker.setMaxValue(itemsArray.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setValue(selectedIndex);
        numberPicker.setOnLongPressUpdateInterval(100);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(itemsArray);
        numberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker picker, int scrollState) {
                // Indices are stored only when scrolling settles, not on each value change.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 스크롤링이 완료된 상태일 때 실행할 코드
                    Logger.log("numberPicker index",String.valueOf(picker.getValue()));
                    if (selectingStart) {
                        TextView startView = findViewById(R.id.selected_start_date);
                        startIndex = picker.getValue();
                        startView.setText(items.get(startIndex));
                    }
                    else {
                        TextView endView = findViewById(R.id.selected_end_date);
                        endIndex = picker.getValue();
                        endView.setText(items.get(endIndex));
                    }
                }
            }
        });

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            }
        });
    }

    interface PeriodListener {
        void onPeriodSelected(String startDate, String endDate);
    }
}

/*
 * A configuration dialog that edits three values: a device mode (single or dual), a sensor type
 * (M1 or M2) and a hole flag. The constructor's values preselect the radio groups and checkbox in
 * onCreate. Change listeners then overwrite the fields as the user picks. OK passes the current
 * fields to the ConfigListener and closes the dialog; cancel only closes it.
 */
package com.example.das_si300;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import logging.Logger;

public class ConfigDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ConfigListener listener;
    private String mode;
    private String type;
    private Boolean holeCheck = false;
    private final String modeSingle = "SINGLE";
    private final String modeDual = "DUAL";
    private final String sensorM1 = "M1";
    private final String sensorM2 = "M2";
    private Button okButton;
    private Button cancelButton;

    /**
     * The mode and type fields keep these values until the user picks a radio button, even when
     * they match neither button.
     */
    public ConfigDialog(Context context, String mode, String type, boolean holeCheck) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.type = type;
        this.holeCheck = holeCheck;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must be called before OK is pressed, because the listener is used without a null
     * check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.config_dlg_ok_btn:
                Logger.log("okBtn mode",mode);
                Logger.log("okBtn type",type);
                Logger.log("okBtn holeCheck",holeCheck.toString());
                // No break here: after confirming, control falls into the cancel case so OK also
                // dismisses the dialog.
                this.listener.onConfirm(mode,type,holeCheck);
            case R.id.config_dlg_no_btn:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_background);
        this.setContentView(R.layout.config);

        okButton = findViewById(R.id.config_dlg_ok_btn);
        cancelButton = findViewById(R.id.config_dlg_no_btn);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        CheckBox mHoleCheckBox = findViewById(R.id.hole_shape_btn);
        RadioGroup mDeviceRadioGroup = findViewById(R.id.deviceGroup);
        RadioGroup mSensorRadioGroup =  findViewById(R.id.sensorGroup);
        RadioButton mDeviceRadioBtn1 =  findViewById(R.id.device_single);
        RadioButton mDeviceRadioBtn2 = findViewById(R.id.device_dual);
        RadioButton mSensorRadioBtn1 = findViewById(R.id.sensor_m1);
        RadioButton mSensorRadioBtn2 = findViewById(R.id.sensor_m2);

        // Anything other than "SINGLE" selects the dual button, and anything other than "M1"
        // selects M2.
        mDeviceRadioGroup.check(modeSingle.equals(this.mode) ? mDeviceRadioBtn1.getId() : mDeviceRadioBtn2.getId());
        mSensorRadioGroup.check(sensorM1.equals(this.type) ? mSensorRadioBtn1.getId() : mSensorRadioBtn2.getId());
        mHoleCheckBox.setChecked(this.holeCheck);

        // Listeners are attached after the initial checks, so presetting the groups does not
        // overwrite or log the fields.
        mDeviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.device_single :
                        mode = modeSingle;
                        Logger.log("mode",mode);
                        break;
                    case R.id.device_dual :
                        mode = modeDual;
                        Logger.log("mode",mode);
                        break;
                }
            }
        });
        mSensorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.sensor_m1 :
                        type = sensorM1;
                        Logger.log("type",type);
                        break;
                    case R.id.sensor_m2 :
                        type = sensorM2;
                        Logger.log("type",type);
                        break;
                }
            }
        });

        mHoleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                holeCheck = isChecked;
                Logger.log("holeCheck", holeCheck.toString());
            }
        });
    }

    interface ConfigListener {
        void onConfirm(String mode, String type, boolean holeCheck);
    }
}

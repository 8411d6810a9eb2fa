/*
 * Shows the stored volume level on a seek bar with an on/off radio pair, and dims and locks the
 * controls when the level is 0. onCreate reads the level from SoundRecorderPreferenceActivity
 * three separate times: once to set progress, once to choose the on or off styling, and once to
 * pick the checked radio. Listeners for the seek bar, back button, radio group and root layout are
 * built with this activity. The static getters let those outside classes read the private views
 * and context, which stay null until onCreate has run.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import unnamed.MicroAudjustGlobalLayoutListener;
import unnamed.MicroAudjustSeekBarListener;
import unnamed.MicroBackClickListener;
import unnamed.ModeCheckedChangeListener;

public class MicroAudjustActivity extends Activity {
    private ImageView backButton;
    private SeekBar volumeSeekBar;
    private LinearLayout onLayout;
    private RadioButton onRadio;
    private RadioButton offRadio;
    private Context hostContext;

    public static Context getHostContext(MicroAudjustActivity activity) {
        return activity.hostContext;
    }

    public static LinearLayout getOnLayout(MicroAudjustActivity activity) {
        return activity.onLayout;
    }

    public static RadioButton getOnRadio(MicroAudjustActivity activity) {
        return activity.onRadio;
    }

    public static RadioButton getOffRadio(MicroAudjustActivity activity) {
        return activity.offRadio;
    }

    public static SeekBar getVolumeSeekBar(MicroAudjustActivity microAudjustActivity) {
        return microAudjustActivity.volumeSeekBar;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostContext = MicroAudjustActivity.this;
        // It must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.layout_audjust_volumn);
        this.backButton = MicroAudjustActivity.this.findViewById(R.id.layout_audjust_volumn_back);
        this.volumeSeekBar = MicroAudjustActivity.this.findViewById(R.id.layout_audjust_volumn_seekbar);
        this.onLayout = MicroAudjustActivity.this.findViewById(R.id.layout_audjust_volumn_layout_on);
        this.onRadio = MicroAudjustActivity.this.findViewById(R.id.layout_audjust_volumn_radio_on);
        this.offRadio = MicroAudjustActivity.this.findViewById(R.id.layout_audjust_volumn_radio_off);
        // Progress is set while the default maximum still applies. The setMax(10) call below then
        // clamps it, so a stored level of 15 would end up showing as 10.
        this.volumeSeekBar.setProgress(SoundRecorderPreferenceActivity.getVolume(this.hostContext));
        // Any level above 0 counts as on: the on row is fully opaque and the bar is enabled. A
        // level of 0 or below dims the on row to half opacity and disables the bar.
        if (SoundRecorderPreferenceActivity.getVolume(this.hostContext) > 0) {
            this.onLayout.setAlpha(1f);
            this.onRadio.setAlpha(1f);
            this.offRadio.setAlpha(0.5f);
            this.volumeSeekBar.setEnabled(true);
        } else {
            this.onLayout.setAlpha(0.5f);
            this.onRadio.setAlpha(0.5f);
            this.offRadio.setAlpha(1f);
            this.volumeSeekBar.setEnabled(false);
        }

        this.volumeSeekBar.setMax(10);
        // The seek bar listener is attached only after the initial progress is set, so that first
        // setProgress does not reach it.
        this.volumeSeekBar.setOnSeekBarChangeListener(new MicroAudjustSeekBarListener(this));
        this.backButton.setOnClickListener(new MicroBackClickListener(this));
        RadioGroup modeRadioGroup = MicroAudjustActivity.this.findViewById(R.id.layout_audjust_volumn_radio_group);
        if (SoundRecorderPreferenceActivity.getVolume(this.hostContext) > 0) {
            // The radio is checked before the change listener is attached at the end, so this
            // initial selection does not trigger ModeCheckedChangeListener.
            modeRadioGroup.check(R.id.layout_audjust_volumn_radio_on);
        } else {
            modeRadioGroup.check(R.id.layout_audjust_volumn_radio_off);
        }

        modeRadioGroup.setOnCheckedChangeListener(new ModeCheckedChangeListener(this));
        LinearLayout rootLayout = MicroAudjustActivity.this.findViewById(R.id.layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MicroAudjustGlobalLayoutListener(this, rootLayout));
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }
}

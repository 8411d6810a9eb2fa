package com.gallanex.funnyvoicechanger.voiceeffects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The main screen's line that tells whether the recorder runs, or which error it reported.
 */
public class RecorderStateView extends TextView {

    public RecorderStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 while recording, 0 otherwise. */
    public void setState(int state) {
        setText(state == 1 ? R.string.main_state_recording : R.string.main_state_idle);
    }

    public void setError(int errorCode) {
        setText(getContext().getString(R.string.main_state_error, errorCode));
    }
}

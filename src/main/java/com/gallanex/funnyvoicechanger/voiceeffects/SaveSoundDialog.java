/*
 * Wraps one Dialog built in the constructor from R.layout.dialog_save_sound, with no title and a
 * transparent window background so that only the inflated view is visible. Callers use show,
 * dismiss and isShowing; ScanFileActivity dismisses it in onStop if it is showing.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

public class SaveSoundDialog {
    Activity ownerActivity;
    Dialog dialog;
    ViewGroup dialogView;
    Context appContext;

    public SaveSoundDialog(Activity activity) {
        this.ownerActivity = activity;
        this.appContext = activity.getApplicationContext();
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The view is inflated with a null parent, so inflate does not apply the layout's root
        // layout parameters.
        this.dialogView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_save_sound, null);
        this.dialog.setContentView(this.dialogView);
    }

    public void show() {
        // Because the dialog is not cancelable, neither the back key nor a touch outside closes
        // it; only dismiss() does.
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

}

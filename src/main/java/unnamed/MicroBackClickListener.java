/*
 * Back button listener for MicroAudjustActivity that routes the tap through onBackPressed, the
 * same method the system back key triggers.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.MicroAudjustActivity;

public class MicroBackClickListener implements View.OnClickListener {
    final MicroAudjustActivity activity;

    public MicroBackClickListener(MicroAudjustActivity microAudjustActivity) {
        this.activity = microAudjustActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

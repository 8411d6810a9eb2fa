/*
 * Editor button that builds and shows a new GuideDialog on each click, passing true as its second
 * argument.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

import maker.GuideDialog;

public class GuideButtonClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public GuideButtonClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new GuideDialog(activity, true).show();
    }
}

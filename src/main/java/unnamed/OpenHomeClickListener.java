/*
 * Returns from the file list to NewMainActivity with a left-slide transition. The home button is
 * disabled first, so repeated taps cannot launch several copies before the new screen appears.
 * Re-enabling it is not done here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

public class OpenHomeClickListener implements View.OnClickListener {
    final ListFileActivity activity;

    public OpenHomeClickListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    @Override
    public void onClick(View view) {
        ListFileActivity.getHomeButton(this.activity).setEnabled(false);
        Intent intent = new Intent(this.activity, NewMainActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

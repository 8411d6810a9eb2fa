package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

public class OpenMainClickListener implements View.OnClickListener {
    final ScanFileActivity activity;

    public OpenMainClickListener(ScanFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens NewMainActivity and keeps this activity. The transition override applies because it
     * directly follows startActivity.
     */
    public void onClick(View v) {
        Intent i = new Intent(activity, NewMainActivity.class);
        activity.startActivity(i);
        activity.overridePendingTransition(2131034122, 2131034123);
    }
}

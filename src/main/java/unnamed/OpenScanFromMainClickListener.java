/*
 * Opens ScanFileActivity from the main screen, first setting NewMainActivity.isHomeChanger to
 * true. The flag is set before startActivity and is not cleared here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

public class OpenScanFromMainClickListener implements View.OnClickListener {
    final NewMainActivity activity;

    public OpenScanFromMainClickListener(NewMainActivity newMainActivity) {
        this.activity = newMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.isHomeChanger = true;
        Intent intent = new Intent(this.activity, ScanFileActivity.class);
        this.activity.startActivity(intent);
    }
}

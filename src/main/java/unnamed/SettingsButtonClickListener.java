/*
 * Main-screen button that opens the settings screen only while no recording is running; during a
 * recording it shows a toast instead.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SettingActivity;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class SettingsButtonClickListener implements View.OnClickListener {
    final NewMainActivity activity;

    public SettingsButtonClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!RecorderService.isRecording()) {
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
            // Returns so the toast appears only in the recording case.
            return;
        }
        Toast.makeText(activity, activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow), Toast.LENGTH_SHORT).show();
    }
}

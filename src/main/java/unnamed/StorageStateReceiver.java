/*
 * Broadcast receiver that asks the main activity to refresh its storage state on each broadcast it
 * gets, without reading the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

public class StorageStateReceiver extends BroadcastReceiver {
    final NewMainActivity activity;

    public StorageStateReceiver(NewMainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        NewMainActivity.refreshStorageState(activity);
    }
}

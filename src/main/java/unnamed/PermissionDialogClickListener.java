/*
 * Positive action of the permission dialog: reads a stored flag and either opens the app's system
 * settings page or asks for the permission again.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final NewMainActivity activity;

    public PermissionDialogClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A missing key reads as 0, so before anything has been stored the request path is taken.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(NewMainActivity.getPermissionPrefName(activity), Context.MODE_PRIVATE);
        // Permission was permanently denied: open the app's system settings instead
        if (sharedPreferences.getInt(NewMainActivity.getPermissionKey(activity), 0) == -1) {
            // The settings screen is aimed at this app through a "package" URI built from its own
            // package name.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Started for a result so the return from settings reaches the activity's
            // onActivityResult with settingsRequestCode.
            activity.startActivityForResult(intent, activity.settingsRequestCode);
            return;
        }
        // Passes REQUEST_PERMISSION, which is distinct from the 2369 used when checking permission
        // in RecordButtonClickListener.
        NewMainActivity.requestPermission(NewMainActivity.getPermissionContext(activity), NewMainActivity.REQUEST_PERMISSION);
    }
}

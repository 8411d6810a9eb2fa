/*
 * Stand-in for the promotion library's AppSelfLib, which no registry serves: only the member the
 * app calls, opening this app's store page with a view intent.
 */
package com.banana.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store.
 */
public class AppSelfLib {

    public static void openGooglePlayCallRecorder(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.banana.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plain stand-in for the promotion library's AppSelfLib (not served by any registry). It only
 * opens this app's store page with a view intent.
 */
public class AppSelfLib {

    public static void openGooglePlayCallRecorder(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

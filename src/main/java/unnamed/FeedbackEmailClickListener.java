/*
 * Opens the platform's app chooser with an email draft addressed through a mailto URI. The subject
 * comes from string resources and the body is empty. If no app can take it, the tap ends silently.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.SettingActivity;

import android.support.v7.appcompat.R;

public class FeedbackEmailClickListener implements View.OnClickListener{
    final SettingActivity activity;

    public FeedbackEmailClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the candidate apps to ones that handle that
        // scheme.
        intent.setData(Uri.parse("mailto:support@mail.example"));
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                activity.getResources().getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "");

        // ActivityNotFoundException is caught and ignored, so with no matching app nothing happens
        // and no message is shown.
        try {
            activity.startActivity(Intent.createChooser(
                    intent,
                    activity.getResources().getString(R.style.Widget_AppCompat_Light_ActionBar_Solid_Inverse)));

        } catch (ActivityNotFoundException ex) {

        }

    }
}

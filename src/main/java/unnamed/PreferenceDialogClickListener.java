/*
 * When a list preference is clicked, it attaches a ListHierarchyChangeListener to the list view
 * inside that preference's dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

public class PreferenceDialogClickListener implements Preference.OnPreferenceClickListener {
    final SoundRecorderPreferenceActivity activity;
    public PreferenceDialogClickListener(SoundRecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ListPreference listPreference = (ListPreference) preference;
        // Both casts assume a ListPreference whose dialog is an AlertDialog. A null dialog would
        // throw NullPointerException on getListView.
        AlertDialog alertDialog = (AlertDialog) listPreference.getDialog();
        ListView listView = alertDialog.getListView();
        listView.setOnHierarchyChangeListener(new ListHierarchyChangeListener(this, listPreference));
        // Returning false marks the click as not handled, so the preference's normal click
        // handling still runs.
        return false;
    }

}

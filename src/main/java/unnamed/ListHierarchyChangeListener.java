/*
 * Each TextView row added to a list preference's dialog gets bold type when its text equals the
 * preference's current entry label, and normal type otherwise; other views are left alone, and
 * removals need nothing.
 */
package unnamed;

import android.graphics.Typeface;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the row of the list preference's current value in bold as the dialog's rows appear.
 */
class ListHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    final PreferenceDialogClickListener listener;
    final ListPreference listPreference;

    ListHierarchyChangeListener(PreferenceDialogClickListener listener, ListPreference listPreference) {
        this.listener = listener;
        this.listPreference = listPreference;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof TextView) {
            TextView row = (TextView) child;
            // A null entry label becomes the text "null" here.
            boolean current = row.getText().toString().equals(String.valueOf(listPreference.getEntry()));
            row.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}

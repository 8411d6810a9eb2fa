/*
 * Toggles the search field. If the field has focus, the tap clears focus, empties the text and
 * hides the keyboard; otherwise it focuses the field and asks for the keyboard with SHOW_IMPLICIT.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class SearchToggleClickListener implements View.OnClickListener {
    final ListFileActivity activity;

    public SearchToggleClickListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    @Override
    public void onClick(View view) {
        if (ListFileActivity.getSearchEditText(this.activity).isFocused()) {
            ListFileActivity.getSearchEditText(this.activity).clearFocus();
            // Emptying the text fires any attached TextWatcher; with SearchTextWatcher this resets
            // the list filter and restores the search icon.
            ListFileActivity.getSearchEditText(this.activity).setText("");
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ListFileActivity.getSearchEditText(this.activity).getWindowToken(), 0);
            return;
        }
        ListFileActivity.getSearchEditText(this.activity).requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ListFileActivity.getSearchEditText(this.activity), 1);
    }
}

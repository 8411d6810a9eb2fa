/*
 * Hides the soft keyboard when the search field loses focus, using the search EditText's window
 * token. Gaining focus does nothing here; SearchToggleClickListener is what shows the keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final ListFileActivity activity;

    public SearchFocusChangeListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ListFileActivity.getSearchEditText(activity).getWindowToken(), 0);
        }
    }
}

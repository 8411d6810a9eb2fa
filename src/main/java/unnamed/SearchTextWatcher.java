/*
 * Filters the file list by name on every text change. It also swaps the search icon between the
 * search glyph for empty text and the clear glyph otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

public class SearchTextWatcher implements TextWatcher {
    final ListFileActivity activity;

    public SearchTextWatcher(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The adapter may not exist yet when the text first changes, so filtering is skipped while
        // it is null; the icon still updates.
        if (this.activity.arrayAdapter != null) {
            this.activity.arrayAdapter.searchByName(charSequence.toString());
        }
        if (charSequence.toString().equals("")) {
            ListFileActivity.getSearchIcon(this.activity).setImageResource(R.drawable.ic_search);
        } else {
            ListFileActivity.getSearchIcon(this.activity).setImageResource(R.drawable.ic_search_clear);
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
    }
}

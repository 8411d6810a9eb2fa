/*
 * Builds a dialog whose only content is a scrollable, padded text view holding the guide string,
 * with the title from resources; one flag controls both back-key and outside-touch dismissal.
 */
package maker;

import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallanex.funnyvoicechanger.voiceeffects.R;

/**
 * Explains the editor's three save modes: keep the selection, cut it out, or repeat it.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, boolean cancelable) {
        super(context);
        setTitle(R.string.editor_guide_title);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        TextView text = new TextView(context);
        // 16 dp converted to pixels using the screen density.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.editor_guide_text);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        setContentView(scroll);
    }
}

package unnamed;

import android.view.View;

/**
 * Re-enables the pause button after the short pause that guards against double taps.
 */
class ButtonEnableRunnable implements Runnable {
    final PauseButtonClickListener listener;
    final View view;

    ButtonEnableRunnable(PauseButtonClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}

/*
 * A Runnable whose run method performs no work.
 */
package unnamed;

import android.content.Intent;

public final class EmptyIntentRunnable implements Runnable {
    private Intent firstIntent;
    private Intent secondIntent;

    @Override
    public final void run() {
    }

}

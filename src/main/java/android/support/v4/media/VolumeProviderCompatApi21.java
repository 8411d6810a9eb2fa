/*
 * Wraps the platform VolumeProvider, which exists from API 21, behind static helpers typed as
 * Object. Callers can then hold a provider without naming that class. The provider that
 * createVolumeProvider builds forwards each set or adjust request to the given Delegate.
 */
package android.support.v4.media;

import android.annotation.TargetApi;
import android.media.VolumeProvider;

import android.support.annotation.RequiresApi;

@TargetApi(21)
@RequiresApi(21)
class VolumeProviderCompatApi21 {
    public interface Delegate {
        public void onSetVolumeTo(int i);
        public void onAdjustVolume(int i);
    }

    public static Object createVolumeProvider(int volumeControl, int maxVolume, int currentVolume, final Delegate delegate) {
        return new VolumeProvider(volumeControl, maxVolume, currentVolume) {
            @Override
            public void onSetVolumeTo(int volume) {
                delegate.onSetVolumeTo(volume);
            }

            @Override
            public void onAdjustVolume(int direction) {
                delegate.onAdjustVolume(direction);
            }
        };
    }

    /**
     * The argument must be an object returned by createVolumeProvider; anything else fails the
     * cast with ClassCastException.
     */
    public static void setCurrentVolume(Object volumeProvider, int currentVolume) {
        ((VolumeProvider) volumeProvider).setCurrentVolume(currentVolume);
    }
}

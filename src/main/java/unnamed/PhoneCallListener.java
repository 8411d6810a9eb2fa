package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import service.RecordServiceWAV;

/**
 * Stops a running recording when a call rings or is taken, and tells the main screen.
 */
public class PhoneCallListener extends PhoneStateListener {
    final RecordServiceWAV service;

    public PhoneCallListener(RecordServiceWAV service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state != TelephonyManager.CALL_STATE_IDLE && RecordServiceWAV.isRecording) {
            RecordServiceWAV.stopRecordingWith(service, service);
            RecordServiceWAV.notifyIncomingCall(service);
        }
    }
}

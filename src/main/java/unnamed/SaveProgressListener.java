package unnamed;

import maker.CheapSoundFile;

/**
 * Progress of re-reading the file just saved; that read is never cancelled.
 */
class SaveProgressListener implements CheapSoundFile.ProgressListener {
    final SaveSoundFileThread owner;

    SaveProgressListener(SaveSoundFileThread owner) {
        this.owner = owner;
    }

    public boolean reportProgress(double fractionComplete) {
        return true;
    }
}

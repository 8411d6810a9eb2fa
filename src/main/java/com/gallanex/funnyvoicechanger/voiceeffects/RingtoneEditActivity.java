/*
 * Runs the sound editor. onCreate hands each view to a listener object, reads the path from the
 * intent's data and starts a LoadSoundFileThread under a cancelable progress dialog;
 * onLoadFinished then sets the positions, posts runnables to the handler and starts
 * CreatePlayerThread. Drags change startPos, endPos and offset, and updateDisplay clamps them and
 * pushes them to the WaveformView and markers. playFrom and updatePlayback keep the MediaPlayer,
 * the selection's bounds in milliseconds and playbackOffset in step, re-posting progressRunnable
 * every 50 ms while playing. saveRingtone picks a free name and hands frame ranges to
 * SaveSoundFileThread.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import maker.CheapSoundFile;
import maker.MarkerView;
import maker.WaveformView;
import service.RecorderService;
import unnamed.BackButtonClickListener;
import unnamed.CancelLoadListener;
import unnamed.CreatePlayerThread;
import unnamed.EndDecrementClickListener;
import unnamed.EndIncrementClickListener;
import unnamed.FastForwardClickListener;
import unnamed.FinishOnErrorClickListener;
import unnamed.FinishOnOkClickListener;
import unnamed.GuideButtonClickListener;
import unnamed.LoadSoundFileThread;
import unnamed.MarkEndClickListener;
import unnamed.MarkStartClickListener;
import unnamed.PlayClickListener;
import unnamed.PlaybackCompletionListener;
import unnamed.PlaybackTouchBlocker;
import unnamed.ProgressUpdateRunnable;
import unnamed.RefreshRunnable;
import unnamed.RewindClickListener;
import unnamed.RingtoneEditHandler;
import unnamed.SaveRingtoneClickListener;
import unnamed.SaveSoundFileThread;
import unnamed.SeekBarChangeListener;
import unnamed.SelectFirstModeClickListener;
import unnamed.SelectSecondModeClickListener;
import unnamed.SelectThirdModeClickListener;
import unnamed.ShowControlsRunnable;
import unnamed.ShowWaveformRunnable;
import unnamed.SoundFileProgressListener;
import unnamed.StartDecrementClickListener;
import unnamed.StartIncrementClickListener;
import unnamed.StopClickListener;
import unnamed.TimeFieldTextWatcher;
import unnamed.UiRefreshRunnable;
import unnamed.ZoomInClickListener;
import unnamed.ZoomOutClickListener;
import unnamed.ZoomRunnable;

/**
 * The sound editor, opened with an EDIT intent on a file path. It loads the file, shows its
 * waveform between a start and an end marker, plays the selection and saves a new file that keeps
 * the selection (mode 0), leaves it out (mode 1) or holds it twice (mode 2). Positions are pixels
 * of the waveform at its zoom level. The listeners in package unnamed reach the state through the
 * static accessors.
 */
public class RingtoneEditActivity extends Activity implements MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * Both arrays have one entry per mode button: showMessageText indexes MODE_NAMES by
     * messageArgument, and updateSelection indexes MODE_COLORS by mode.
     */
    private static final int[] MODE_NAMES = {R.string.editor_mode_keep, R.string.editor_mode_cut, R.string.editor_mode_repeat};
    private static final int[] MODE_COLORS = {0xff2e4f8f, 0xff8f2e2e, 0xff2e8f4f};

    public boolean clickBack;
    public int playMode;
    /**
     * When true, playFrom ends the seek bar's range at the end marker and measures the selection's
     * span, and updatePlayback applies the play mode's stop or jumps.
     */
    public boolean modePlaying;
    /**
     * Set once play mode 2 has jumped over the selection; from then on the seek bar position is
     * reduced by the span.
     */
    public boolean middleSkipped;
    public boolean duplicatePassed;
    /**
     * Must be true for play mode 3 to jump back; the jump clears it and sets duplicatePassed, so
     * the repeat happens only once.
     */
    public boolean duplicatePending;

    private String filePath;
    private File file;
    /**
     * These fields are volatile, so a value written on another thread, such as the loader and
     * player threads started here, is seen by the UI thread.
     */
    private volatile CheapSoundFile soundFile;
    private volatile boolean loading;
    private volatile long lastProgressTime;
    private volatile ProgressDialog progressDialog;
    private volatile MediaPlayer player;
    /**
     * When false, playFrom replaces the player with one that opens the file at a frame's byte
     * offset instead of seeking.
     */
    private volatile boolean canSeekAccurately;
    private Handler handler;
    private Runnable timerRunnable;
    private Runnable progressRunnable;
    private WaveformView waveform;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private EditText startText;
    private EditText endText;
    private SeekBar seekBar;
    private Button previewButton;
    private Button playButton;
    private final Button[] modeButtons = new Button[3];
    /**
     * False until onLoadFinished; before that, updateDisplay and playFrom return at once.
     */
    private boolean shown;
    /**
     * The waveform's zoom level at the last updateDisplay; a difference means the waveform has
     * rescaled the positions.
     */
    private int zoomLevel;
    private int mode;
    /**
     * startPos, endPos, maxPos and offset are pixels at the current zoom; offset is the pixel
     * shown at the waveform's left edge.
     */
    private int startPos;
    private int endPos;
    private int maxPos;
    private int offset;
    private int lastDisplayedPos;
    /**
     * Starting at -1 makes the first updateTimeFields write both fields, since clamped positions
     * are never negative.
     */
    private int lastDisplayedStartPos = -1;
    private int lastDisplayedEndPos = -1;
    private boolean previewState;
    private int playStartMillis;
    private int playEndMillis;
    /**
     * File time, in ms, at which the current player's position 0 lies: 0 for a seeking player,
     * playStartMillis for a segment player. File time is getCurrentPosition plus this value.
     */
    private int playbackOffset;
    private int messageArgument;
    private float touchStartX;
    private int touchInitialPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_edit);
        handler = new RingtoneEditHandler(this);
        timerRunnable = new UiRefreshRunnable(this);
        progressRunnable = new ProgressUpdateRunnable(this);
        waveform = findViewById(R.id.editor_waveform);
        startMarker = findViewById(R.id.editor_start_marker);
        endMarker = findViewById(R.id.editor_end_marker);
        startText = findViewById(R.id.editor_start_text);
        endText = findViewById(R.id.editor_end_text);
        seekBar = findViewById(R.id.editor_seekbar);
        previewButton = findViewById(R.id.editor_preview);
        playButton = findViewById(R.id.editor_play);
        waveform.setListener(this);
        startMarker.setListener(this);
        endMarker.setListener(this);
        // One blocker instance serves the waveform and both markers.
        PlaybackTouchBlocker touchBlocker = new PlaybackTouchBlocker(this);
        waveform.setOnTouchListener(touchBlocker);
        startMarker.setOnTouchListener(touchBlocker);
        endMarker.setOnTouchListener(touchBlocker);
        TimeFieldTextWatcher watcher = new TimeFieldTextWatcher(this);
        startText.addTextChangedListener(watcher);
        endText.addTextChangedListener(watcher);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        previewButton.setOnClickListener(new PlayClickListener(this));
        playButton.setOnClickListener(new StopClickListener(this));
        findViewById(R.id.editor_back).setOnClickListener(new BackButtonClickListener(this));
        findViewById(R.id.editor_guide).setOnClickListener(new GuideButtonClickListener(this));
        findViewById(R.id.editor_save).setOnClickListener(new SaveRingtoneClickListener(this));
        findViewById(R.id.editor_start_decrement).setOnClickListener(new StartDecrementClickListener(this));
        findViewById(R.id.editor_start_increment).setOnClickListener(new StartIncrementClickListener(this));
        findViewById(R.id.editor_end_decrement).setOnClickListener(new EndDecrementClickListener(this));
        findViewById(R.id.editor_end_increment).setOnClickListener(new EndIncrementClickListener(this));
        findViewById(R.id.editor_mark_start).setOnClickListener(new MarkStartClickListener(this));
        findViewById(R.id.editor_mark_end).setOnClickListener(new MarkEndClickListener(this));
        findViewById(R.id.editor_rewind).setOnClickListener(new RewindClickListener(this));
        findViewById(R.id.editor_fast_forward).setOnClickListener(new FastForwardClickListener(this));
        findViewById(R.id.editor_zoom_in).setOnClickListener(new ZoomInClickListener(this));
        findViewById(R.id.editor_zoom_out).setOnClickListener(new ZoomOutClickListener(this));
        modeButtons[0] = findViewById(R.id.editor_mode_keep);
        modeButtons[1] = findViewById(R.id.editor_mode_cut);
        modeButtons[2] = findViewById(R.id.editor_mode_repeat);
        modeButtons[0].setOnClickListener(new SelectFirstModeClickListener(this));
        modeButtons[1].setOnClickListener(new SelectSecondModeClickListener(this));
        modeButtons[2].setOnClickListener(new SelectThirdModeClickListener(this));
        // Marks mode 0's button before anything is loaded.
        onModeChanged(this);

        Uri data = getIntent().getData();
        filePath = data == null ? "" : "file".equals(data.getScheme()) ? data.getPath() : data.toString();
        file = new File(filePath);
        loading = true;
        // Stamps the time before the loader sends its first progress report.
        lastProgressTime = System.currentTimeMillis();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.editor_loading);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelLoadListener(this));
        progressDialog.show();
        new LoadSoundFileThread(this, new SoundFileProgressListener(this)).start();
    }

    @Override
    protected void onDestroy() {
        // Clears loading so isLoading reports false once the screen is gone.
        loading = false;
        // A null token removes every pending callback and message, including the progress ticks,
        // so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    // Drags of the markers and the waveform (MarkerView.MarkerListener, WaveformView.WaveformListener).

    public void markerTouchStart(MarkerView marker, float x) {
        touchStartX = x;
        touchInitialPos = marker == startMarker ? startPos : endPos;
    }

    public void markerTouchMove(MarkerView marker, float x) {
        // Moves by the drag distance from the position at touch start: a marker at 300 touched at
        // x=100 and moved to x=140 goes to 340. Clamping happens in updateDisplay.
        int pos = touchInitialPos + (int) (x - touchStartX);
        if (marker == startMarker) {
            startPos = pos;
        } else {
            endPos = pos;
        }
        updateDisplay(this);
    }

    public void waveformTouchStart(float x) {
        touchStartX = x;
        touchInitialPos = offset;
    }

    public void waveformTouchMove(float x) {
        // Dragging right scrolls back: offset 200 touched at x=100 and moved to 160 gives 140.
        offset = touchInitialPos - (int) (x - touchStartX);
        updateDisplay(this);
    }

    /** Scrolls the waveform so that the focused marker is in view. */
    public void markerFocus(MarkerView marker) {
        int pos = marker == startMarker ? startPos : endPos;
        int width = waveform.getWidth();
        // With width 400 and offset 0, a marker at 900 is out of view, so offset becomes 700,
        // putting it in the middle; updateDisplay then clamps the offset.
        if (pos < offset || pos > offset + width) {
            offset = pos - width / 2;
        }
        updateDisplay(this);
    }

    // Views.

    public static MarkerView getStartMarker(RingtoneEditActivity a) {
        return a.startMarker;
    }

    public static MarkerView getEndMarker(RingtoneEditActivity a) {
        return a.endMarker;
    }

    public static void setStartMarkerVisible(RingtoneEditActivity a, boolean visible) {
        a.startMarker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setEndMarkerVisible(RingtoneEditActivity a, boolean visible) {
        a.endMarker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static WaveformView getWaveform(RingtoneEditActivity a) {
        return a.waveform;
    }

    public static TextView getStartText(RingtoneEditActivity a) {
        return a.startText;
    }

    public static TextView getEndText(RingtoneEditActivity a) {
        return a.endText;
    }

    public static float getDensity(RingtoneEditActivity a) {
        return a.getResources().getDisplayMetrics().density;
    }

    public static ProgressDialog getProgressDialog(RingtoneEditActivity a) {
        return a.progressDialog;
    }

    public static Handler getHandler(RingtoneEditActivity a) {
        return a.handler;
    }

    public static Runnable getTimerRunnable(RingtoneEditActivity a) {
        return a.timerRunnable;
    }

    // Player.

    public static MediaPlayer getPlayer(RingtoneEditActivity a) {
        return a.player;
    }

    public static void setPlayer(RingtoneEditActivity a, MediaPlayer player) {
        // The completion listener is set on every player handed in, so a segment player that
        // replaces the first one still reports its end.
        player.setOnCompletionListener(new PlaybackCompletionListener(a));
        a.player = player;
    }

    public static boolean isPlaying(RingtoneEditActivity a) {
        return a.player != null && a.player.isPlaying();
    }

    public static boolean isPreviewPlaying(RingtoneEditActivity a) {
        return a.previewState;
    }

    public static void setPreviewState(RingtoneEditActivity a, boolean preview) {
        a.previewState = preview;
    }

    public static void setCanSeekAccurately(RingtoneEditActivity a, boolean canSeek) {
        a.canSeekAccurately = canSeek;
    }

    /** Stops whatever plays. */
    public static void handlePlayback(RingtoneEditActivity a) {
        if (isPlaying(a)) {
            // Pauses rather than stops, so the same player can be started again without preparing
            // it anew.
            a.player.pause();
        }
        updatePlayButton(a);
    }

    /**
     * Plays from pos (pixels) up to the end marker for a preview, to the end of the file otherwise;
     * stops instead when something plays. A player that cannot seek accurately in an MP3 is
     * replaced by one that starts on the frame at pos.
     */
    public static void playFrom(RingtoneEditActivity a, int pos) {
        if (isPlaying(a)) {
            handlePlayback(a);
            return;
        }
        // Returns before the file has been shown or a player exists, for example while
        // CreatePlayerThread still runs.
        if (a.player == null || !a.shown) {
            return;
        }
        a.playStartMillis = a.waveform.pixelsToMillisecs(pos);
        a.playEndMillis = a.waveform.pixelsToMillisecs(a.endPos);
        // -1 means seeking the current player; any other value is the byte offset of the frame
        // under pos.
        int byteOffset = a.canSeekAccurately ? -1 : a.soundFile.getSeekableFrameOffset(a.waveform.pixelsToFrames(pos));
        try {
            if (byteOffset >= 0) {
                FileInputStream in = new FileInputStream(a.file);
                MediaPlayer segment = new MediaPlayer();
                // The segment runs from that offset to the end of the file, so its time 0 is
                // playStartMillis, which becomes playbackOffset.
                segment.setDataSource(in.getFD(), byteOffset, a.file.length() - byteOffset);
                segment.setAudioStreamType(AudioManager.STREAM_MUSIC);
                segment.prepare();
                // MediaPlayer allows the descriptor to be closed once setDataSource has returned.
                in.close();
                // The old player is released only after the new one has been prepared.
                a.player.release();
                setPlayer(a, segment);
                a.playbackOffset = a.playStartMillis;
            } else {
                a.playbackOffset = 0;
                a.player.seekTo(a.playStartMillis);
            }
            a.player.start();
        } catch (Exception e) {
            Log.e("RingtoneEdit", "Cannot play " + a.filePath, e);
            return;
        }
        // Adding the offset gives the whole file's length for either kind of player.
        int total = a.player.getDuration() + a.playbackOffset;
        // Example: selection 2000 to 5000 ms in a 10000 ms file with modePlaying gives span 3000
        // and maxima of 3000, 7000 and 13000 for modes 0, 1 and 2. Without modePlaying the span is
        // 0, so the maxima are 8000, 10000 and 10000.
        int span = a.modePlaying ? a.playEndMillis - a.playStartMillis : 0;
        int[] max = {(a.modePlaying ? a.playEndMillis : total) - a.playStartMillis, total - span, total + span};
        a.seekBar.setMax(max[a.mode]);
        updatePlayButton(a);
        // Starts the ticks that updatePlayback keeps rescheduling.
        a.handler.post(a.progressRunnable);
    }

    /**
     * One playback tick: a preview in play mode 1 stops at the end marker, in play mode 2 skips
     * from the start marker to the end marker once, and in play mode 3 goes back from the end
     * marker to the start marker once. The seek bar shows the position in the result of the mode.
     */
    public static void updatePlayback(RingtoneEditActivity a, int playMode) {
        if (!isPlaying(a)) {
            updatePlayButton(a);
            return;
        }
        // The player's position plus the offset gives the position in file time.
        int now = a.player.getCurrentPosition() + a.playbackOffset;
        int span = a.playEndMillis - a.playStartMillis;
        if (a.modePlaying) {
            if (playMode == 1 && now >= a.playEndMillis) {
                handlePlayback(a);
                return;
            } else if (playMode == 2 && !a.middleSkipped && now >= a.playStartMillis) {
                a.middleSkipped = true;
                // seekTo works in player time, so the offset is taken off again.
                a.player.seekTo(a.playEndMillis - a.playbackOffset);
                now = a.playEndMillis;
            } else if (playMode == 3 && a.duplicatePending && now >= a.playEndMillis) {
                a.duplicatePending = false;
                a.duplicatePassed = true;
                a.player.seekTo(a.playStartMillis - a.playbackOffset);
                now = a.playStartMillis;
            }
        }
        // The seek bar shows the position within the mode's result: in mode 1 after the skip, 6000
        // ms with span 3000 gives 3000; in mode 2 after the repeat, 2500 gives 5500.
        int[] progress = {now - a.playStartMillis, a.middleSkipped ? now - span : now, a.duplicatePassed ? now + span : now};
        a.seekBar.setProgress(progress[a.mode]);
        updateDisplay(a);
        // The pending tick is removed first, so only one progress tick is ever queued.
        a.handler.removeCallbacks(a.progressRunnable);
        a.handler.postDelayed(a.progressRunnable, 50);
    }

    /** Shows on each play button whether it would start or stop; clears the playback line when stopped. */
    public static void updatePlayButton(RingtoneEditActivity a) {
        boolean playing = isPlaying(a);
        a.previewButton.setText(playing && a.previewState ? R.string.editor_stop : R.string.editor_preview);
        a.playButton.setText(playing && !a.previewState ? R.string.editor_stop : R.string.editor_play);
        if (!playing) {
            a.handler.removeCallbacks(a.progressRunnable);
            a.waveform.setPlayback(-1);
        }
    }

    public static int getPlaybackOffset(RingtoneEditActivity a) {
        return a.playbackOffset;
    }

    public static int getPlayStartMillis(RingtoneEditActivity a) {
        return a.playStartMillis;
    }

    public static int getPlayEndMillis(RingtoneEditActivity a) {
        return a.playEndMillis;
    }

    // Positions.

    public static int getStartPos(RingtoneEditActivity a) {
        return a.startPos;
    }

    public static int getEndPos(RingtoneEditActivity a) {
        return a.endPos;
    }

    public static void setStartPos(RingtoneEditActivity a, int pos) {
        a.startPos = pos;
    }

    public static void setEndPos(RingtoneEditActivity a, int pos) {
        a.endPos = pos;
    }

    public static int getMaxPos(RingtoneEditActivity a) {
        return a.maxPos;
    }

    public static void setMaxPos(RingtoneEditActivity a, int pos) {
        a.maxPos = pos;
    }

    public static void setOffset(RingtoneEditActivity a, int offset) {
        a.offset = offset;
    }

    public static int getLastDisplayedPos(RingtoneEditActivity a) {
        return a.lastDisplayedPos;
    }

    public static void setLastDisplayedPos(RingtoneEditActivity a, int pos) {
        a.lastDisplayedPos = pos;
    }

    public static int getLastDisplayedStartPos(RingtoneEditActivity a) {
        return a.lastDisplayedStartPos;
    }

    public static void setLastDisplayedStartPos(RingtoneEditActivity a, int pos) {
        a.lastDisplayedStartPos = pos;
    }

    public static int getLastDisplayedEndPos(RingtoneEditActivity a) {
        return a.lastDisplayedEndPos;
    }

    public static void setLastDisplayedEndPos(RingtoneEditActivity a, int pos) {
        a.lastDisplayedEndPos = pos;
    }

    /** Seconds with two decimals and a dot, as the time fields are parsed. */
    public static String formatTime(RingtoneEditActivity a, int pos) {
        return String.format(Locale.US, "%.2f", a.waveform.pixelsToSeconds(pos));
    }

    // Mode and display.

    public static int getMode(RingtoneEditActivity a) {
        return a.mode;
    }

    public static void setMode(RingtoneEditActivity a, int mode) {
        a.mode = mode;
    }

    /** Marks the chosen mode's button. */
    public static void onModeChanged(RingtoneEditActivity a) {
        for (int i = 0; i < a.modeButtons.length; i++) {
            a.modeButtons[i].setSelected(i == a.mode);
            a.modeButtons[i].setAlpha(i == a.mode ? 1f : 0.5f);
        }
    }

    /** Keeps the markers in order within the file and colours the selection by mode. */
    public static void updateSelection(RingtoneEditActivity a) {
        // Example: maxPos 1000, start 1200 and end 50 become start 1000 and end 1000, so end is
        // never before start.
        a.startPos = Math.max(0, Math.min(a.startPos, a.maxPos));
        a.endPos = Math.max(a.startPos, Math.min(a.endPos, a.maxPos));
        a.waveform.setSelectionColor(MODE_COLORS[a.mode]);
    }

    /**
     * Redraws the waveform and the markers. A zoom level set on the waveform since the last call
     * brings its scaled positions back first.
     */
    public static void updateDisplay(RingtoneEditActivity a) {
        if (!a.shown) {
            return;
        }
        // After a zoom the waveform holds its own rescaled positions, so those are taken over
        // here; otherwise old-zoom pixels would be pushed back to it.
        if (a.waveform.getZoomLevel() != a.zoomLevel) {
            a.zoomLevel = a.waveform.getZoomLevel();
            a.startPos = a.waveform.getStart();
            a.endPos = a.waveform.getEnd();
            a.maxPos = a.waveform.maxPos();
            a.offset = a.waveform.getOffset();
        }
        updateSelection(a);
        // With maxPos 1000 and width 400, offset stays within 0 to 600; when the file is narrower
        // than the view, min gives a negative value that max raises to 0.
        a.offset = Math.max(0, Math.min(a.offset, a.maxPos - a.waveform.getWidth()));
        a.waveform.setParameters(a.startPos, a.endPos, a.offset);
        a.waveform.setPlayback(isPlaying(a)
                ? a.waveform.millisecsToPixels(a.player.getCurrentPosition() + a.playbackOffset) : -1);
        updateMarkers(a);
    }

    public static void updateMarkers(RingtoneEditActivity a) {
        // Centres each marker on its position relative to the left edge: position 300, offset 100
        // and width 20 give a shift of 190.
        a.startMarker.setTranslationX(a.startPos - a.offset - a.startMarker.getWidth() / 2f);
        a.endMarker.setTranslationX(a.endPos - a.offset - a.endMarker.getWidth() / 2f);
    }

    /** Writes the position into a time field that is not being typed in, when it changed. */
    public static void updateTimeFields(RingtoneEditActivity a) {
        // Unchanged values are skipped because setText calls the TimeFieldTextWatcher attached in
        // onCreate; a focused field is left alone while the user types.
        if (!a.startText.hasFocus() && a.startPos != a.lastDisplayedStartPos) {
            a.lastDisplayedStartPos = a.startPos;
            a.startText.setText(formatTime(a, a.startPos));
        }
        if (!a.endText.hasFocus() && a.endPos != a.lastDisplayedEndPos) {
            a.lastDisplayedEndPos = a.endPos;
            a.endText.setText(formatTime(a, a.endPos));
        }
    }

    // File, load and save.

    public static String getFilePath(RingtoneEditActivity a) {
        return a.filePath;
    }

    public static File getFile(RingtoneEditActivity a) {
        return a.file;
    }

    public static CheapSoundFile getSoundFile(RingtoneEditActivity a) {
        return a.soundFile;
    }

    public static void setSoundFile(RingtoneEditActivity a, CheapSoundFile soundFile) {
        a.soundFile = soundFile;
    }

    public static boolean isLoading(RingtoneEditActivity a) {
        return a.loading;
    }

    public static void setLoading(RingtoneEditActivity a, boolean loading) {
        a.loading = loading;
    }

    public static long getLastProgressTime(RingtoneEditActivity a) {
        return a.lastProgressTime;
    }

    public static void setLastProgressTime(RingtoneEditActivity a, long time) {
        a.lastProgressTime = time;
    }

    /** Shows the loaded file with the whole of it selected, fitted to the width, and prepares the player. */
    public static void onLoadFinished(RingtoneEditActivity a) {
        a.waveform.setSoundFile(a.soundFile);
        a.waveform.recomputeHeights(getDensity(a));
        // The zoom level is recorded first, so the first updateDisplay keeps the positions set
        // here instead of reading them from the waveform.
        a.zoomLevel = a.waveform.getZoomLevel();
        a.maxPos = a.waveform.maxPos();
        a.startPos = 0;
        a.endPos = a.maxPos;
        a.offset = 0;
        a.shown = true;
        updateDisplay(a);
        // These runnables run in the order posted, after this method returns, on the handler's
        // thread.
        a.handler.post(new ShowWaveformRunnable(a));
        a.handler.post(new ShowControlsRunnable(a));
        a.handler.post(new ZoomRunnable(a, a.waveform.fitZoomLevel()));
        a.handler.post(new RefreshRunnable(a));
        a.handler.post(a.timerRunnable);
        // Until a player exists, playFrom returns at once.
        new CreatePlayerThread(a).start();
    }

    /**
     * Writes the result of the mode into a new file beside the recordings: mode 0 the selection,
     * modes 1 and 2 the whole file with the selection left out or doubled.
     */
    public static void saveRingtone(RingtoneEditActivity a) {
        // Playback is stopped before saving.
        handlePlayback(a);
        int start = a.waveform.pixelsToFrames(a.startPos);
        int end = a.waveform.pixelsToFrames(a.endPos);
        String name = a.file.getName();
        int dot = name.lastIndexOf('.');
        // The name is split at its last dot: "take.wav" gives the base "take" and the extension
        // ".wav".
        String base = name.substring(0, dot);
        String extension = name.substring(dot);
        String folder = RecorderService.pathLocationTemp != null ? RecorderService.pathLocationTemp : a.file.getParent();
        new File(folder).mkdirs();
        File out;
        int n = 1;
        // The names tried are take_edit.wav, then take_edit2.wav, take_edit3.wav and so on, until
        // one does not exist.
        do {
            out = new File(folder, base + "_edit" + (n > 1 ? "" + n : "") + extension);
            n++;
        } while (out.exists());
        String title = out.getName().substring(0, out.getName().length() - extension.length());
        // The saving dialog cannot be cancelled; it replaces the loading dialog in the same field.
        a.progressDialog = new ProgressDialog(a);
        a.progressDialog.setTitle(R.string.editor_saving);
        a.progressDialog.setIndeterminate(true);
        a.progressDialog.setCancelable(false);
        a.progressDialog.show();
        // Mode 0 writes only the selection's frames; the other modes write frames 0 to
        // getNumFrames and pass the selection's frames separately.
        if (a.mode == 0) {
            new SaveSoundFileThread(a, 0, out.getPath(), start, end, 0, 0, title, 0).start();
        } else {
            new SaveSoundFileThread(a, a.mode, out.getPath(), 0, a.soundFile.getNumFrames(), start, end, title, a.mode).start();
        }
    }

    /** Lets the media store see the new file, returns it to the caller and tells where it is. */
    public static void onSaveCompleted(RingtoneEditActivity a, CharSequence text, String path, File out, int flag) {
        MediaScannerConnection.scanFile(a, new String[]{path}, null, null);
        // The caller receives the saved path as the result's data.
        a.setResult(RESULT_OK, new Intent().setData(Uri.parse(path)));
        // Sent as message 0 with the flag as arg1; sendToTarget queues it on the handler's looper,
        // so this method may be called from any thread.
        a.handler.obtainMessage(0, flag, 0, a.getString(R.string.editor_saved_as) + " " + text + "\n" + out.getPath())
                .sendToTarget();
    }

    public static void showErrorAlert(RingtoneEditActivity a, String tag, CharSequence message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
        // The alert cannot be cancelled and has only the OK button, whose listener is
        // FinishOnErrorClickListener.
        new AlertDialog.Builder(a)
                .setTitle(R.string.editor_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.editor_ok, new FinishOnErrorClickListener(a))
                .setCancelable(false)
                .show();
    }

    /** The mode a message is about. */
    public static void setMessageArgument(RingtoneEditActivity a, int argument) {
        a.messageArgument = argument;
    }

    public static void showMessageText(RingtoneEditActivity a, CharSequence text) {
        // The title is MODE_NAMES[messageArgument], so setMessageArgument must be called first
        // with a value from 0 to 2.
        new AlertDialog.Builder(a)
                .setTitle(MODE_NAMES[a.messageArgument])
                .setMessage(text)
                .setPositiveButton(R.string.editor_ok, new FinishOnOkClickListener(a))
                .setCancelable(false)
                .show();
    }
}

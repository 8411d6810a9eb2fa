/*
 * Runs a native audio engine over one recorded file, lists the engine's choices in a RecyclerView,
 * and plays or saves the chosen one. onCreate takes the input path from the saved state or the
 * intent, initialises FMOD, and starts a worker thread whose run passes the input path and a fixed
 * temp output path to the native main. updateScreen posts a code and argument to the static
 * HandlerMessage on the main looper, which then updates or dismisses the progress dialog and
 * renames or deletes the output. Lifecycle callbacks forward create, start, stop and destroy to
 * native state methods, while the static flags isCreateActivity and libIsRunning are read and
 * written across all of these paths.
 */
package com.fennero.voicechanger;

import Adapter.ResultAdapter;

import Utils.UtilsFun;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import android.support.v7.appcompat.R;

import org.fmod.FMOD;

import service.RecorderService;

public class ResultActivity extends Activity implements Runnable {
	String filePath = "";
	public static String TOH_TEST_SAVE = "TOH_TEST_SAVE_FILE_DEMO_2017";
	public String[] stringArray;

	private static boolean isCreateActivity = false;
	String fileSavePath;
	public static Thread mThread;
	ProgressDialog progressDialog;
	int posSave;
	private RecyclerView.LayoutManager layoutManager;
	ResultAdapter resultAdapter;

	static {
		// The three libraries load once per class load, before any native method declared below
		// can be called.
		System.loadLibrary("fmod");
		System.loadLibrary("stlport_shared");
		System.loadLibrary("example");
	}
	public static ResultActivity.HandlerMessage handlerMessage;

	/**
	 * Each new instance replaces the static handler, so messages reach the most recently
	 * constructed activity.
	 */
	public ResultActivity() {
		handlerMessage = new HandlerMessage(this);
	}

	private native void main(String inputPath, String outputPath);

	/**
	 * Set true when a save starts or when the activity stops with a dialog showing, and cleared
	 * when code 1, 2 or 3 arrives.
	 */
	public static boolean libIsRunning = false;
	final native void cancelDecoding();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		isCreateActivity = true;
		// The saved state is checked first so a recreated activity keeps the same file; the intent
		// is only the fallback.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		} else

			{
				Intent intent = getIntent();
				filePath = intent.getStringExtra("filePath");
			}

		if (filePath == null)
			filePath = "";
		File file = new File(filePath);
		// A null or vanished path closes the activity before any view or native setup happens.
		if (!file.exists()) {
			finish();
			return;
		}

		// doneSaveFile reads this same array, indexed by posSave, to name the saved file.
		stringArray = getResources().getStringArray(R.bool.abc_allow_stacked_button_bar);
		// The output path is fixed inside the temp folder, so every run writes to the same file.
		fileSavePath = createrFileSave();
		RecyclerView recyclerView = findViewById(R.id.result_recyclerview) ;
		ImageView btnDone = findViewById(R.id.btn_content);
		TextView tvTitle = findViewById(R.id.tv_result_title) ;

		 layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		resultAdapter = new ResultAdapter(this,filePath);

		recyclerView.setAdapter(resultAdapter);
		// The title is the text after the last slash, so "/rec/voice.mp3" shows as "voice.mp3".
		tvTitle.setText(filePath.substring(filePath.lastIndexOf("/")+1,filePath.length()));
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// FMOD is initialised before the worker thread starts; it is closed in onDestroy or by
		// updateScreen.
		FMOD.init(this);
		mThread = new Thread(ResultActivity.this,
				"Example Main");
		mThread.start();
		setStateCreate();
		// Here a lack of space only shows a warning; onSaveFile uses the same check to refuse the
		// save.
		if (!checkSpaceAvailable()) {
			Toast.makeText(this,
					getString(R.style.Base_TextAppearance_AppCompat_Display4),
					Toast.LENGTH_SHORT).show();
		}

		if(UtilsFun.isShowAdView()){
			callAds();
		}
	}


	/**
	 * Reads free space on the folder that holds pathLocationTemp and stores a readable form in
	 * RecorderService. If that lookup throws, the size stays 0, and 0 minus 1 MB is below any file
	 * length, so the result is false.
	 */
	private boolean checkSpaceAvailable() {
		long totalSDCardSize = 0;
		try {
			String strStorage = RecorderService.pathLocationTemp
					.substring(0,RecorderService.pathLocationTemp.lastIndexOf("/"));

			totalSDCardSize = UtilsFun
					.getAvailableExternalMemorySize(strStorage);

			RecorderService.storageMemorySDCard = UtilsFun
					.readableFileSize(totalSDCardSize);
		} catch (Exception e) {
			totalSDCardSize = 0;
		}

		File f = new File(filePath);
		// mp3 input needs its own size free, other formats ten times as much (plus 1 MB)
		boolean isMp3 = filePath.substring(filePath.length()-4,filePath.length()).equals(".mp3");
		// For example, a 5 MB wav needs at least 51 MB free (5 × 10 + 1), while a 5 MB mp3 needs
		// at least 6 MB.
		if (isMp3?(totalSDCardSize - 1024 * 1024) < f
				.length():(totalSDCardSize - 1024 * 1024) < f
				.length() * 10)
			return false;
		return true;
	}

	@Override
	public void run() {
		final File file = new File(filePath);
		if (file.exists()) {
			// Runs on the "Example Main" thread, so the native main works off the UI thread with
			// the input and temp output paths.
			main(filePath, fileSavePath);
		} else {
			finish();
		}

	}


	/**
	 * Drops the last four characters and appends "_.wav", or ".wav" for an mp3, so "/t/x.wav"
	 * becomes "/t/x_.wav" and "/t/x.mp3" becomes "/t/x.wav".
	 */
	public static String changeTypeFile(String inputPath){
		return (!inputPath.endsWith(".mp3")) ? inputPath.substring(0,inputPath.length()-4) + "_.wav" :inputPath.substring(0,inputPath.length()-4) + ".wav";
	}

	public String createrFileSave() {
		return RecorderService.pathLocationTemp + "/" + TOH_TEST_SAVE + ".wav";
	}

	/**
	 * Progress is a percentage, because onCreateDialog sets the maximum to 100.
	 */
	public void updateProgressDialog(int progress) {
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * Nulling the field makes later progress updates no-ops until showDialog binds the dialog
	 * again.
	 */
	public void dimissProgressDialog() {
		if (isCreateActivity
				&& progressDialog != null&& progressDialog.isShowing()) {
			progressDialog.setProgress(0);
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public void doneSelected() {
		if (isCreateActivity ) {
			Toast.makeText(this, R.string.msg_cannot_use_file, Toast.LENGTH_SHORT).show();
		}

	}

	public void renameFileSave() {
		doneSaveFile();
	}

	/**
	 * Renames the temp output to a unique mp3 name in the temp folder, deletes the companion file
	 * from changeTypeFile, then asks UtilsFun to scan the new path. If posSave is out of range,
	 * the name part is empty.
	 */
	private void doneSaveFile() {
		if (isCreateActivity) {
			String nameButton = "";
			try {
				nameButton = getResources().getStringArray(R.bool.abc_allow_stacked_button_bar)[posSave];
			} catch (ArrayIndexOutOfBoundsException e) {

			}

			String pathSave = pathSaveFile(nameButton);
			new File(fileSavePath).renameTo(new File(pathSave));

			File file = new File(changeTypeFile(fileSavePath));
			if (file.exists()) {
				file.delete();
			}

			UtilsFun.scanFile(ResultActivity.this, pathSave);
			Toast.makeText(this, R.style.TextAppearance_AppCompat_Caption,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Recurses, appending "1" until the name is free: if "voice_X.mp3" exists it tries
	 * "voice_X1.mp3", then "voice_X11.mp3". Four characters are cut from the input file name to
	 * remove its extension.
	 */
	String pathSaveFile(String nameButton) {
		File fileFormat = new File(RecorderService.pathLocationTemp + "/"
				+ filePath.substring(filePath.lastIndexOf("/")+1,filePath.length()-4) + "_" + nameButton + ".mp3");

		return  (!fileFormat.exists()) ? RecorderService.pathLocationTemp + "/"+
				filePath.substring(filePath.lastIndexOf("/")+1,filePath.length()-4) + "_" + nameButton + ".mp3": pathSaveFile(nameButton + "1");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e("demo_ResultActivity","onPause " + true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so that any later updateScreen call takes its no-activity branch.
		isCreateActivity = false;
		audioManager = null;
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		setStateDestroy();
		FMOD.close();
		Log.e("demo_ResultActivity","onDestroy " + true);
		super.onDestroy();

	}

	AudioManager audioManager;
	@Override
	protected void onStop() {
		// Stopping during a save leaves the engine marked as running, so the save's end code can
		// be told apart.
		if(progressDialog != null && progressDialog.isShowing())
			libIsRunning = true;
		setStateStop();
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setStateStart();
	}

	private native void setStateDestroy();

	private native void setStateCreate();

	private native void setStateStop();

	private native void setStateStart();

	public void deleteOldFile() {
		File file = new File(changeTypeFile(fileSavePath));
		if (file.exists()) {
			file.delete();
		}
	}

	public void refreshView() {
		resultAdapter.refreshItemIsSelected(-1);
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks space, records which choice is being saved, and shows dialog 0 before the native save
	 * starts, so progress code 0 has a dialog to update.
	 */
	public void onSaveFile(final int buttonSelected) {
		if (!checkSpaceAvailable()) {
			Toast.makeText(this,
					getString(R.style.Base_TextAppearance_AppCompat_Display4),
					Toast.LENGTH_SHORT).show();
			return;
		}

		posSave = buttonSelected;
		File f = new File(filePath);
		if (f.exists()) {
			showDialog(0);
			saveAudio(buttonSelected);
			libIsRunning = true;
		} else {
			finish();
			Toast.makeText(ResultActivity.this, getString(R.string.file_not_exits), Toast.LENGTH_SHORT).show();
		}
	}

	private native void saveAudio(int arg);

	private native void playAudio(int arg1);

	public void onPlayFileSelected(int buttonSelected) {
		File f = new File(filePath);
		if (f.exists()) {
			// Drops any pending "playback finished" message so it cannot clear the highlight of
			// the newly started item.
			handlerMessage.removeMessages(4);

			if (buttonSelected != resultAdapter.getFileIsPlay()) {
				resultAdapter.setFileIsPlay(buttonSelected);
				resultAdapter.notifyDataSetChanged();
			}
			playAudio(buttonSelected);
		} else {
			finish();
			Toast.makeText(ResultActivity.this, getString(R.string.file_not_exits), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With a live activity, the code is posted to the main thread. Without one, codes 1 to 3
	 * release native state and FMOD here and nothing is posted. Either way, codes 1 to 3 clear
	 * libIsRunning.
	 */
	public void updateScreen(int what, int arg1) {
		if (isCreateActivity) {
			Message message = handlerMessage.obtainMessage();
			message.what = what;
			message.arg1 = arg1;
			message.sendToTarget();
			if (what == 1 || what == 2 || what == 3) {
				libIsRunning = false;
			}
		} else {
			if (what == 1 || what == 2 || what == 3) {
				libIsRunning = false;
				setStateDestroy();
				FMOD.close();
			}
		}
	}

	/**
	 * Dialog 0 is a 0–100 horizontal bar whose button dismisses it and calls cancelDecoding.
	 * Dialog 1 is a spinner. Neither can be closed with the back key.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:// save file
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setCancelable(false);
			progressDialog.setTitle (R.style.Widget_AppCompat_EditText);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setButton(this.getText(R.style.RtlUnderlay_Widget_AppCompat_ActionButton_Overflow),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cancelDecoding();
						}
					});
			return progressDialog;
		case 1://loading
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setCancelable(false);
			progressDialog.setTitle( R.style.RtlUnderlay_Widget_AppCompat_ActionButton_Overflow);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			return progressDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses a dialog it created earlier, so the field, which dimissProgressDialog
		// nulled, is bound again here and its progress reset to 0.
		switch (id) {

			case 0:if (dialog != null) {
				progressDialog = (ProgressDialog) dialog;
				progressDialog.setProgress(0);
			}
			break;
			case 1:
				if (dialog != null) {
					progressDialog = (ProgressDialog) dialog;
					progressDialog.setProgress(0);
				}
				break;

			default:
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreate reads this key back, so a recreated activity reopens the same file.
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		finish();
	}


	private void callAds() {

	}

	/**
	 * Turns the native engine's updateScreen codes into the activity's callbacks on the main
	 * thread: 0 save progress (arg1 percent), 1 save finished, 2 save cancelled, 3 save failed,
	 * 4 playback finished.
	 */
	public static class HandlerMessage extends Handler {
		/**
		 * Holds a strong reference, so queued messages keep this activity reachable until they are
		 * handled.
		 */
		final ResultActivity activity;

		public HandlerMessage(ResultActivity activity) {
			// Bound to the main looper so handleMessage runs on the UI thread, whatever thread
			// posts the message.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// A save can end before onSaveFile sets libIsRunning; handled here on the main
			// thread, codes 1 to 3 always come after it.
			if (msg.what == 1 || msg.what == 2 || msg.what == 3) {
				libIsRunning = false;
			}
			switch (msg.what) {
			case 0:
				activity.updateProgressDialog(msg.arg1);
				break;
			case 1:
				activity.dimissProgressDialog();
				activity.renameFileSave();
				break;
			case 2:
				activity.dimissProgressDialog();
				activity.deleteOldFile();
				break;
			case 3:
				activity.dimissProgressDialog();
				activity.doneSelected();
				break;
			case 4:
				activity.refreshView();
				break;
			default:
				break;
			}
		}
	}
}

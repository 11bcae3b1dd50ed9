/*
 * Runs a capture loop that launches the system camera or video recorder, each time with a new file
 * under external storage as the target, and lists each captured file with its capture time.
 * onCreate reads the options from the launching intent and starts the first capture.
 * onActivityResult adds the file whose Uri was stored in fileUri before the launch, then either
 * finishes (single-photo mode) or launches the camera again. The list and the pending fileUri are
 * written to the instance state and read back on recreation. sendImages turns the list into the
 * result intent and finishes the activity.
 */
package com.co.talrilia.library.android.xcamerawap.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.co.talrilia.library.android.xcamerawap.R;
import com.co.talrilia.library.android.xcamerawap.adapters.ImagesAdapter;
import com.co.talrilia.library.android.xcamerawap.classes.XUri;
import com.co.talrilia.library.android.xcamerawap.utils.XCamUtil;
import com.co.talrilia.library.android.xdialog.abstracts.XDialogOperationAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraActivity extends ListActivity {

	private final String CONFIRM_DIALOG = "confirm_dialog";
	/**
	 * Tags the capture request so onActivityResult handles only results started by openCamera.
	 */
	private final int REQUEST_CODE = 10;

	private int mediaTypeRequest;
	private boolean singlePhoto;
	private boolean photoWithDate;
	private boolean lightTheme;
	/**
	 * Target file of the capture in progress, set before each launch and read when the result
	 * arrives; the returned data intent is never used to find the file.
	 */
	private Uri fileUri;
	private ImagesAdapter adapter;
	private XUri fileSelected;


	private CameraDialogEvents dialogEvents;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mediaTypeRequest = getIntent().getIntExtra(XCamUtil.MEDIA_TYPE_REQUEST, XCamUtil.MEDIA_TYPE_IMAGE);
		// Any value other than the two known media types falls back to image, so later code only
		// has to handle image and video.
		if (mediaTypeRequest != XCamUtil.MEDIA_TYPE_IMAGE && mediaTypeRequest != XCamUtil.MEDIA_TYPE_VIDEO) {
			mediaTypeRequest = XCamUtil.MEDIA_TYPE_IMAGE;
		}

		singlePhoto = getIntent().getBooleanExtra(XCamUtil.SINGLE_PHOTO, false);
		lightTheme = getIntent().getBooleanExtra(XCamUtil.LIGHT_THEME, false);
		photoWithDate = getIntent().getBooleanExtra(XCamUtil.FILE_WITH_DATE, false);

		dialogEvents = new CameraDialogEvents();
		adapter = new ImagesAdapter(this, R.layout.list_images);
		setListAdapter(adapter);
		// A null bundle means a fresh start, so the camera opens at once; after recreation the
		// pending Uri and the list are restored instead, and no new capture starts.
		if (savedInstanceState == null) {
			openCamera();
		} else {
			fileUri = savedInstanceState.getParcelable("file_uri");
			String[] uris = savedInstanceState.getStringArray("captured_uris");
			String[] dates = savedInstanceState.getStringArray("captured_dates");
			// The arrays are parallel, written together by onSaveInstanceState, so dates[i]
			// belongs to uris[i].
			if (uris != null && dates != null) {
				for (int i = 0; i < uris.length; i++) {
					XUri uri = new XUri();
					uri.setUri(Uri.parse(uris[i]));
					uri.setDate(dates[i]);
					adapter.add(uri);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
		// Each entry is flattened into two parallel string arrays in list order, which onCreate
		// reads back in the same order.
		int size = adapter.getCount();
		String[] uris = new String[size];
		String[] dates = new String[size];
		for (int i = 0; i < size; i++) {
			uris[i] = adapter.getItem(i).getUri().toString();
			dates[i] = adapter.getItem(i).getDate();
		}
		outState.putStringArray("captured_uris", uris);
		outState.putStringArray("captured_dates", dates);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (adapter != null) {
					XUri uri = new XUri();
					uri.setUri(fileUri);
					// The capture time is taken when the result arrives, not when the camera was
					// launched, in yyyy-MM-dd HH:mm:ss form.
					String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
					uri.setDate(timestamp);
					adapter.add(uri);
					adapter.notifyDataSetChanged();
				}
				// In single-photo mode the first success ends the activity; otherwise the camera
				// opens again, so capturing continues until the user cancels.
				if (singlePhoto) {
					sendImages();
				} else {
					openCamera();
				}
			} else {
				// A cancelled or failed capture finishes the activity only when nothing was
				// captured; with entries present the user stays on the list to remove or send
				// them.
				if (adapter == null || adapter.isEmpty()) {
					sendImages();
				}
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Records the selection; CameraDialogEvents removes it when the user confirms.
		fileSelected = adapter.getItem(position);
		new AlertDialog.Builder(this).setMessage("¿Eliminar la foto?")
				.setPositiveButton(R.string.st_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogEvents.onPositiveAction();
					}
				})
				.setNegativeButton(R.string.st_no, null).show();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (lightTheme) {
			getMenuInflater().inflate(R.menu.light_camera, menu);
		} else {
			getMenuInflater().inflate(R.menu.camera, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Adding starts another capture, while sending returns the current list and finishes.
		if (id == R.id.action_add_image) {
			openCamera();
			return true;
		} else if (id == R.id.action_send_images) {
			sendImages();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back only finishes when the list is empty; with captures listed it is consumed without
		// effect, so sending goes through the menu.
		if (adapter == null || adapter.isEmpty()) {
			sendImages();
		}
	}

	/**
	 * Always reports RESULT_OK, even with an empty list, in which case the intent has no extras,
	 * so callers must check for RESPONSE_DATA.
	 */
	private void sendImages() {
		Intent intent = new Intent();

		if (adapter != null && !adapter.isEmpty()) {
			int sizeUri = adapter.getCount();
			String[] filesUri = new String[sizeUri];
			// With photoWithDate set, FILE_TIMESTAMP is an array of per-file capture times;
			// otherwise it is one string for the moment of sending, so the extra's type depends on
			// this flag.
			String[] filesDate = photoWithDate ? new String[sizeUri] : null; 

			for (int i = 0; i < sizeUri; i++) {
				Uri uri = adapter.getItem(i).getUri();
				String date = adapter.getItem(i).getDate();
				// getPath drops the scheme, so each file Uri is returned as a plain filesystem
				// path.
				filesUri[i] = uri.getPath();
				if (filesDate != null) {
					filesDate[i] = date;
				}
			}

			if (filesDate != null) {
				intent.putExtra(XCamUtil.FILE_TIMESTAMP, filesDate);
			} else {
				String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
				intent.putExtra(XCamUtil.FILE_TIMESTAMP, timestamp);
			}
			intent.putExtra(XCamUtil.RESPONSE_DATA, filesUri);
		}

		setResult(RESULT_OK, intent);
		finish();
	}


	private void openCamera() {
		// create Intent to take a picture and return control to the calling application
		Intent intent = new Intent(mediaTypeRequest == XCamUtil.MEDIA_TYPE_VIDEO
				? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		fileUri = getOutputMediaFileUri(mediaTypeRequest);

		// set the image file name
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// start the image capture Intent
		if (fileUri != null && intent.resolveActivity(getPackageManager()) != null) { 
			// Reached only when a target file exists and some app handles the capture action;
			// otherwise nothing launches, no result arrives and the list stays on screen.
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	/**
	 * Returns null when getOutputMediaFile gives no file, which makes openCamera skip the launch.
	 */
	private Uri getOutputMediaFileUri(int type){
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Builds XCameraApp/Media/image or XCameraApp/Media/video under the external storage root,
	 * creating it if needed, and names the file from the current second, such as
	 * IMG_yyyyMMdd_HHmmss.jpg, so names differ only from one second to the next. For any other
	 * type the directory "other" is still made but null is returned.
	 */
	private File getOutputMediaFile(int type) {
		File mediaFile = null;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		String path = "Media" + File.separator;
		if (type == XCamUtil.MEDIA_TYPE_IMAGE) {
			path += "image";
		} else if (type == XCamUtil.MEDIA_TYPE_VIDEO) {
			path += "video";
		} else {
			path += "other";
		}

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "XCameraApp" + File.separator + path);

		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist      
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.d("XCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		if (type == XCamUtil.MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		} else if (type == XCamUtil.MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		}

		return mediaFile;
	}


	private class DialogEvents extends XDialogOperationAdapter
	{
		
		@Override
		public void onPositiveAction() {
			sendImages();
		}

		@Override
		public void onNegativeAction() {
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			sendImages();
		}

	}


	/**
	 * Handles confirmation from the delete dialog by removing the last tapped entry and refreshing
	 * the list; only the positive action is overridden.
	 */
	private class CameraDialogEvents extends XDialogOperationAdapter
	{

		@Override
		public void onPositiveAction() {
			// The null check covers a confirmation arriving before any entry was tapped.
			if (fileSelected != null) {
				adapter.remove(fileSelected);
				adapter.notifyDataSetChanged();
			}
		}

	}
	

}

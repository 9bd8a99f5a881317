package asia.share.superayi.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import asia.share.superayi.R;
import asia.share.superayi.UploadUserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo. The "data" extra names the JPEG file, written into
 * UploadUserInfoActivity.filePathStr; "model" 1 asks for a portrait (the front camera when there
 * is one), 0 for an ID card (the back camera). The result carries the file's full path in its
 * "data" extra; a photo that cannot be written returns no data.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceView surfaceView;
	private Button takePhotoBtn;
	private Camera camera;
	private boolean surfaceReady = false;
	private String fileName;
	private int model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_camera);

		fileName = getIntent().getStringExtra("data");
		if (fileName == null) {
			// ActivityController.toggleCameraActivity starts this screen without extras
			fileName = "photo.jpg";
		}
		model = getIntent().getIntExtra("model", 0);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().addCallback(this);
		takePhotoBtn = (Button) findViewById(R.id._PHOTO_BTN);
		takePhotoBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = openCamera();
		if (surfaceReady) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == takePhotoBtn && camera != null) {
			// one shot per screen
			takePhotoBtn.setEnabled(false);
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					savePhoto(data);
				}
			});
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * The front camera for a portrait when the device has one, otherwise the first back camera.
	 * Returns null when no camera can be opened, and then the button does nothing.
	 */
	private Camera openCamera() {
		try {
			if (model == 1) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						return Camera.open(i);
					}
				}
			}
			return Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera != null) {
			try {
				// the screen is held upright
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void savePhoto(byte[] data) {
		File dir = new File(UploadUserInfoActivity.filePathStr);
		dir.mkdirs();
		File file = new File(dir, fileName);
		Intent result = new Intent();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			result.putExtra("data", file.getAbsolutePath());
			setResult(RESULT_OK, result);
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}
}

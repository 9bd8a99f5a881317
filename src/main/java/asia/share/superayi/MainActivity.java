/*
 * Acts as the launch screen. It creates a storage folder and a local record database, then asks
 * the server for the latest version code on a background thread. If that code is newer than the
 * installed versionCode, a dialog that cannot be dismissed starts UpdateFileFromURL. That task
 * downloads the APK with a progress dialog, compares its signatures with the installed app and
 * opens the system installer. Otherwise initConfig records the screen size, restores a stored
 * login (signing in again when the token has expired) and, after one second, opens the main
 * container and finishes. mainThreadHandler carries the check thread's result back to the UI
 * thread.
 */
package asia.share.superayi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.RelativeLayout;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.AndroidSettingHelper;
import asia.share.superayi.helper.CalendarHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.FileHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.DB;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.HttpHeaderJSON;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * MainActivity 主启动活动
 * 
 */
public class MainActivity extends Activity {

	private RelativeLayout layout;


	/**
	 * Created on the main thread in initHandler, so Runnables posted from the check thread run on
	 * the UI thread; onCreate must call initHandler before checkAppUpdate or the post would hit
	 * null.
	 */
	private Handler mainThreadHandler;
	private Thread newUpdateThread;

	private ProgressDialog updateDialog;
	private int currentApkVersion;
	/**
	 * Raw body of the version request, trimmed in place before parsing; it stays null when the
	 * request fails.
	 */
	private String latestApkVersion;
	private String appVersionURL = "https://www.homeservice.example/apk/versionCode";
	private String appUpdateURL = "https://www.homeservice.example/apk/app.apk";
	/**
	 * Cleared by destroyUpdateThread. The check thread reads it once, after its request returns,
	 * and posts nothing to the UI when it is false.
	 */
	private boolean isUpdateThreadRunning = true;

	/**
	 * Dialog id shared by showDialog, dismissDialog and the switch in onCreateDialog.
	 */
	public static final int progress_bar_type = 0;

	private final String updateDialogTitle = "APP 更新通知";
	private final String updateDialogMessage = "超级阿姨 推出了更新包！\r\n请点击 “确认” 开始更新";
	private final String updateDialogButtonYes = "确认";

	/**
	 * Assigned only when the user confirms the update dialog; the progress dialog's cancel
	 * listener reads it.
	 */
	UpdateFileFromURL updateFileFromURLThread;

	/**
	 * onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		initView();

		initFileSystem();

		initDB();

		initHandler();

		checkAppUpdate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		layout = (RelativeLayout) findViewById(R.id._LAYOUT);
	}

	/**
	 * 初始化文件系统
	 */
	private void initFileSystem() {
		FileHelper.createSubfolder("SuperAYi");
	}

	/**
	 * 初始化用户操作记录数据库
	 */
	private void initDB() {
		DB.createDB(this, "super_aunty_db");
		RecordDB.initRecordTable(getApplicationContext());
	}

	private void initHandler() {
		mainThreadHandler = new Handler();
	}

	/**
	 * Check if the latest APK requires updating
	 */
	private void checkAppUpdate() {
		newUpdateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking network request runs here, off the UI thread, because Android
				// rejects network calls on the main thread.
				final boolean updateRequired = isUpdateRequired();
				if (isUpdateThreadRunning) {
					mainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							if (updateRequired) {
								// With setCancelable(false) the confirm button is the only way
								// out, so startup continues only through the download path. It
								// reaches initConfig again only if the downloaded package fails
								// the signature check.
								new AlertDialog.Builder(MainActivity.this)
										.setTitle(updateDialogTitle)
										.setMessage(updateDialogMessage)
										.setPositiveButton(updateDialogButtonYes, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																updateFileFromURLThread = new UpdateFileFromURL();
																updateFileFromURLThread
																		.execute(appUpdateURL);
															}
														})
										.setCancelable(false).show();
							} else {
								initConfig();
							}
						}
					});
				}
			}
		});
		newUpdateThread.start();
	}

	/**
	 * If there exists an update released in backend server, return true Else,
	 * return false
	 * 
	 * @return
	 */
	public boolean isUpdateRequired() {
		boolean updateRequired = false;
		latestApkVersion = getResponseFromUrl(appVersionURL);
		if (latestApkVersion != null) {
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentApkVersion = pInfo.versionCode;
				latestApkVersion = latestApkVersion.trim();

				// The server body is trimmed and parsed as an int. For example, installed
				// versionCode 12 and a body of "13\n" give 12 < 13, so an update is required. A
				// body that is not a number, or a null response, leaves the result false.
				if (currentApkVersion < Integer.parseInt(latestApkVersion)) {
					updateRequired = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("error", "Cannot find the version code!");
			} catch (NumberFormatException e) {
				Log.e("e", e.getMessage());
				Log.e("error", "Invalid version code received!");
			}
		}
		return updateRequired;
	}

	/**
	 * Get the response from the provided url
	 * 
	 * @param url
	 * @return
	 */
	public String getResponseFromUrl(String url) {
		// Sends a POST with no body and returns the response body as a string. Every exception is
		// caught and leaves the result null, which isUpdateRequired treats as no update.
		String xml = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			xml = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			Log.e("error", "UnsupportedEncodingException!");
		} catch (ClientProtocolException e) {
			Log.e("error", "ClientProtocolException!");
		} catch (IOException e) {
		} catch (Exception e) {
			Log.e("error", "Unforgettable Exception!");
		}
		return xml;
	}

	/**
	 * Show Progress Bar Dialog while APK is downloading!
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			updateDialog = new ProgressDialog(this);
			updateDialog.setMessage("Downloading file. Please wait...");
			updateDialog.setIndeterminate(false);
			updateDialog.setMax(100);
			updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			updateDialog.setCancelable(true);
			// Cancelling the progress dialog stops the download task and closes this activity, so
			// startup does not go on to the main screen.
			updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (updateDialog.isShowing()) {
						dismissDialog(progress_bar_type);
					}
					updateFileFromURLThread.cancel(true);
					updateFileFromURLThread.isCancelled();
					finish();
				}
			});
			updateDialog.show();
			return updateDialog;
		default:
			return null;
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	class UpdateFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first showDialog call makes the Activity call onCreateDialog, which assigns
			// updateDialog. onProgressUpdate and onPostExecute rely on it being set.
			showDialog(progress_bar_type);
		}

		/**
		 * Downloading file in background thread
		 * */
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... f_url) {
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(), 8192 * 64);

				// Output stream
				String PATH = Environment.getExternalStorageDirectory() + "/" + "SuperAYi" + "/";
				File file = new File(PATH);
				file.mkdirs();
				File outputFile = new File(file, "superayi.apk");
				if (outputFile.exists()) {
					// Any earlier download at the same path is removed before writing, so the
					// installer only sees bytes from this run.
					outputFile.delete();
				}
				OutputStream output = new FileOutputStream(outputFile);

				byte data[] = new byte[1024 * 16];

				long total = 0;

				while (true) {
					int count = input.read(data);
					if (count == -1) {
						break;
					}
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
			} catch (Exception e) {
				// The failure stops the check thread and logs the message, but doInBackground
				// still returns normally. onPostExecute therefore runs, and the signature check
				// decides what happens to whatever file is on disk.
				handleCaughtException("Cannot download file! Please check your internet connection!");
			}
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			updateDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 */
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			if (updateDialog.isShowing()) {
				// Checking isShowing first means dismissDialog is only called while the dialog is
				// shown.
				dismissDialog(progress_bar_type);
			}
			File apkFile = new File(Environment.getExternalStorageDirectory() + "/"
					+ "SuperAYi" + "/superayi.apk");
			// A file that cannot be read as a package, names another package, or carries different
			// signatures fails here. It is deleted, and startup continues through initConfig as if
			// no update existed.
			if (!isSignedLikeInstalledApp(apkFile)) {
				apkFile.delete();
				Log.e("error", "Downloaded package signature does not match the installed app");
				initConfig();
				return;
			}
			// After that install app
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The installer opens as a new task; finishing here keeps startup from continuing
			// while the install runs.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

	}

	@SuppressWarnings("deprecation")
	private boolean isSignedLikeInstalledApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			// Any missing archive info, absent or empty signature array, or different package name
			// counts as a mismatch.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the signature count and order must
			// match those of the installed package.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void destroyUpdateThread() {
		Log.e("thread", "stop");
		// Clearing the flag before interrupting keeps the check thread from posting a dialog if it
		// has not yet reached its check.
		isUpdateThreadRunning = false;
		if (newUpdateThread != null) {
			newUpdateThread.interrupt();
		}
		newUpdateThread = null;
	}

	private void handleCaughtException(final String messageToShow) {
		destroyUpdateThread();
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("error", messageToShow);
			}
		});
	}

	private void initConfig() {
		// Posting to the layout defers the work until after a layout pass, so getMeasuredWidth and
		// getMeasuredHeight hold real sizes rather than 0.
		layout.post(new Runnable() {
			@Override
			public void run() {
				AndroidSettingHelper.setScreen(layout.getMeasuredWidth(), layout.getMeasuredHeight(), MainActivity.this);
				checkUser();
			}
		});
	}

	private void checkUser() {
		if (User.isLogin(getApplicationContext())) {
			String record = RecordDB.getRecord(getApplicationContext(), "user");
			Log.v("OK", "OK DB:" + record);
			Global.user = UserJSON.getUser(record, getApplicationContext());
			// Expiry is compared with the system time divided by 1000. For example, a time of
			// 1700000000500 becomes 1700000000, so an expiry of 1700000000 or less triggers
			// signIn.
			if (Global.user.httpHeader.expiry <= CalendarHelper.getSystemTime() / 1000) {
				signIn();
			}
		} else {
			Log.v("OK", "OK DB:" + "checkUser");
		}
		// Runs whether or not signIn was started. Its callbacks can arrive after this activity has
		// already finished, while Global.user still holds the stored record until they replace it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ActivityController.toggleMainContainerActivity(MainActivity.this);
				MainActivity.this.finish();
			}
		}, 1000L);
	}

	/**
	 * Re-authenticates with the phone number and password kept in the stored user, sends no auth
	 * headers, and reads the new user from the "data" object.
	 */
	private void signIn() {
		final String phoneNumber = Global.user.phoneNumber;
		final String password = Global.user.password;
		VolleyController vc = new VolleyController();

		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				Global.user = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "data"));
				Global.user.httpHeader = HttpHeaderJSON.getHttpHeader(networkResponse);
				// The saved password is passed back in because the parsed user replaces
				// Global.user.
				Global.user.login(MainActivity.this, password);
			}

		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				InitHelper.initToast(MainActivity.this, "验证码错误");
			}

		}, this, "https://api.homeservice.example/users/login.json", Request.Method.POST,
				UserJSON.getSignInParams(phoneNumber, password), null);
	}

}

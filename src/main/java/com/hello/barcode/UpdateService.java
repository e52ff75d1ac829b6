/*
 * Runs one apk download per service start. onStartCommand ignores a start that has no "url" extra
 * or that comes while a download is running, then downloads on a new thread while showProgress
 * keeps replacing one notification with the percentage. Install and stopSelf are posted to a
 * main-looper Handler so that they run on the main thread.
 */
package com.hello.barcode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk given by the "url" extra, shows the progress in a notification
 * and, once the file is complete, asks to install it.
 */
public class UpdateService extends Service {
	private static final int NOTIFY_ID = 0x7f0b;

	private NotificationManager m_notify_mngr = null;
	private Handler m_handler = null;
	private boolean m_downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String str_url = (intent != null) ? intent.getStringExtra("url") : null;
		// START_NOT_STICKY: the system does not restart the service after killing it.
		if (str_url == null || m_downloading) {
			return START_NOT_STICKY;
		}
		m_downloading = true;
		m_notify_mngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		m_handler = new Handler(Looper.getMainLooper());
		showProgress(0, "正在下载新版本 0%", true);

		new Thread() {
			@Override
			public void run() {
				try {
					final File apk = download(str_url);
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							install(apk);
						}
					});
				} catch (Exception e) {
					// Not ongoing, so the failure notification can be dismissed.
					showProgress(0, "下载失败，请稍后重试", false);
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							stopSelf();
						}
					});
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String in_url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(in_url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		// Any status other than 200 ends the download through the catch in onStartCommand.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		// -1 when the server sends no length; progress then stays at 0% and the size check below
		// is skipped.
		int total = conn.getContentLength();
		File dir = getExternalFilesDir(null);
		// The file is named after the URL's last path segment and placed in the external files
		// directory, or in the internal one when there is none.
		File apk = new File(dir != null ? dir : getFilesDir(), Uri.parse(in_url).getLastPathSegment());
		InputStream is = conn.getInputStream();
		FileOutputStream os = new FileOutputStream(apk);
		try {
			byte[] buffer = new byte[8192];
			int done = 0;
			int shown = 0;
			for (int n; (n = is.read(buffer)) > 0;) {
				os.write(buffer, 0, n);
				done += n;
				// 100L keeps done*100 in long range; as an int it would overflow past about 21 MB.
				// E.g. 16,384 of 1,000,000 bytes gives 1%.
				int percent = (total > 0) ? (int) (done * 100L / total) : 0;
				// A notification goes out only when the whole percentage rises, so at most about
				// 100 are sent over a download.
				if (percent > shown) {
					shown = percent;
					showProgress(percent, "正在下载新版本 " + percent + "%", true);
				}
			}
		} finally {
			os.close();
			is.close();
			conn.disconnect();
		}
		// A known length that the written file does not match means the stream ended early.
		if (total > 0 && apk.length() != total) {
			throw new Exception("incomplete download");
		}
		return apk;
	}

	private void showProgress(int percent, String text, boolean ongoing) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.main_software_update_view);
		views.setImageViewResource(R.id.update_id_ivLogo, R.drawable.ic_launcher);
		views.setProgressBar(R.id.update_id_pbDownload, 100, percent, false);
		views.setTextViewText(R.id.update_id_tvProcess, text);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContent(views)
				.setOngoing(ongoing)
				.build();
		// The same id each time replaces the previous notification instead of adding another.
		m_notify_mngr.notify(NOTIFY_ID, notification);
	}

	private void install(File apk) {
		m_notify_mngr.cancel(NOTIFY_ID);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed to start an activity from a service context, which has no task of its own.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		stopSelf();
	}
}

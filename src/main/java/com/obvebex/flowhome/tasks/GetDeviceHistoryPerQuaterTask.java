/*
 * Fetches a device's usage for a period through ConnectionManager.getDeviceUsage, saves the raw
 * body to response-Total.xml in the app's files directory and passes it to a listener. taskType,
 * chosen at construction with DEVICE_TYPE as the default, goes into the request. type, set through
 * setType, is only echoed to the listener. A progress dialog is shown before the request and
 * dismissed in onPostExecute, so the context must be a FragmentActivity. Success is reported only
 * for HTTP status 200. No onCancelled override exists, so a cancelled run leaves the dialog
 * showing.
 */
package com.obvebex.flowhome.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.obvebex.flowhome.connection.soap.ConnectionManager;
import com.obvebex.flowhome.dialogs.utils.DialogFragmentUtil;
import com.obvebex.flowhome.tasks.callback.HistoryCallbackListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetDeviceHistoryPerQuaterTask {
	private Context context;
	private String dId;

	public static final int TOTAL_TYPE = 1;
	public static final int DEVICE_TYPE = 0;
	public static final int MAX_YEAR_INDEX = 1;
	public static final String YESTERDAY = "Yesterday";
	public static final String TODAY = "Today";
	private int statusCode;
	private HistoryCallbackListener historyCallbackListener;
	private String period;
	private int taskType;
	/**
	 * Stays 0 unless setType is called before the task finishes, so the listener sees 0 by
	 * default.
	 */
	private int type;

	public GetDeviceHistoryPerQuaterTask(Context context, String dId,
			String period, HistoryCallbackListener historyCallbackListener) {
		this(context, dId, period, historyCallbackListener, DEVICE_TYPE);
	}

	public GetDeviceHistoryPerQuaterTask(Context context, String dId,
			String period, HistoryCallbackListener historyCallbackListener,

			int taskType) {
		this.context = context;
		this.dId = dId;
		this.period = period;
		this.historyCallbackListener = historyCallbackListener;
		this.taskType = taskType;
	}

	public void startTask() {
		EnterTask enterTask = new EnterTask();

		enterTask.execute();
	}

	public void setType(int type) {
		this.type = type;
	}

	private class EnterTask extends AsyncTask<String, HttpResponse, String> {

		@Override
		protected String doInBackground(String... params) {
			Log.d("TAG", "msg");
			HttpResponse response = ConnectionManager.getDeviceUsage(context,
					dId, period, taskType);

			String resp = null;

			if (response != null) {
				try (InputStream ips = response.getEntity().getContent()) {
					resp = IOUtils.toString(ips, "UTF-8");

					statusCode = response.getStatusLine().getStatusCode();
				} catch (IOException ex) {

					Log.e("IOEx", ex.toString());
				}
			}
			// Logs the full response body, or "null" when nothing was read, at debug level.
			Log.d("TAG", "result total^ " + resp);
			// Overwritten by every readable body from any instance. When resp is null the earlier
			// file stays, so the file can be older than the latest request.
			File responseFile = new File(context.getFilesDir(),
					"response-Total.xml");

			try {
				if (resp != null) {
					try (FileOutputStream fos = new FileOutputStream(responseFile)) {
						fos.write(resp.getBytes());
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogFragmentUtil
					.dissmisProgressDialogFragment((FragmentActivity) context);

			// statusCode is still 0 when the request gave no response or the body could not be
			// read, which reports failure.
			if (statusCode == HttpStatus.SC_OK) {
				historyCallbackListener.onResult(result, true, type);
			} else {
				historyCallbackListener.onResult(result, false, type);

			}
		}

		@Override
		protected void onPreExecute() {

			DialogFragmentUtil
					.showProgressDialogFragment((FragmentActivity) context);
			super.onPreExecute();
		}

	}
}

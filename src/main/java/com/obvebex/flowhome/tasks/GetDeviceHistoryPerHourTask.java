/*
 * Fetches hourly history for a device or total around a millisecond timestamp and passes the raw
 * body to a listener. The timestamp is formatted into a date string, sent through
 * ConnectionManager.getDeviceHistoryPerHour with the type chosen at construction (DEVICE_TYPE by
 * default), and the body is read as UTF-8 together with the HTTP status. A progress dialog is
 * shown before the request and dismissed afterwards, so the context must be a FragmentActivity.
 * Whatever type was requested, the listener always receives TOTAL_TYPE.
 */
package com.obvebex.flowhome.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;

import com.obvebex.flowhome.connection.soap.ConnectionManager;
import com.obvebex.flowhome.dialogs.utils.DialogFragmentUtil;
import com.obvebex.flowhome.tasks.callback.HistoryCallbackListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetDeviceHistoryPerHourTask {
	private Context context;
	private String pId;

	public static final int MAX_DAYS_INDEX = 62;
	public static final int TOTAL_TYPE = 1;
	public static final int DEVICE_TYPE = 0;
	private int statusCode;
	private HistoryCallbackListener historyCallbackListener;
	private long date;
	/**
	 * Replaced by each startTask, so it refers only to the most recent run.
	 */
	private EnterTask enterTask;
	private static final String TAG = "GetDeviceHistoryPerHourTask";
	private int type;

	public GetDeviceHistoryPerHourTask(Context context, long date, String pId,
			HistoryCallbackListener listener) {
		this(context, date, pId, listener, DEVICE_TYPE);
	}

	public GetDeviceHistoryPerHourTask(Context context, long date, String pId,
			HistoryCallbackListener listener, int type) {
		this.context = context;
		this.pId = pId;
		this.date = date;
		this.historyCallbackListener = listener;
		this.type = type;
	}

	public void startTask() {
		enterTask = new EnterTask();

		enterTask.execute();
	}

	private class EnterTask extends AsyncTask<String, HttpResponse, String> {

		@Override
		protected String doInBackground(String... params) {
			Date d = new Date(date);
			// Formatting uses the device's default time zone.
			String formattedDate = (String) DateFormat.format("yyyy-MM-ddTHH:mm:ss", d);
			Log.i(TAG, "Formated date = " + formattedDate);
			Log.d("TAG", "response");
			HttpResponse response = ConnectionManager
					.getDeviceHistoryPerHour(context, formattedDate, pId, type);

			String resp = null;

			if (response != null) {
				try (InputStream ips = response.getEntity().getContent()) {
					resp = IOUtils.toString(ips, "UTF-8");
					statusCode = response.getStatusLine().getStatusCode();
				} catch (IOException ex) {

					Log.e("IOEx", ex.toString());
				}
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogFragmentUtil
					.dissmisProgressDialogFragment((FragmentActivity) context);

			// statusCode stays 0 when no response arrived or its body could not be read, which
			// reports failure.
			if (statusCode == HttpStatus.SC_OK) {
				historyCallbackListener.onResult(result, true, TOTAL_TYPE);
			} else {
				historyCallbackListener.onResult(result, false, TOTAL_TYPE);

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

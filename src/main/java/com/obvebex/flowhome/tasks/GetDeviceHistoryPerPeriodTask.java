/*
 * Fetches a device's history for a named period, saves the raw body to a fixed file in the app's
 * files directory and passes it to a listener. taskType, given at construction, goes into the
 * ConnectionManager.getDeviceHistoryPerPeriod request. type, set through setType, is only echoed
 * back to the listener and is 0 unless setType is called before the task finishes. A progress
 * dialog is shown before the request and dismissed on completion or cancellation, so the context
 * must be a FragmentActivity. Success is reported only for HTTP status 200.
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

public class GetDeviceHistoryPerPeriodTask {

	/**
	 * The week indexes run from THIS_WEEK_INDEX 0 to EIGHT_WEEKS_AGO_INDEX 8, the same value as
	 * MAX_WEEK_INDEX, and each index has a matching string constant below.
	 */
	public static final int LAST_WEEK_INDEX = 1;
	public static final int MAX_MONTH_INDEX = 1;
	public static final int MAX_WEEK_INDEX = 8;
	public static final int TOTAL_TYPE = 1;
	public static final int DEVICE_TYPE = 0;
	public static final int FIVE_WEEKS_AGO_INDEX = 5;
	public static final int FOUR_WEEKS_AGO_INDEX = 4;
	public static final int THREE_WEEKS_AGO_INDEX = 3;
	public static final int TWO_WEEKS_AGO_INDEX = 2;
	public static final int SIX_WEEKS_AGO_INDEX = 6;
	public static final int SEVEN_WEEKS_AGO_INDEX = 7;
	public static final int EIGHT_WEEKS_AGO_INDEX = 8;
	public static final int THIS_WEEK_INDEX = 0;
	public static final String THIS_WEEK = "ThisWeek";
	public static final String LAST_WEEK = "LastWeek";
	public static final String TWO_WEEKS_AGO = "TwoWeeksAgo";
	public static final String THREE_WEEKS_AGO = "ThreeWeeksAgo";
	public static final String FOUR_WEEKS_AGO = "FourWeeksAgo";
	public static final String FIVE_WEEKS_AGO = "FiveWeeksAgo";
	public static final String SIX_WEEKS_AGO = "SixWeeksAgo";
	public static final String SEVEN_WEEKS_AGO = "SevenWeeksAgo";
	public static final String EIGHT_WEEKS_AGO = "EightWeeksAgo";
	public static final String THIS_MONTH = "ThisMonth";
	public static final String LAST_MONTH = "LastMonth";
	public static final String LAST_YEAR = "?";
	private Context context;
	private String pId;
	private int statusCode;
	private HistoryCallbackListener historyCallbackListener;
	private String period;
	private int taskType;
	/**
	 * Defaults to 0, the value of DEVICE_TYPE, when setType is never called.
	 */
	private int type;

	public GetDeviceHistoryPerPeriodTask(Context context, String pId,
			String period, HistoryCallbackListener listener, int taskType) {
		this.context = context;
		this.pId = pId;
		this.historyCallbackListener = listener;
		this.period = period;
		// The last argument sets taskType, not type. Call setType separately if the listener needs
		// a different value.
		this.taskType = taskType;
	}

	public GetDeviceHistoryPerPeriodTask(Context context, String pId,
			String period, HistoryCallbackListener listener) {
		this(context, pId, period, listener, DEVICE_TYPE);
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
			HttpResponse response = ConnectionManager
					.getDeviceHistoryPerPeriod(context, pId, period, taskType);

			String resp = null;

			if (response != null) {
				try (InputStream ips = response.getEntity().getContent()) {
					resp = IOUtils.toString(ips, "UTF-8");
					statusCode = response.getStatusLine().getStatusCode();
				} catch (IOException ex) {
					Log.e("IOEx", ex.toString());
				}
			}

			// Each readable body overwrites this one file name, which every instance shares. A
			// null body leaves the previous file in place. getBytes uses the platform default
			// charset.
			File responseFile = new File(context.getFilesDir(),
					"response-B-19-Geurmachine-week.xml");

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
			Log.d("TAG", "week");
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogFragmentUtil
					.dissmisProgressDialogFragment((FragmentActivity) context);

			// statusCode stays 0 when there was no response or its body could not be read, so the
			// listener gets false.
			if (statusCode == HttpStatus.SC_OK) {
				historyCallbackListener.onResult(result, true, type);
			} else {
				historyCallbackListener.onResult(result, false, type);

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			DialogFragmentUtil
					.dissmisProgressDialogFragment((FragmentActivity) context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogFragmentUtil
					.showProgressDialogFragment((FragmentActivity) context);
		}

	}
}

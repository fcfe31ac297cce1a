/*
 * Fetches plug usage for one id and date off the main thread and hands the raw response body to a
 * listener. Each startTask runs a new EnterTask. onPreExecute shows a progress dialog.
 * doInBackground calls ConnectionManager.getPlugUsage, reads the body as UTF-8 and records the
 * HTTP status. onPostExecute dismisses the dialog and reports success only for status 200. The
 * context must be a FragmentActivity, because both dialog calls cast it.
 */
package com.obvebex.flowhome.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.obvebex.flowhome.connection.soap.ConnectionManager;
import com.obvebex.flowhome.dialogs.utils.DialogFragmentUtil;
import com.obvebex.flowhome.tasks.callback.CommonListener;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ChargeTask {
	public static final String YESTERDAY = "Yesterday";
	public static final String TODAY = "Today";
	private String pId;
	private Context context;
	/**
	 * Written on the background thread and read in onPostExecute. It stays 0 when there is no
	 * response or the body cannot be read, so the listener then gets false, with a null body if
	 * nothing was read.
	 */
	private int statusCode;
	private CommonListener chargeListener;
	private String date;

	public ChargeTask(Context context, String pId, String date, CommonListener listener) {
		this.context = context;
		this.pId = pId;
		this.chargeListener = listener;
		this.date = date;
	}

	public void startTask() {
		EnterTask enterTask = new EnterTask();

		enterTask.execute();
	}

	private class EnterTask extends AsyncTask<String, HttpResponse, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpResponse response = ConnectionManager.getPlugUsage(context,
					pId, date);
			String resp = null;

			if (response != null) {
				try (InputStream ips = response.getEntity().getContent()) {
					resp = IOUtils.toString(ips, "UTF-8");
					


					// Read only after the whole body has been read; an IOException while reading
					// skips this line.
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

			if (statusCode == HttpStatus.SC_OK) {
				chargeListener.onResult(result, true);
			} else {
				chargeListener.onResult(result, false);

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

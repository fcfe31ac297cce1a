/*
 * Each public method names one SOAP operation and hands its parameters to send. send writes the
 * envelope, posts it with a fresh single-use client, and loops on failure for as long as the
 * callback asks for a retry. Only getDeviceEnergy passes a callback, so the others try once.
 * Nothing is shared between calls.
 */
package com.obvebex.flowhome.connection.soap;

import android.content.Context;
import android.util.Log;

import com.obvebex.flowhome.R;
import com.obvebex.flowhome.aplication.ObvebexApplication;
import com.obvebex.flowhome.connection.utils.ExceptionCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Sends the SOAP 1.1 requests of the energy server to the address in R.string.server_url. Each
 * call returns the server's answer, whatever its status, or null when none came.
 */
public class ConnectionManager {
	private static final String TAG = "ConnectionManager";
	/**
	 * Used for both the connect timeout and the socket read timeout, 30 s each.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	public static HttpResponse getPlugUsage(Context context, String plugId, String date) {
		return send(context, null, "GetPlugUsage", "PlugId", plugId, "Date", date);
	}

	public static HttpResponse getDeviceEnergy(ObvebexApplication application, String uuid,
			ExceptionCallback<Exception> callback) {
		return send(application, callback, "GetDeviceEnergy", "Uuid", uuid);
	}

	/**
	 * type is sent as its decimal text, so 1 becomes <Type>1</Type>.
	 */
	public static HttpResponse getDeviceHistoryPerHour(Context context, String date, String id, int type) {
		return send(context, null, "GetDeviceHistoryPerHour", "DeviceId", id, "Date", date,
				"Type", String.valueOf(type));
	}

	public static HttpResponse getDeviceHistoryPerPeriod(Context context, String id, String period, int type) {
		return send(context, null, "GetDeviceHistoryPerPeriod", "DeviceId", id, "Period", period,
				"Type", String.valueOf(type));
	}

	public static HttpResponse getDeviceUsage(Context context, String id, String period, int type) {
		return send(context, null, "GetDeviceUsage", "DeviceId", id, "Period", period,
				"Type", String.valueOf(type));
	}

	/**
	 * Posts the operation with its parameters, given as name and value pairs. On an exception
	 * the callback, where there is one, decides whether to send again.
	 */
	private static HttpResponse send(Context context, ExceptionCallback<Exception> callback,
			String operation, String... params) {
		// For GetPlugUsage with plug-1 and Today, the body is the envelope around
		// <GetPlugUsage><PlugId>plug-1</PlugId><Date>Today</Date></GetPlugUsage>. The operation
		// element carries no namespace.
		StringBuilder body = new StringBuilder(
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
				.append(operation).append('>');
		// params must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name. Only values pass through escape, not names.
		for (int i = 0; i < params.length; i += 2) {
			body.append('<').append(params[i]).append('>').append(escape(params[i + 1]))
					.append("</").append(params[i]).append('>');
		}
		body.append("</").append(operation).append("></soap:Body></soap:Envelope>");

		HttpPost post = new HttpPost(context.getString(R.string.server_url));
		// The header holds the bare operation name, which EnergyServer reads to pick its answer.
		post.setHeader("SOAPAction", operation);
		post.setEntity(new StringEntity(body.toString(), ContentType.create("text/xml", "UTF-8")));
		// Plain http only: Android's framework has older org.apache.http.conn.ssl classes of its
		// own, which the library's default SSL socket factory can't run with.
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// The manager lives only for this call, so a connection is closed, not kept alive, once
		// the caller has read the answer.
		HttpClient client = HttpClientBuilder.create().setConnectionManager(connections)
				.setConnectionReuseStrategy((response, httpContext) -> false)
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
						.setSocketTimeout(TIMEOUT_MILLIS).build())
				.build();
		// An HTTP error status such as 500 comes back as a response rather than an exception, so
		// only transport failures reach the callback. The same post is sent again each round, and
		// a callback that always returns true retries without end.
		while (true) {
			try {
				return client.execute(post);
			} catch (Exception ex) {
				Log.e(TAG, operation + ": " + ex);
				if (callback == null || !callback.onException(ex)) {
					return null;
				}
			}
		}
	}

	/**
	 * & is replaced first so that the & of the later entities is not escaped twice: a<b&c becomes
	 * a&lt;b&amp;c. Null becomes an empty element.
	 */
	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

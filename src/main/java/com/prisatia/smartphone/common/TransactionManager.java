package com.prisatia.smartphone.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actionbarsherlock.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends one named transaction to the back-end of the server chosen in Settings (META_INFO
 * SERVER_URL, LIVE when empty) on a background thread, and hands the reply to the listener on the
 * UI thread. Any reply goes to doAfterTransactionSucceed, whatever its resCode; a server that
 * can't be reached, or an unreadable reply, goes to doAfterTransactionFailed.
 */
public class TransactionManager {

	public static void execTrans(Context context, final TransactionListener listener, final String serviceName, HashMap<String, ?> inquiryParam) {
		// A copy, as screens change their own map again while the request is on its way.
		final HashMap<String, Object> params = new HashMap<String, Object>(inquiryParam);
		DatabaseManager dbManager = new DatabaseManager(context);
		String server = dbManager.getMetaInfo("SERVER_URL");
		dbManager.closeDB();

		final String url = context.getString("TEST".equals(server) ? R.string.server_url_test : R.string.server_url_live) + serviceName;
		final Handler handler = new Handler(Looper.getMainLooper());

		new Thread(new Runnable() {
			public void run() {
				HashMap<String, Object> reply;
				boolean bSucceed;
				try {
					reply = send(url, params);
					// The request's own keys come back where the server does not set them.
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						if (!reply.containsKey(entry.getKey()))
							reply.put(entry.getKey(), Util.getString(entry.getValue()));
					}
					if (!reply.containsKey("serviceName"))
						reply.put("serviceName", serviceName);
					bSucceed = true;
				} catch (Exception ex) {
					reply = new HashMap<String, Object>();
					reply.put("serviceName", serviceName);
					reply.put("resCode", "9999");
					reply.put("resMsg", "The server could not be reached (" + url + "): " + ex.getMessage());
					bSucceed = false;
				}

				final HashMap<String, Object> result = reply;
				final boolean bResult = bSucceed;
				handler.post(new Runnable() {
					public void run() {
						if (bResult)
							listener.doAfterTransactionSucceed(result);
						else
							listener.doAfterTransactionFailed(result);
					}
				});
			}
		}).start();
	}

	private static HashMap<String, Object> send(String url, HashMap<String, Object> params) throws Exception {
		JSONObject request = new JSONObject();
		for (Map.Entry<String, Object> entry : params.entrySet())
			request.put(entry.getKey(), entry.getValue());

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();

		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			body.write(buffer, 0, n);
		in.close();
		con.disconnect();

		return toMap(new JSONObject(body.toString("UTF-8")));
	}

	/**
	 * Objects become HashMaps, arrays ArrayLists and every other value its text.
	 */
	private static HashMap<String, Object> toMap(JSONObject json) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(json.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws Exception {
		if (value instanceof JSONObject)
			return toMap((JSONObject) value);

		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(toValue(array.get(i)));
			return list;
		}

		return value == JSONObject.NULL ? "" : value.toString();
	}
}

/*
 * Sends one JSON-RPC style request by HTTP POST, reads the whole reply body and hands back its
 * result member; every failure inside the exchange ends as a RemoteException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Calls a method on the licence/update/bug report server: posts {"method", "params", "id"} as JSON
 * and returns the "result" of the reply. Any transport or reply failure is a RemoteException.
 */
public final class HttpRpcClient {

	public static Object callRpc(String url, String method, Object[] params, int id) throws RemoteException {
		JSONObject request = new JSONObject();
		request.put("method", method);
		JSONArray list = new JSONArray();
		// A null params array fails here, before the try, so it is not turned into a
		// RemoteException.
		list.addAll(Arrays.asList(params));
		request.put("params", list);
		request.put("id", id);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toJSONString().getBytes("utf-8"));
			out.close();
			// Any status but 200 throws before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RemoteException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			Object reply = JSONValue.parse(body.toString("utf-8"));
			// A reply that is not a JSON object, such as an array, is refused.
			if (!(reply instanceof JSONObject)) {
				throw new RemoteException("Bad reply from " + url);
			}
			// A non-null error member wins over any result.
			if (((JSONObject) reply).get("error") != null) {
				throw new RemoteException(String.valueOf(((JSONObject) reply).get("error")));
			}
			return ((JSONObject) reply).get("result");
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}
}

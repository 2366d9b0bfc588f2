/*
 * activate validates a pasted key and sends it, together with the known entries, product code and
 * version, to a remote bindLicense call. It then maps the returned status code to a result or a
 * localized LicenseException. encodeLicense packs the same key and entries into bytes wrapped in
 * MRCB markers. extractLicense validates a pasted license block and returns its inner text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class LicenseManager {

	private static final Logger log = Logger.getLogger(LicenseManager.class);

	public final String activate(String key) throws LicenseException, RemoteException {
		LicenseResponse response = requestBinding(
				extractKey(key),
				KnownEntries.getEntries(),
				AppConfig.getProductCode(),
				AppConfig.getVersion());
		// Code 1 returns the server's licenseData. Codes -4 and -5 both report a wrong version,
		// and any code not listed raises a RuntimeException instead of a LicenseException.
		switch (response.code) {
			case 1:
				return response.message;

			case -1:
				throw new LicenseException(Messages.getString("err.keyunkown"));

			case -3:
				throw new LicenseException(Messages.getString("err.keyserverna"));

			case -2:
				throw new LicenseException(Messages.getString("err.keyalreadyused"));

			case -4: 
			case -5:
				throw new LicenseException(Messages.getString("err.keywrongversion"));

			default:
				throw new RuntimeException("unexpected status code " + response.code);
		}
	}

	@SneakyThrows
	private static String extractKey(String text) {
		text = text.replaceAll("[ \n\r]", "");
		if (!text.startsWith("---BEGIN-KEY---"))
			throw new LicenseException(Messages.getString("err.keystart"));
		if (!text.endsWith("---END-KEY---"))
			throw new LicenseException(Messages.getString("err.keyend"));
		// 15 and 13 are the lengths of the begin and end markers. Example: "---BEGIN-KEY---" + 40
		// hex digits + "---END-KEY---" yields the 40 digits. An empty body passes the hex test and
		// then fails the length test with the unknown-key message.
		String content = text.substring(15, text.length() - 13);
		if (content.matches(".*[^0-9a-fA-F].*"))
			throw new LicenseException(Messages.getString("err.keygarbage"));
		if (content.length() != 40)
			throw new LicenseException(Messages.getString("err.keyunkown"));
		return content;
	}

	public static String encodeLicense(String text) {
		String key = extractKey(text);
		ArrayList entries = KnownEntries.getEntries();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The key and the names are converted with the platform default charset.
			bos.write(key.getBytes());
			for (Iterator iter = entries.iterator(); iter.hasNext();) {
				NumberedName entry = (NumberedName) iter.next();
				bos.write(entry.number);
				bos.write(entry.name.getBytes());
			}
			bos.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		byte[] encodedBytes = ByteCodec.encode(bos.toByteArray());
		StringBuilder sb = new StringBuilder();
		sb.append("---BEGIN-MRCB---\n");
		sb.append(ByteCodec.toText(encodedBytes));
		sb.append("---END-MRCB---");
		return sb.toString();
	}

	@SneakyThrows
	private static LicenseResponse requestBinding(String key, ArrayList entries, String code, String version) {
		
		ArrayList params;
		params = new ArrayList();
		params.add(key);

		JSONArray array = new JSONArray();
		// Entries are flattened into one array that alternates number and name.
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			NumberedName entry = (NumberedName) iter.next();
			array.add(entry.number);
			array.add(entry.name);
		}

		params.add(array);
		params.add(code);
		params.add(version);
		logDebug("Calling bl - " + params);
		JSONObject response = null;
		try {
			response = (JSONObject) HttpRpcClient.callRpc(AppConfig.getLicenseUrl(), "bindLicense", params.toArray(), 1);
			logDebug("Response bl: " + response);
			// String.valueOf accepts statusCode whether the JSON holds it as a number or as a
			// string.
			int statusCode = Integer.parseInt(String.valueOf(response.get("statusCode")));
			String licenseData = (String) response.get("licenseData");
			return new LicenseResponse(statusCode, licenseData);
		} catch (Exception e) {
			log.warn("Failed to call server: " + e.getMessage(), e);
			throw new RemoteException();
		}
	}

	/**
	 * Request and response text, which includes the key, is logged only when extra debug is
	 * enabled.
	 */
	private static void logDebug(String s) {
		if (AppConfig.isExtraDebugEnabled()) {
			log.debug(s);
		}		
	}

	public static String extractLicense(String s) throws LicenseException {
		s = s.replaceAll("[ \n\r]", "");
		if (!s.startsWith("---BEGIN-LIC---"))
			throw new LicenseException(Messages.getString("err.licstart"));
		if (!s.endsWith("---END-LIC---"))
			throw new LicenseException(Messages.getString("err.licend"));
		// Uses the same marker arithmetic as extractKey, but the body's length is not checked.
		String b64 = s.substring(15, s.length() - 13);
		if (b64.matches(".*[^0-9a-fA-F].*"))
			throw new LicenseException(Messages.getString("err.licgarbage"));
		return b64;
	}

}

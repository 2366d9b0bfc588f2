package unnamed;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * Asks the licence server whether the loaded licence is valid. The answer is a FileStatusReport
 * status as in the update check: 1 or 100 valid, -4 server unavailable, -100 not reachable, any
 * other value invalid.
 */
public class LicenseValidator {

	private final Logger log = Logger.getLogger(getClass());

	private License license;

	@Injectable
	public void setLicense(License license) {
		this.license = license;
	}

	public FileStatusReport validate() {
		FileStatusReport report = new FileStatusReport();
		try {
			JSONObject reply = (JSONObject) HttpRpcClient.callRpc(AppConfig.getLicenseUrl(), "validateLicense",
					new Object[] {license.count, String.valueOf(license.edition), AppConfig.getProductCode(), AppConfig.getVersion()}, 1);
			// statusCode may arrive as a number or a string; parsing its text accepts both, and a
			// missing code fails to parse.
			report.status = Integer.parseInt(String.valueOf(reply.get("statusCode")));
		} catch (Exception e) {
			log.info("Licence validation failed - " + e.getMessage());
			// Any failure, including a bad reply or a missing status, counts as not reachable.
			report.status = -100;
		}
		return report;
	}
}

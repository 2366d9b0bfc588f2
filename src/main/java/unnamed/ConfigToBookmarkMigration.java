/*
 * Converts flat configuration entries into ConnectionBookmark records during the upgrade to schema
 * version 2. Each key starting with target_host marks one bookmark, named by the text after that
 * prefix. Each related target_* entry with the same suffix is read, deleted and copied into the
 * bookmark, which is then saved.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;
import com.pelvebex.jetprof.persist.app.ConfItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Observed
public final class ConfigToBookmarkMigration extends SchemaScript {
	public final void upgradeTo2() {
		// Collects suffixes, for example "target_host2" gives "2" and a bare "target_host" gives
		// the empty name.
		ArrayList<String> keys = new ArrayList<String>();
		List<ConfItem> entries = ConfItem.findAll();
		HashMap<String, ConfItem> entryMap = new HashMap<String, ConfItem>();

		for (int i = 0; i < entries.size(); i++) {
			ConfItem e = entries.get(i);
			entryMap.put(e.key, e);
			if (e.key.startsWith("target_host")) {
				String keySuffix = e.key.substring("target_host".length());
				keys.add(keySuffix);
			}
		}

		for (String key : keys) {
			ConnectionBookmark b = new ConnectionBookmark();
			b.name = key;
			// Missing entries take the defaults localhost, 3306 and root. A non-numeric stored
			// port makes parseInt throw, which aborts the migration.
			b.host = takeConfigValue("target_host" + key, "localhost");
			b.port = Integer.parseInt(takeConfigValue("target_port" + key, "3306"));
			b.username = takeConfigValue("target_username" + key, "root");
			b.passwordEncrypted = takeConfigValue("target_password" + key, "");
			// SSH is enabled only when the stored value is exactly "1".
			b.useSsh = "1".equals(takeConfigValue("target_use_ssh" + key, "0"));
			b.sshHost = takeConfigValue("target_ssh_host" + key, "");
			b.sshPort = Integer.parseInt(takeConfigValue("target_ssh_port" + key, "22"));
			b.sshUsername = takeConfigValue("target_ssh_username" + key, "");
			b.sshAuthType = takeConfigValue("target_ssh_auth_type" + key, "key");
			b.sshPasswordEncrypted = takeConfigValue("target_ssh_password" + key, "");
			b.sshPrivateKeyFile = takeConfigValue("target_ssh_private_key_file" + key, "");
			b.sshKeyPassphraseEncrypted = takeConfigValue("target_ssh_key_passphrase" + key, "");
			b.save();
		}

	}

	/**
	 * Returns the stored value and deletes the entry, so migrated settings do not remain as flat
	 * keys. When the key is absent it returns the default and deletes nothing.
	 */
	private static String takeConfigValue(String key, String defaultValue) {
		ConfItem entry = ConfItem.find(key);
		String value;
		if (entry != null) {
			value = entry.value;
			entry.delete();
		} else {
			value = defaultValue;
		}
		return value;
	}
}

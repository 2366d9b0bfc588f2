package unnamed;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collector of MAC addresses of the network adapters, taken
 * from command line tool output or from the Java network
 * interfaces.
 *
 */
public final class MacAddressCollector extends LogBase {

	/**
	 * Get set of addresses available.
	 * @return addresses
	 */
	@Override
	public final LinkedHashSet getEntries() {
		LinkedHashSet candidates=new LinkedHashSet();
		candidates=getMacsFromCommand();
		// The network interface list is only used when the command output gave no addresses.
		if (candidates.isEmpty()) {
			try {
				candidates=getInterfaceMacs();
			}
			catch (Exception x) {
				logException(x);
			}
		}
		// Virtual machine prefixes are filtered out whichever source the addresses came from.
		candidates=filterVirtual(candidates);
		return candidates;
	}
	
	/**
	 * Get set of Java interface based addresses.
	 * @return addresses
	 * @throws SocketException on error
	 */
	private LinkedHashSet getInterfaceMacs() throws SocketException {
		LinkedHashSet macs=new LinkedHashSet();
		Enumeration adapters=NetworkInterface.getNetworkInterfaces();
		collectMacs(macs, adapters);
		return macs;
	}
	
	/**
	 * Collect all non-local addresses from an enumeration
	 * of adapters.
	 * @param macs addresses
	 * @param adapters adapters
	 * @throws SocketException on error
	 */
	private void collectMacs(LinkedHashSet macs, Enumeration adapters) throws SocketException {
		while (adapters.hasMoreElements()) {
			NetworkInterface adapter=(NetworkInterface)adapters.nextElement();
			if (!adapter.isLoopback()) {
				byte[] bytes=adapter.getHardwareAddress();
				String mac=null;
				if (bytes!=null) {
					mac=ByteCodec.toHex(bytes);
					// Only 6-byte addresses are kept, which give 12 hex characters.
					if (mac.length()==12) {
						log("adding "+mac);
						macs.add(mac);
					}
				}
				// Recurses into subinterfaces, which are not returned at the top level of the
				// enumeration.
				if (adapter.getSubInterfaces().hasMoreElements())
					collectMacs(macs, adapter.getSubInterfaces());
			}
		}
	}
	
    /**
     * Collect MACs from command line tool output.
	 * @return addresses
	 */
	private LinkedHashSet getMacsFromCommand() {
		String os = System.getProperty("os.name").toLowerCase();
        List lines = new ArrayList();
        if (os.indexOf( "win" ) >= 0 ) {
            lines = CommandUtils.exec2("ipconfig", "/all");
        }
        else if (os.indexOf( "mac" ) >= 0) {
            lines = CommandUtils.exec2("ifconfig", "-a");
        }
        else if (os.indexOf( "linux" ) >= 0) {
            lines = CommandUtils.exec2("/sbin/ifconfig", "-a");
        }
        // On an unrecognised OS lines stays empty and an empty set is returned.
        log(""+lines);
        LinkedHashSet macs = parseMacs(lines);
        log(""+macs);
        return macs;
	}
	
	/**
	 * Parse MAC addresses from command output lines.
	 * @param lines output lines
	 * @return addresses in lower case with colons
	 */
	private LinkedHashSet parseMacs(List lines) {
		LinkedHashSet macs = new LinkedHashSet();
		Pattern mac = Pattern.compile("(([0-9a-fA-F][0-9a-fA-F][-:]){5}([0-9a-fA-F][0-9a-fA-F]))");
		Pattern macChar = Pattern.compile("[0-9a-fA-F:-]");
		for (Iterator i = lines.iterator(); i.hasNext();) {
			String line = (String) i.next();
			Matcher m = mac.matcher(line);
			while(m.find()) {
				String match = m.group();
				// indexOf finds the first occurrence, so a repeated address on one line is judged
				// by its first position.
				int p = line.indexOf(match);
				if (p == -1) {
					log("Warn: "+line);
					continue;
				}
				if (p > 0) {
					// Drops matches that are part of a longer hex run, such as a 7-group
					// identifier.
					if (macChar.matcher(line.substring(p-1, p)).matches()) {
						log("Skip pre: "+line);
						continue;
					}
				}
				int p2 = p + match.length();
				if (p2 < line.length()) {
					if (macChar.matcher(line.substring(p2, p2+1)).matches()) {
						log("Skip post: "+line);
						continue;
					}
				}
				log("Inc: "+line);
				String out = match.trim();
				// Normalises ipconfig's dash style, for example 00-1A-2B-3C-4D-5E becomes
				// 00:1a:2b:3c:4d:5e.
				out = out.replaceAll("-", ":");
				macs.add(out.toLowerCase());
			}
		}
		return macs;
	}
	
	/**
	 * Prefixes of virtual machine adapters we ignore.
	 */
	private static List vmPrefixes=Arrays.asList(new String[] {
			"00:05:69", "00:0C:29", "00:1C:14", "00:50:56",
		"00:03:FF",
		"00:1C:42",
		"00:0F:4B",
		"00:21:F6",
		"00:16:3E"
	});
	
	/**
	 * Filter out MAC addresses that are likely for virtual machines.
	 * @param entries addresses
	 * @return filtered list
	 */
	private LinkedHashSet filterVirtual(LinkedHashSet entries) {
		LinkedHashSet out=new LinkedHashSet();
		Iterator iterator=entries.iterator();
		while (iterator.hasNext()) {
			String mac=(String)iterator.next();
			// The prefixes are upper case, so the lower-case addresses are upper-cased before
			// comparison.
			String upcase=mac.toUpperCase();
			boolean included=true;
			Iterator prefixes=vmPrefixes.iterator();
			while (prefixes.hasNext()) {
				String prefix=(String)prefixes.next();
				// Only colon-separated addresses can match these prefixes.
				boolean matches=upcase.startsWith(prefix);
				if (matches) {
					log("Fil: "+mac+" ("+prefix+")");
					included=false;
				}
			}
			if (included)
				out.add(mac);
		}
		return out;
	}
	
}

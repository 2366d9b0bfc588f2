/*
 * Checks SSH server host keys for the ch.ethz.ssh2 client against known-hosts entries. At
 * construction, each verifier copies the process-wide static list and one known-hosts file into
 * its own ch.ethz.ssh2.KnownHosts. Keys added later through addKnownHost therefore reach only
 * verifiers built afterwards. A check returns true on a match and otherwise throws
 * HostKeyException carrying the offered key as new or changed; appendToFile writes an accepted key
 * to a file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class HostKeyVerifier implements ch.ethz.ssh2.ServerHostKeyVerifier {
  private final Logger log = Logger.getLogger(getClass());
  private ch.ethz.ssh2.KnownHosts verifier;

  public HostKeyVerifier(final String knownHostsFile) throws IOException {
    final KnownHosts knownHosts = new KnownHosts();
    knownHosts.load(new File(knownHostsFile));

    verifier = new ch.ethz.ssh2.KnownHosts();

    // Load from global and specific known hosts files
    for (NamedBlob entry : HostKeyVerifier.knownHosts.getEntries()) {
      verifier.addHostkey(entry.names, entry.name, entry.data);
    }
    for (NamedBlob entry : knownHosts.getEntries()) {
      verifier.addHostkey(entry.names, entry.name, entry.data);
    }
  }
  
  @Override
  public final boolean verifyServerHostKey(final String hostname, final int port,
      final String serverHostKeyAlgorithm, final byte[] serverHostKey)
      throws Exception {
    // Built before the check so that either exception can carry the offered key, with the hostname
    // as its only name.
    final NamedBlob proposedKey = new NamedBlob(new String[] {hostname},
        serverHostKeyAlgorithm, serverHostKey);

    log.debug("Verifying " + hostname + ":" + port 
        + ", " + serverHostKeyAlgorithm + " " + ByteCodec.toHex(serverHostKey));
    
    try {
      final int ver = verifier.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey);
      log.debug("Got " + ver);
      // 0: key matches, 1: unknown host, 2: key has changed
      switch (ver) {
      case 0:
        return true;
      case 1:
        throw new HostKeyException(proposedKey, ChangeKind.NEW);
      case 2:
        throw new HostKeyException(proposedKey, ChangeKind.CHANGED);
      default:
        throw new RuntimeException("Unexpected result " + ver);
      }
    } catch (final IOException e) {
      // Rewraps parse failures with a message about the server key and keeps the cause. The
      // RuntimeException above is not an IOException, so it passes through unchanged.
      throw new IOException("Unparseable ssh public key from server - "
          + e.getMessage(), e);
    }
  }
  
  /**
   * Appends the given entry to the given file, creating it if necessary.
   */
  public static void appendToFile(final File file,
      final NamedBlob hostKey) throws IOException {
    // Load, patch and save
    final KnownHosts hosts = new KnownHosts();
    // A missing file starts as an empty list. The key is merged through addOrReplace, and then
    // every entry is written back to the file, not just the new one.
    if (file.exists()) {
      hosts.load(file);
    }
    hosts.addOrReplace(hostKey);
    if (!file.exists()) {
      file.createNewFile();
    }
    if (!file.canWrite()) {
      throw new IOException("Can't write to file " + file.getAbsolutePath());
    }
    final ArrayList<String> lines = new ArrayList<>();
    for (NamedBlob entry : hosts.entries) {
      lines.add(KnownHosts.formatLine(entry));
    }
    FileUtils.writeLines(file.getAbsolutePath(), lines);
  }

  // Global known hosts, read by every verifier
  private static KnownHosts knownHosts = new KnownHosts();
  private static void clearKnownHosts() {
    knownHosts.entries.clear();
  }
  /**
   * Changes only the shared list; verifiers that already exist keep the entries they copied at
   * construction.
   */
  public static void addKnownHost(final NamedBlob key) {
    knownHosts.addOrReplace(key);
  }
}

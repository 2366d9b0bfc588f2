/*
 * Parses command-line arguments into fields that callers read through the getters. parse walks the
 * array once. It skips entries starting with "-psn" and takes the first argument not starting with
 * "--" as the command, where only "record" followed by a bookmark is accepted. It also reads the
 * value after --outfile and --duration. It then applies the cross-option rules: record needs
 * --outfile and forces skipRecovery on, while without record --outfile and --duration are
 * rejected. parseOptions runs the same loop without those rules, and validate holds the same rules
 * on their own. Every rejection is an IllegalArgumentException.
 */
package unnamed;

public final class CommandLineOptions {

  private static final String SKIP_RECOVERY_OPTION = "--skip-recovery",
      DURATION_OPTION = "--duration", OUTFILE_OPTION = "--outfile", RECORD_COMMAND = "record";

  private static final String PSN_PREFIX = "-psn";

  boolean skipRecovery = false;

  String bookmark, outFile;

  Integer duration;

  private String command;

  public final void parse(String[] args) {
    // Only command is reset here, so the other fields keep values from any earlier call on the
    // same instance.
    command = null;
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.startsWith(PSN_PREFIX))
        continue;
      else if (command == null && !arg.startsWith("--")) {
        if (arg.equals(RECORD_COMMAND)) {
          command = arg;
          // The bookmark is the next array slot. For args {"record"}, i becomes 1, which equals
          // the length, so requireValue throws "Expected a value after record".
          i++;
          requireValue(args, i);
          bookmark = args[i];
        } else
          throw new IllegalArgumentException("Unrecognized option " + arg);
      } else if (arg.equals(SKIP_RECOVERY_OPTION))
        skipRecovery = true;
      else if (arg.equals(OUTFILE_OPTION)) {
        i++;
        requireValue(args, i);
        outFile = args[i];
      } else if (arg.equals(DURATION_OPTION)) {
        i++;
        requireValue(args, i);
        try {
          // "abc" is rejected with "Expected a number". "0" parses but fails the check, and that
          // plain IllegalArgumentException passes through the catch because only
          // NumberFormatException is caught.
          duration = Integer.parseInt(args[i]);
          if (duration < 1)
            throw new IllegalArgumentException("Expected a positive number: " + args[i]);
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException("Expected a number: " + args[i]);
        }
      } else
        throw new IllegalArgumentException("Unrecognized option " + arg);
    }
    if (isRecordCommand()) {
      requireOption(outFile, OUTFILE_OPTION);
      // A record run always skips recovery, whether or not --skip-recovery was given.
      skipRecovery = true;
    } else {
      forbidOption(outFile, OUTFILE_OPTION);
      forbidOption(duration, DURATION_OPTION);
    }
  }

  private void validate() {
    if (isRecordCommand()) {
      requireOption(outFile, OUTFILE_OPTION);
      skipRecovery = true;
    } else {
      forbidOption(outFile, OUTFILE_OPTION);
      forbidOption(duration, DURATION_OPTION);
    }
  }

  private static void requireOption(Object o, String name) {
    if (o == null)
      throw new IllegalArgumentException("Missing option " + name);
  }

  static void forbidOption(Object o, String name) {
    if (o != null)
      throw new IllegalArgumentException("Option " + name + " cannot be used in this context");
  }

  final void parseOptions(String[] args) {
    command = null;
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.startsWith(PSN_PREFIX))
        continue;
      else if (command == null && !arg.startsWith("--")) {
        if (arg.equals(RECORD_COMMAND)) {
          command = arg;
          i++;
          requireValue(args, i);
          bookmark = args[i];
        } else
          throw new IllegalArgumentException("Unrecognized option " + arg);
      } else if (arg.equals(SKIP_RECOVERY_OPTION))
        skipRecovery = true;
      else if (arg.equals(OUTFILE_OPTION)) {
        i++;
        requireValue(args, i);
        outFile = args[i];
      } else if (arg.equals(DURATION_OPTION)) {
        i++;
        requireValue(args, i);
        try {
          duration = Integer.parseInt(args[i]);
          if (duration < 1)
            throw new IllegalArgumentException("Expected a positive number: " + args[i]);
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException("Expected a number: " + args[i]);
        }
      } else
        throw new IllegalArgumentException("Unrecognized option " + arg);
    }
  }

  /**
   * Callers increment i by exactly one before calling, so i can only equal, never exceed, the
   * length. The last argument is therefore the option that lacks its value.
   */
  private static void requireValue(String[] args, int i) {
    if (i == args.length) {
      throw new IllegalArgumentException("Expected a value after " + args[args.length - 1]);
    }
  }

  /**
   * The text is fixed and not built from the option constants, so renaming an option means editing
   * both places.
   */
  public static String usage() {
    StringBuilder builder = new StringBuilder();
    builder.append("Options:\n");
    builder.append("--skip-recovery - skip recovery of any existing project\n");
    builder
        .append("record <bookmark> [--duration <secs>] --outfile < file> - automates recording to the given outfile - (Enterprise version)\n");
    return builder.toString();
  }

  public final boolean isSkipRecovery() {
    return this.skipRecovery;
  }

  public final String getBookmark() {
    return this.bookmark;
  }

  public final String getOutFile() {
    return this.outFile;
  }

  public final Integer getDuration() {
    return this.duration;
  }

  private String getCommand() {
    return this.command;
  }

  public final boolean isRecordCommand() {
    // The literal is the receiver, so a null command simply yields false.
    return "record".equals(getCommand());
  }
}

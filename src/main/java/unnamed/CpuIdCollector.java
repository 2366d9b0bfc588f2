/*
 * Gathers hardware identification strings for the current operating system and returns them as a
 * LinkedHashSet, which keeps first-seen order and drops duplicates. The lowercased os.name is
 * tested for "win", "mac" and "linux" in that order, and the first match picks the source. Windows
 * writes a temporary VBScript that queries WMI Win32_Processor and runs it with cscript. macOS
 * reads "Serial Number" lines from system_profiler. Linux reads "model name" lines from
 * /proc/cpuinfo. Other systems, or any exception, give an empty set, and the private helpers
 * repeat the same parsing steps.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class CpuIdCollector extends LogBase {

	@Override
	public final LinkedHashSet getEntries() {
		LinkedHashSet result = new LinkedHashSet();

		String OS = System.getProperty("os.name").toLowerCase();
		try {
			List cpuIdLines = new ArrayList();
			if (OS.indexOf("win") >= 0) {
				File wsf = File.createTempFile("tdsa", ".vbs");
				// The script file is removed only when the JVM exits, not after this call.
				wsf.deleteOnExit();
				FileUtils.writeBytes(wsf,
						"Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\nSet colItems = objWMIService.ExecQuery _ \n   (\"Select * from Win32_Processor\") \nFor Each objItem in colItems \n    Wscript.Echo objItem.ProcessorId & \" \" & objItem.Name & \" \" & objItem.Manufacturer \n    exit for \nNext \n"
								.getBytes());
				List scriptLines = CommandUtils.exec2("cscript", "//NoLogo", wsf.getPath());
				log(scriptLines.toString());
				String s = null;
				if (scriptLines.size() > 0) {
					// Only the first output line is used. It is trimmed and runs of spaces are
					// collapsed, so "  a  b   c " becomes "a b c". A blank line becomes null and
					// adds nothing.
					s = ((String) scriptLines.get(0)).trim();
					s = s.replaceAll(" +", " ");
					if (s.isEmpty()) {
						s = null;
					}
				}
				String cpuId = s;
				if (cpuId != null) {
					cpuIdLines.add(cpuId);
				}
			} else if (OS.indexOf("mac") >= 0) {
				List serialNumberLines = CommandUtils.exec2("system_profiler",
						"SPHardwareDataType");
				// Keeps only lines containing "Serial Number" and takes the text after the colon,
				// which is then trimmed.
				List serialNumberLinesf = CommandUtils.substringAfter(
						CommandUtils.filterContaining(serialNumberLines, "Serial Number"), ":");
				cpuIdLines = CommandUtils.trimAll(serialNumberLinesf);
			} else if (OS.indexOf("linux") >= 0) {
				List modelName = CommandUtils.exec2("cat", "/proc/cpuinfo");
				List modelNamef = CommandUtils.substringAfter(
						CommandUtils.filterContaining(modelName, "model name"), ":");
				cpuIdLines = CommandUtils.replaceAll(CommandUtils.trimAll(modelNamef),
						" +", " ");
			}
			// /proc/cpuinfo repeats the model name once per processor entry, so four identical
			// lines collapse to one set element here.
			result = new LinkedHashSet(cpuIdLines);

		} catch (Exception e) {
			// result is replaced only after every step succeeds, so a failure anywhere returns the
			// empty set created at the start.
			log("" + e);
		}

		log("" + result);
		return result;
	}

	private static List parseModelName(List modelName) {
		List filtered = CommandUtils
				.filterContaining(modelName, "model name");
		List substringAfter = CommandUtils.substringAfter(filtered, ":");
		List trimmed = CommandUtils.trimAll(substringAfter);
		List replaceAll = CommandUtils.replaceAll(trimmed, " +", " ");
		return replaceAll;
	}

	private static List parseSerialNumber(List serialNumber) {
		List filtered = CommandUtils.filterContaining(serialNumber,
				"Serial Number");
		List substringAfter = CommandUtils.substringAfter(filtered, ":");
		List trimmed = CommandUtils.trimAll(substringAfter);
		return trimmed;
	}

	private String getWindowsCpuId() throws IOException {
		File wsf = File.createTempFile("tdsa", ".vbs");
		wsf.deleteOnExit();
		FileUtils.writeBytes(
				wsf,
				"Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\nSet colItems = objWMIService.ExecQuery _ \n   (\"Select * from Win32_Processor\") \nFor Each objItem in colItems \n    Wscript.Echo objItem.ProcessorId & \" \" & objItem.Name & \" \" & objItem.Manufacturer \n    exit for \nNext \n"
						.getBytes());
		List cpuIdLines = CommandUtils.exec2("cscript", "//NoLogo", wsf.getPath());
		log(cpuIdLines.toString());
		String s = null;
		if (cpuIdLines.size() > 0) {
			s = ((String) cpuIdLines.get(0)).trim();
			s = s.replaceAll(" +", " ");
			if (s.isEmpty()) {
				s = null;
			}
		}
		return s;
	}

}

/*
 * Replays a recorded sample log into a QueryLogCollector. Each line starts with a two-letter tag
 * and a tab; the rest goes to the matching codec and the parsed object to the collector: PL lines
 * to processBatch, IV lines to processTask, OT lines to processEvent. The file and the sink must
 * be set before loadFile runs. Lines with an unknown tag, or that fail to parse, are logged and
 * skipped, so one bad line does not stop the load.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class LogFileLoader {

	private Logger log = Logger.getLogger(getClass());
	private File file;
	
	
	private QueryLogCollector sampleSink;
	private BufferedReader reader;

	private SnapshotLineCodec openTableParser = new SnapshotLineCodec();
	private TabRecordCodec pollParser = new TabRecordCodec();
	private SampleLineCodec valueParser = new SampleLineCodec();


	private void setFile(File newFile) {
		file = newFile;
	}

	private void setSampleSink(QueryLogCollector newSink) {
		sampleSink = newSink;
		// Attaching a sink overwrites its sampleInterval with 1000, so the loader fixes that value
		// for the whole replay.
		sampleSink.sampleInterval = 1000;
	}

	private void loadFile() {
		try {
			// The reader is kept in a field so the finally block can close it.
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				try {
					if (line.startsWith("PL\t")) {
						// substring(3) drops the tag and its tab, e.g. "PL\tabc" leaves "abc".
						final String contents = line.substring(3);
						final ProcessListItem sample = pollParser.parse(contents);
						// processBatch takes a list, so each poll line is wrapped in a one-element
						// list.
						ArrayList buffer = new ArrayList();
						buffer.add(sample);
						sampleSink.processBatch(buffer);
						continue;
					} else if (line.startsWith("IV\t")) {
						final String contents = line.substring(3);
						final GlobalSnapshot sample = valueParser.parse(contents);
						sampleSink.processTask(sample);
						continue;
					} else if (line.startsWith("OT\t")) {
						final String contents = line.substring(3);
						final OpenTableSnapshot record = openTableParser.parse(contents);
						sampleSink.processEvent(record);
						continue;
					} else {
						log.warn("Skipping unparseable line: " + line);
					}
				} catch (ParseException pe) {
					log.warn("Skipping unparseable line: " + line, pe);
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file surfaces as an unchecked exception carrying only the original
			// message; other read errors keep the IOException as the cause.
			throw new RuntimeException(e.getMessage());
		} catch (IOException fe) {
			throw new RuntimeException(fe);
		} finally {
			// The file is closed whether the load finishes or fails.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}


	/**
	 * Handles one line with the same tag dispatch as the loop in loadFile, returning after a
	 * match; a ParseException is logged here rather than thrown.
	 */
	private void parseLine(String line) {
		try {
			if (line.startsWith("PL\t")) {
				final String contents = line.substring(3);
				final ProcessListItem sample = pollParser.parse(contents);
				ArrayList buffer = new ArrayList();
				buffer.add(sample);
				sampleSink.processBatch(buffer);
				return;
			} else if (line.startsWith("IV\t")) {
				final String contents = line.substring(3);
				final GlobalSnapshot sample = valueParser.parse(contents);
				sampleSink.processTask(sample);
				return;
			} else if (line.startsWith("OT\t")) {
				final String contents = line.substring(3);
				final OpenTableSnapshot record = openTableParser.parse(contents);
				sampleSink.processEvent(record);
				return;
			} else {
				log.warn("Skipping unparseable line: " + line);
			}
		} catch (ParseException pe) {
			log.warn("Skipping unparseable line: " + line, pe);
		}
	}


	/**
	 * Unlike parseLine, these helpers take the text after the tag and let ParseException reach the
	 * caller.
	 */
	private void parseThreadLine(String line) throws ParseException {
		final OpenTableSnapshot record = openTableParser.parse(line);
		sampleSink.processEvent(record);
	}


	private void parseValueLine(String line) throws ParseException {
		final GlobalSnapshot sample = valueParser.parse(line);
		sampleSink.processTask(sample);
	}


	private void parsePollLine(String line) throws ParseException {
		final ProcessListItem sample = pollParser.parse(line);
		ArrayList buffer = new ArrayList();
		buffer.add(sample);
		sampleSink.processBatch(buffer);
	}
}

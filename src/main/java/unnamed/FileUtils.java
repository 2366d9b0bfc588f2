package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * File utility class, handling reading and writing text and binary files, etc<br>
 * 
 */
public final class FileUtils {
	
	
	/**
	 * Writes given array of bytes to the file
	 * @param path
	 * @param data
	 * @throws IOException
	 */
	public static void writeBytes(String path, byte[] data) throws IOException {
		writeBytes(new File(path), data);
	}
	
	/**
	 * Truncates an existing file. Bytes go out one write each, with no buffering.
	 */
	public static void writeBytes(File file, byte[] data) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, false);
			for (byte b : data) {
				fos.write(b);
			}
			fos.flush();
		}
		catch (FileNotFoundException e) {
			// Wrapped so callers see only IOException, for example when the path is a directory.
			throw new IOException(e);
		}
		finally {
			try {
				if (fos != null) fos.close();
			}
			catch (Exception e) { }
		}
	}
	
	
	/**
	 * Reads text file and splits it into lines
	 * @param path
	 * @return list of lines in the file
	 * @throws IOException
	 */
	public static List readLines(String path) throws IOException {
		byte[] data = readBytes(path);
		if (data == null) throw new FileNotFoundException(path);
		// Decoded with the platform charset. A "\r" before each "\n" is kept, and trailing empty
		// lines are dropped.
		return Arrays.asList(new String(data).split("\n")); //$NON-NLS-1$
	}


	/**
	 * Writes list of lines as a text file	
	 * @param path
	 * @param lines list of strings to write (EOL delimited)
	 * @throws IOException
	 */
	public static void writeLines(String path, List lines) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Iterator it = lines.iterator();
		while (it.hasNext()) {
			String line = (String) it.next();
			// Encoded with the platform charset; every line, the last included, ends with "\n".
			bos.write((line + "\n").getBytes());
		}
		byte[] data = bos.toByteArray();
		writeBytes(path, data);
	}
	
	
	/**
	 * Reads file bytes
	 * @param path
	 * @return file contents as array of bytes or null is file is not found on disk 
	 * @throws IOException
	 */
	public static byte[] readBytes(String path) throws IOException {
		File f = new File(path);
		byte[] data = readFileBytes(f);
		return data;
	}
	
	
	private static byte[] readFileBytes(File file) throws IOException {
		try {
			FileInputStream fis = new FileInputStream(file);
			return readStream(fis);
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}
	
	
	/**
	 * Reads the whole stream into memory one byte at a time and always closes the stream.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			int b = 0;
			while ((b = is.read()) != -1) {
				bos.write(b);
			}
			byte[] data = bos.toByteArray();
			return data;
		}
		catch (FileNotFoundException e) {
			return null;
		}
		finally {
			try {
				if (is != null) is.close();
			}
			catch (Exception e) {}
			try {
				if (bos != null) bos.close();
			}
			catch (Exception e) {}
		}
	}
	
	
	public static void copyFile(File from, File to) throws IOException {
		// An existing target is deleted first; a failed delete is ignored and the output stream
		// then overwrites the file.
		if (to.exists())
			to.delete();
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
		}
		finally {
			// If fis failed to open, fis.close() throws and is swallowed, so fos is not closed
			// either.
			try {
				fis.close();
				fos.close();
			}
			catch (Exception e) {}
		}
	}
	
	
	/**
	 * Removes children depth-first so each directory is empty before its own delete. Returns only
	 * the top delete's result.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			// listFiles() returns null on an I/O error, which would throw here.
			File[] ch = dir.listFiles();
			for (int i = 0; i < ch.length; i++) {
				if (ch[i].isDirectory())
					deleteRecursively(ch[i]);
				else 
					ch[i].delete();
			}
		}
		return dir.delete();
	}
	
	
	public static void copyRecursively(File from, File to) throws IOException {
		if (from.isDirectory()) {
			// A failed mkdir is not checked; the copies below it then fail with IOException.
			if (!to.exists())
				to.mkdir();
			File[] ch = from.listFiles();
			for (int i = 0; i < ch.length; i++) {
				copyRecursively(ch[i], new File(to, ch[i].getName()));
			}
		}
		else if (from.isFile()) {
			try {
				FileUtils.copyFile(from, to);
			}
			catch (FileNotFoundException e) {
				throw new RuntimeException("Unexpected FileNotFound on " + from.getAbsolutePath() + " - " + e.getMessage(), e);
			}
		}
	}
	
	
	/**
	 * Tests if the given file is accessible for writing.<br>
	 * If the file does not exists, verifies that we are able to create it.<br>
	 * If it is an existing file, we verify if we are able to write to it. <br>
	 * 
	 * @param file
	 */
	public static boolean isWritable(File file) {
		// For a missing file, probes by creating it and deleting it again at once.
		if (file.exists())
			return file.canWrite();
		boolean res = false;
		try {
			res = file.createNewFile();
			if (res)
				file.delete();
		}
		catch (IOException e) {
			return false;
		}
		return res;
	}
	
}

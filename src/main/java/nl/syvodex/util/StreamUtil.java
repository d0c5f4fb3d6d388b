package nl.syvodex.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class StreamUtil {
	static Logger logger = org.apache.log4j.Logger.getLogger(StreamUtil.class);
	/**
	 * Accepts null, and a failing close is logged rather than thrown.
	 */
	public static void close(Closeable is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				logger.error("Problem closing stream: " + is.getClass().getName());
			}
		}
	}
	/**
	 * Closes the stream. Returns null for an empty name or any read failure.
	 */
	public static String getFileContents(String filename) {
		String result = null;
		InputStream fis = null;
		if (!StringUtils.isEmpty(filename)) {
			try {
				fis = new FileInputStream(filename);
				StringBuffer sb = convertInputStreamToString(fis);
				result = sb.toString();
	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtil.close(fis);
			}
		}
		return result;
	}
	/**
	 * Every line gets "\n" appended, so line endings become "\n" and a final newline is added.
	 * Uses the platform default charset and closes the given stream.
	 */
	public static StringBuffer convertInputStreamToString(InputStream is) throws IOException {
		StringBuffer result = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line + "\n");
			}
		} finally {
			StreamUtil.close(reader);
			
		}
		return result;
		
	}

	/**
	 * Standard output comes first, then standard error, each read to its end. Standard error is
	 * read on a thread of its own, so a child that fills it cannot block while standard output is
	 * read.
	 */
	public static String getProcessOutput(Process p) throws IOException, InterruptedException {
		InputStream is = null;
		InputStream iserr = null;
		StringBuffer result = new StringBuffer();

		try {
			is = p.getInputStream();
			iserr = p.getErrorStream();
			final InputStream errorStream = iserr;
			final StringBuffer error = new StringBuffer();
			Thread errorReader = new Thread(() -> {
				try {
					error.append(convertInputStreamToString(errorStream));
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			errorReader.start();
			result = convertInputStreamToString(is);
			errorReader.join();
			result.append(error);
		} finally {
			StreamUtil.close(is);
			StreamUtil.close(iserr);
			
		}
		return new String(result);
		
	}
	

}

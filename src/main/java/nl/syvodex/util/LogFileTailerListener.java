package nl.syvodex.util;

/**
 * Implementers receive lines one call at a time. There is no end-of-file or error callback.
 */
public interface LogFileTailerListener {
	/**
	 * Handles a line from a log file.
	 * @param line the line of text.
	 */
	public void newLogFileLine(String line);
}

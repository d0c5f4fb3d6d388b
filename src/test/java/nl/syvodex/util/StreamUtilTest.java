package nl.syvodex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamUtilTest {

	/** A child that fills its error pipe before it closes standard output. */
	@Test(timeout = 20000)
	public void processOutputReadsBothStreamsToTheirEnd() throws Exception {
		Process p = new ProcessBuilder("sh", "-c", "yes error | head -n 50000 >&2; echo output").start();
		String output = StreamUtil.getProcessOutput(p);
		assertEquals("output\n", output.substring(0, 7));
		assertEquals(7 + 50000 * 6, output.length());
	}
}

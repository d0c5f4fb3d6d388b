package nl.syvodex.foto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Starts the program as ExifToolCommanderGUI.main wires it, and drives it through its buttons.
 * The tests run in target/test-run, where data/ and logs/ are made.
 */
class GuiTestSupport {

	/** Starts the program and returns its window. With clean, earlier saved panels are removed first. */
	static ExifToolCommanderGUIView start(boolean clean) throws Exception {
		File data = new File("data");
		data.mkdirs();
		if (clean) {
			for (File f : data.listFiles()) f.delete();
		}
		List<Frame> before = Arrays.asList(Frame.getFrames());
		ExifToolCommanderGUI.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ExifToolCommanderGUIView && !before.contains(frame)) {
				return (ExifToolCommanderGUIView) frame;
			}
		}
		throw new AssertionError("no window started");
	}

	/** Presses the button on the event dispatch thread, as a user would. */
	static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			final boolean[] met = new boolean[1];
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			if (met[0]) return;
			Thread.sleep(100);
		}
		fail("condition not met in time");
	}

	/** Presses a button that opens a file chooser, and returns the open chooser. */
	static JFileChooser openChooser(AbstractButton button) throws Exception {
		assertNotNull("button not in a window", SwingUtilities.getWindowAncestor(button));
		SwingUtilities.invokeLater(button::doClick);
		final JFileChooser[] found = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					found[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits until a Gps update or OK started by the button has ended well. */
	static void runTask(ExifToolCommanderGUIView view, AbstractButton button) throws Exception {
		assertEquals("ready!", endTask(view, button));
	}

	/** Waits until a Gps update or OK started by the button has ended, and returns its status. */
	static String endTask(ExifToolCommanderGUIView view, AbstractButton button) throws Exception {
		String working = "Working . . . please wait! See log for progress.";
		click(button);
		assertEquals(working, view.statusBar.getText());
		waitFor(() -> !working.equals(view.statusBar.getText()));
		return view.statusBar.getText();
	}

	/** Runs the real exiftool and returns what it prints. */
	static String exiftool(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add("/usr/bin/exiftool");
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (InputStream in = process.getInputStream()) {
			String output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			return output;
		}
	}

	/** Writes a small JPEG that carries the given DateTimeOriginal (yyyy:MM:dd HH:mm:ss). */
	static File jpeg(File dir, String name, String dateTimeOriginal) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		exiftool("-q", "-overwrite_original", "-DateTimeOriginal=" + dateTimeOriginal, file.getPath());
		return file;
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteTree(child);
		}
		file.delete();
	}
}

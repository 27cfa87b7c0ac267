/*
 * Tests the TextSort panel by finding its components through a recursive tree walk and driving
 * them as a user would. Before each test, setUp builds a fresh panel and use() picks out the two
 * text areas and the status label. sort() types the input and presses Sort on the event thread,
 * then polls until the run has finished. Tests press option buttons by their labels before
 * sorting, and assertLines checks the line counts in the status text.
 */
package org.rallevio.TextSort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the panel built by makeGUI() the way a user does: type, tick, press.
 */
public class TextSortTest {
	private JTextArea input;
	private JTextArea output;
	private JLabel status;
	private Container panel;

	@Before
	public void setUp() {
		use(new TextSort().makeGUI());
	}

	private void use(Container root) {
		panel = root;
		List<JTextArea> areas = all(root, JTextArea.class);
		// The first text area found in walk order is taken as input and the second as output.
		input = areas.get(0);
		output = areas.get(1);
		// The status label is the one whose text starts with "in/out"; get() throws if there is
		// none.
		status = all(root, JLabel.class).stream().filter(l -> l.getText().startsWith("in/out")).findFirst().get();
	}

	/**
	 * Walks the tree parent first, then each child in getComponents order, so the list keeps
	 * on-screen nesting order.
	 */
	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	private AbstractButton button(String text) {
		// Labels must match exactly and case counts, so "Sort" and "sort" find different buttons.
		return all(panel, AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	private String sort(String text) throws Exception {
		return sort(text, 1);
	}

	/** Presses Sort on the event thread, as a user does, and waits until the background sort is done. */
	private String sort(final String text, final int presses) throws Exception {
		final AbstractButton sortButton = button("Sort");
		SwingUtilities.invokeAndWait(() -> {
			input.setText(text);
			// Clearing the status first means the wait loop sees only this run's result, not one
			// left by an earlier sort.
			status.setText("");
			// Holding the tree lock stalls any other thread that enables or disables a component until all
			// presses are in, as a busy machine would.
			synchronized (panel.getTreeLock()) {
				for (int i = 0; i < presses; i++) {
					sortButton.doClick(0);
				}
			}
		});
		long deadline = System.currentTimeMillis() + 10000;
		// A run is done once the status is filled and Sort is enabled again; the ten-second
		// deadline fails the test instead of hanging it.
		while (status.getText().isEmpty() || !sortButton.isEnabled()) {
			assertTrue("sort did not finish", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
		return output.getText();
	}

	private void assertLines(long in, long out) {
		// For example, "in/out lines: 5 / 3    parsed in 0.012 sec" matches.
		assertTrue(status.getText(),
				status.getText().matches("in/out lines: " + in + " / " + out + "    parsed in \\d+\\.\\d+ sec"));
	}

	@Test
	public void mainOpensTheWindow() {
		TextSort.main(new String[0]);
		JFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			// Matching the title picks this window out among any other frames still open.
			if (f instanceof JFrame && f.isVisible() && "TextSort 1.0.3".equals(f.getTitle())) {
				frame = (JFrame) f;
			}
		}
		assertNotNull(frame);
		try {
			assertEquals(2, all(frame, JTextArea.class).size());
		} finally {
			// Disposing in finally closes the window even when the count check fails.
			frame.dispose();
		}
	}

	@Test
	public void appletInitShowsTheWorkingPanel() throws Exception {
		TextSort applet = new TextSort();
		applet.init();
		use(applet.getContentPane());
		assertEquals("a\nb\n", sort("b\na"));
	}

	@Test
	public void sortWithDefaultsTrimsDropsBlanksAndIgnoresCase() throws Exception {
		// The trailing newline counts as a fifth, empty input line, so the status reads 5 in and 3
		// out.
		assertEquals("A\nb\nc\n", sort(" b\n\nc  \nA\n"));
		assertLines(5, 3);
	}

	@Test
	public void caseSensitivePutsUpperCaseFirst() throws Exception {
		button("Case sensitive").doClick();
		assertEquals("B\na\n", sort("a\nB"));
	}

	@Test
	public void sortOffKeepsInputOrder() throws Exception {
		button("sort").doClick();
		assertEquals("b\na\n", sort("b\na"));
	}

	@Test
	public void trimAndIgnoreEmptyOffKeepBlanksAndEmptyLines() throws Exception {
		button("trim lines").doClick();
		button("ignore empty lines").doClick();
		assertEquals("\n b \na\n", sort(" b \n\na"));
		assertLines(3, 3);
	}

	@Test
	public void removeDuplicatesKeepsFirstOccurrenceAfterTrim() throws Exception {
		button("remove duplicates").doClick();
		button("sort").doClick();
		// Trimmed, the lines are b, a, empty, b, a; dropping the blank and later repeats leaves b,
		// a.
		assertEquals("b\na\n", sort("b\n  a\n\nb \na"));
		assertLines(5, 2);
		button("ignore empty lines").doClick();
		// With empty lines kept, the first empty line survives and the second is a duplicate.
		assertEquals("a\n\n", sort("a\n\n\na"));
	}

	@Test
	public void secondSortDoesNotMixInFirstRun() throws Exception {
		sort("b\na");
		assertEquals("c\n", sort("c"));
		assertLines(1, 1);
	}

	@Test
	public void sortPressedTwiceQuicklyRunsOnce() throws Exception {
		List<ActionEvent> runs = new ArrayList<ActionEvent>();
		button("Sort").addActionListener(runs::add);
		// Both clicks happen in one event-thread task, yet only one action event may reach the
		// listener.
		assertEquals("a\nb\nc\n", sort("c\nb\na", 2));
		assertEquals(1, runs.size());
	}

	@Test
	public void sortUpdatesTheScreenOnTheEventThread() throws Exception {
		final List<String> offThread = new ArrayList<String>();
		PropertyChangeListener check = e -> {
			if (!SwingUtilities.isEventDispatchThread()) {
				offThread.add(e.getPropertyName());
			}
		};
		status.addPropertyChangeListener("text", check);
		button("Sort").addPropertyChangeListener("enabled", check);
		sort("b\na");
		assertEquals(new ArrayList<String>(), offThread);
	}

	@Test
	public void emptyInputGivesEmptyOutput() throws Exception {
		assertEquals("", sort(""));
		// An empty text still counts as one input line, which yields no output lines.
		assertLines(1, 0);
	}

	@Test
	public void selectOutputSelectsAllOutput() throws Exception {
		sort("b\na\nc");
		button("Select output").doClick();
		assertEquals("a\nb\nc\n", output.getSelectedText());
	}
}

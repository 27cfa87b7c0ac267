/*
 * Turns pasted text into a list of lines, optionally trimmed, stripped of empty lines and
 * duplicates, and sorted, then shows the result below the input. makeGUI builds the panels and
 * wires the Sort button to a SwingWorker: doInBackground splits, filters and sorts, and done()
 * writes the text and status on the event thread. The lines list is shared between runs and
 * cleared at the start of each. init and main both go through makeGUI, so the applet and the
 * standalone frame get the same layout.
 */
package org.rallevio.TextSort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * a simple text sorter
 */
public class TextSort extends JApplet {
	private static final long serialVersionUID = -2056882449073601836L;
	private static final String TITLE = "TextSort 1.0.3";
	private static final Color BGCOLOR = new Color(172, 187, 72);

	/**
	 * Holds the kept lines of the latest run. It is created in makeGUI, so makeGUI must run before
	 * any sort, and each run clears and reuses it.
	 */
	private ArrayList<String> lines;

	private JTextArea inputArea;
	private JTextArea outputArea;
	private JLabel statusLabel;

	/**
	 * Main entry point for applet
	 */
	@Override
	public void init() {
		getContentPane().add(makeGUI());
	}

	/**
	 * Constructs GUI
	 * 
	 * @return the root panel
	 */
	public JPanel makeGUI() {
		lines = new ArrayList<String>(1000);

		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new BorderLayout());

		JPanel headerPanel = new JPanel();
		headerPanel.add(new JLabel(TITLE));
		headerPanel.setBackground(BGCOLOR);

		// --- input panel (top)
		JPanel inputPanel = new JPanel();
		inputPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// A one-by-one grid makes the scroll pane fill the whole padded panel.
		inputPanel.setLayout(new GridLayout(1, 1));
		inputPanel.setBackground(BGCOLOR);

		inputArea = new JTextArea();
		inputArea.setWrapStyleWord(true);
		inputArea.setLineWrap(true);

		JScrollPane inputSP = new JScrollPane(inputArea);
		inputPanel.add(inputSP);

		// ---- output panel (bottom)
		JPanel outputPanel = new JPanel();
		outputPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		outputPanel.setLayout(new GridLayout(1, 1));
		outputPanel.setBackground(BGCOLOR);

		outputArea = new JTextArea();
		outputArea.setEditable(false);
		outputArea.setWrapStyleWord(true);
		outputArea.setLineWrap(true);
		JScrollPane outputSP = new JScrollPane(outputArea);
		outputPanel.add(outputSP);

		JPanel sortPanel = new JPanel();
		// Two rows of equal height split the centre area between input and output.
		sortPanel.setLayout(new GridLayout(2, 1));
		sortPanel.add(inputPanel);
		sortPanel.add(outputPanel);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setBackground(BGCOLOR);

		final JCheckBox sortCB = new JCheckBox("sort", true);
		sortCB.setToolTipText("Sort lines");
		sortCB.setBackground(BGCOLOR);
		bottomPanel.add(sortCB);

		final JCheckBox caseSensitiveCB = new JCheckBox("Case sensitive", false);
		caseSensitiveCB.setToolTipText("distinguish between lower case and upper case characters");
		caseSensitiveCB.setBackground(BGCOLOR);
		bottomPanel.add(caseSensitiveCB);

		final JCheckBox trimCB = new JCheckBox("trim lines", true);
		trimCB.setToolTipText("Trim leading and trailing whitespace on all lines");
		trimCB.setBackground(BGCOLOR);
		bottomPanel.add(trimCB);

		final JCheckBox ignoreEmptyLinesCB = new JCheckBox("ignore empty lines", true);
		ignoreEmptyLinesCB.setToolTipText("Will not include empty lines in result");
		ignoreEmptyLinesCB.setBackground(BGCOLOR);
		bottomPanel.add(ignoreEmptyLinesCB);

		final JCheckBox duplicatesCB = new JCheckBox("remove duplicates", false);
		duplicatesCB.setToolTipText("Will not display dupli");
		duplicatesCB.setBackground(BGCOLOR);
		bottomPanel.add(duplicatesCB);

		final JButton sortButton = new JButton("Sort");
		final JButton selectOutputButton = new JButton("Select output");

		sortButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Controls are disabled here on the event thread, before the worker starts, so a second
				// click cannot start another run over the same list; done() enables them again.
				sortCB.setEnabled(false);
				caseSensitiveCB.setEnabled(false);
				trimCB.setEnabled(false);
				ignoreEmptyLinesCB.setEnabled(false);
				duplicatesCB.setEnabled(false);
				sortButton.setEnabled(false);
				selectOutputButton.setEnabled(false);
				inputArea.setEnabled(false);
				outputArea.setEnabled(false);

				// Cleared before the run because done() appends rather than replaces.
				outputArea.setText("");

				// Read here on the event thread, so edits made while the worker runs do not change
				// this run's input.
				final String text = inputArea.getText();

				SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
					private final StringBuilder output = new StringBuilder();
					private String status;

					@Override
					protected Void doInBackground() throws Exception {
						long startTime = System.currentTimeMillis();
						lines.clear();

						long inputLines = 0;
						long outputLines = 0;
						int start = 0;
						// Splits on the newline character only, so a carriage return before it
						// stays on the line unless trimming removes it.
						int end = text.indexOf("\n");
						String line;

						// Each pass takes the text from start up to the next newline, or to the
						// end when none is left, so a last line without a newline is still read.
						// For "b\nA\n" the passes yield "b", "A" and "", and inputLines ends at 3.
						while (true) {
							if (end == -1) {
								line = text.substring(start, text.length());
							} else {
								line = text.substring(start, end);
							}
							inputLines++;

							if (trimCB.isSelected()) {
								line = line.trim();
							}
							// Emptiness is tested after trimming, so with both options on, a line
							// of spaces is dropped too. In the example above, the trailing "" is
							// kept only when ignoring empty lines is off.
							if (!ignoreEmptyLinesCB.isSelected()) {
								if (duplicatesCB.isSelected()) {
									// Keeps the first occurrence, searching the whole list for
									// each new line. When trimming is on, it compares the trimmed
									// form, so "a " and "a" count as the same.
									if (!lines.contains(line)) {
										lines.add(line);
									}
								} else {
									lines.add(line);

								}
							} else {
								if (line.length() > 0) {
									if (duplicatesCB.isSelected()) {
										if (!lines.contains(line)) {
											lines.add(line);
										}
									} else {
										lines.add(line);
									}
								}
							}

							if (end == -1) {
								break;
							}
							start = end + 1;
							end = text.indexOf("\n", start);
						}
						// case insensitive sort
						Comparator<String> nocasecomp = new Comparator<String>() {
							@Override
							public int compare(String o1, String o2) {
								return o1.toLowerCase().compareTo(o2.toLowerCase());
							}
						};
						if (sortCB.isSelected()) {
							if (caseSensitiveCB.isSelected()) {
								// Natural String order compares char values, so upper case sorts
								// first: "a" and "B" give "B", "a".
								Collections.sort(lines);
							} else {
								Collections.sort(lines, nocasecomp);
							}
						}

						for (String s : lines) {
							outputLines++;
							// Every kept line, the last one included, gets a trailing newline.
							// outputLines counts kept lines, not input lines.
							output.append(s + "\n");
						}

						long endTime = System.currentTimeMillis();

						long time = endTime - startTime;
						// Converts milliseconds to seconds, so 1250 ms shows as 1.25 sec.
						double secs = time / 1000.0;

						status = "in/out lines: " + inputLines + " / " + outputLines + "    parsed in "
								+ secs + " sec";

						return null;
					}

					// Runs on the event thread once the work is over, also when it failed.
					@Override
					protected void done() {
						try {
							get();
							// get() rethrows any exception from doInBackground, so the output and
							// status are written only when the run succeeded. A failure is wrapped
							// in a RuntimeException, and the finally block re-enables the controls
							// first.
							outputArea.append(output.toString());
							statusLabel.setText(status);
						} catch (Exception e) {
							throw new RuntimeException(e);
						} finally {
							sortCB.setEnabled(true);
							caseSensitiveCB.setEnabled(true);
							trimCB.setEnabled(true);
							ignoreEmptyLinesCB.setEnabled(true);
							duplicatesCB.setEnabled(true);
							sortButton.setEnabled(true);
							selectOutputButton.setEnabled(true);
							inputArea.setEnabled(true);
							outputArea.setEnabled(true);
						}
					}
				};

				worker.execute();
			}
		});
		bottomPanel.add(sortButton);

		selectOutputButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Focus is requested first so the selection of the whole output text shows and can
				// be copied.
				outputArea.requestFocus();
				outputArea.setSelectionStart(0);
				outputArea.setSelectionEnd(outputArea.getText().length());
			}
		});
		bottomPanel.add(selectOutputButton);
		statusLabel = new JLabel("in/out lines: 0 / 0    parsed in 0 sec");
		bottomPanel.add(statusLabel);

		rootPanel.add(headerPanel, BorderLayout.NORTH);
		rootPanel.add(sortPanel, BorderLayout.CENTER);
		rootPanel.add(bottomPanel, BorderLayout.SOUTH);

		// This is only a preferred size; pack() in main uses it to size the frame.
		rootPanel.setPreferredSize(new Dimension(1000, 500));
		return rootPanel;
	}

	public static void main(String[] args) {
		TextSort ts = new TextSort();
		JFrame frame = new JFrame(TITLE);
		frame.setContentPane(ts.makeGUI());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocation(250, 250);
		frame.pack();
		frame.setVisible(true);
	}

}

/*
 * Builds the program's own Swing widgets in real frames or off-screen and checks how they behave.
 * The cases are a tab pane that runs a tab's action only on a user's press, the wait panel over
 * the main window during tasks, two blur layers, wheel scrolling and a separator, an HTML editor,
 * a file chooser field, table export to a spreadsheet and to XML, and the cut, copy and paste
 * rules. Frames made by shown are disposed after each test, and the desktop program is closed
 * after the class. Values that arrive asynchronously are gathered in queues and waited for with
 * await.
 */
package fad.swingXt;

import static invers.app.Desktop.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fad.app.impl.dialog.Application_dialog;
import fad.app.page.Alert_message_view;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.action.Swing_cut_copy_paste_helper;
import fad.swingXt.graphics.layer.Frosted_glass_layer_ui;
import fad.swingXt.graphics.layer.GaussianBlurLayerUI;
import fad.swingXt.plaf.Swing_separator_ui;
import fad.swingXt.task.Task_base;

import invers.app.Desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.LayerUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The Swing widgets as the program builds them; needs a display (xvfb-run).
 */
public class SwingWidgetsTest
{
	/**
	 * JUnit makes a new instance for each test, so this holds only the frames of one test for the
	 * after-method to dispose.
	 */
	private final List<JFrame> frames = new ArrayList<>();

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frames.forEach(JFrame::dispose));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Desktop.close();
	}

	/**
	 * Sizes the frame to 400 by 300 and shows it on the event thread, waiting until that is done;
	 * the caller goes on off that thread.
	 */
	private JFrame shown(Component component) throws Exception
	{
		JFrame frame = new JFrame();
		frames.add(frame);
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(component);
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
		return frame;
	}

	/**
	 * Takes values until one equals expected, waiting up to 20 seconds for each; values that
	 * differ are skipped, and a timeout, which gives null, fails. For a scrollbar moving 12, 24,
	 * 36 toward an expected 36, the first two are passed over.
	 */
	private static <T> void await(BlockingQueue<T> values, T expected) throws InterruptedException
	{
		for (T value = values.poll(20, TimeUnit.SECONDS); !expected.equals(value); value = values.poll(20, TimeUnit.SECONDS))
			if (value == null)
				throw new AssertionError("no " + expected);
	}

	@Test
	public void tabPaneRunsTheActionOfATabTheUserChooses() throws Exception
	{
		Swing_tab_pane tabs = new Swing_tab_pane();
		JPanel overview = new JPanel();
		JPanel closing = new JPanel();
		// The tab pane reads this property as the command to run when the user picks this tab.
		closing.putClientProperty("action", "cmd_ok");
		Application_dialog dialog = new Application_dialog(Desktop.main_window());
		SwingUtilities.invokeAndWait(() -> {
			tabs.addTab("Übersicht", overview);
			tabs.addTab("Schließen", closing);
			tabs.addTab("Weitere", new JPanel());
			// Non-modal, so showing the page inside invokeAndWait returns instead of blocking the
			// event thread while the dialog is up.
			dialog.getDialog().setModal(false);
			SingleViewPageDescriptor page = new SingleViewPageDescriptor();
			// The view's component is replaced by the tab pane, so the dialog that shows the page
			// holds it and is the one that the tab's command reaches.
			page.setViewDescriptor(new Alert_message_view()
			{
				@Override
				protected JComponent create_component()
				{
					return tabs;
				}
			});
			dialog.showPage(page);
			// chosen by the program, not the user: no action
			tabs.setSelectedIndex(1);
			// Two tabs remain: index 0 and the tab that carries cmd_ok.
			tabs.removeTabAt(2);
		});
		assertTrue(dialog.getDialog().isDisplayable());
		assertEquals(2, tabs.getTabCount());
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(0);
			// a press that chooses no tab leaves a later change by the program without action
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			// Switches to the cmd_ok tab by program, after a press at (1,1) that hit no tab.
			tabs.setSelectedIndex(1);
		});
		assertTrue(dialog.getDialog().isDisplayable());
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(0);
			// Presses the centre of tab 1; bounds with x 80 and width 90 give x 125, which selects
			// it as a user's click would.
			Rectangle tab = tabs.getBoundsAt(1);
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		// cmd_ok ran through the dialog that holds the tab pane
		assertFalse(dialog.getDialog().isDisplayable());
	}

	@Test
	public void waitPanelCoversTheMainWindowWhileATaskRuns() throws Exception
	{
		// The wait panel belongs to the frame of the main window.
		Swing_frame frame = (Swing_frame) Desktop.main_window().getComponent();
		Swing_wait_panel wait_panel = frame.wait_panel();
		BlockingQueue<Boolean> showing = new LinkedBlockingQueue<>();
		// Records the panel's visibility on each hierarchy event that has SHOWING_CHANGED set.
		wait_panel.addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
				showing.add(wait_panel.isShowing());
		});
		CountDownLatch release = new CountDownLatch(1);
		// Blocks in its background part until the latch is released, keeping the panel up
		// meanwhile.
		new Task_base()
		{
			@Override
			protected void asyncExecution() throws Throwable
			{
				setDescription("Daten werden geladen");
				release.await();
			}
		}.execute();
		await(showing, true);
		// An empty run on the event thread lets queued updates, such as the description, land
		// before the text is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		JEditorPane page = all(wait_panel, JEditorPane.class).get(0);
		assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("Daten werden geladen"));
		// Releasing the latch ends the task, after which the panel must hide.
		release.countDown();
		await(showing, false);

		// a failing task leaves the error on the wait panel until the user goes on
		new Task_base()
		{
			@Override
			protected void asyncExecution()
			{
				throw new IllegalStateException("kaputt");
			}
		}.execute();
		await(showing, true);
		SwingUtilities.invokeAndWait(() -> {
		});
		List<String> texts = new ArrayList<>();
		// The error's title is looked for among the labels on the panel.
		for (Component c : all(wait_panel, Component.class))
			if (c instanceof javax.swing.JLabel)
				texts.add(((javax.swing.JLabel) c).getText());
		assertTrue(texts.toString(), texts.contains("Technischer Fehler"));
		// Weiter is the button that dismisses the error and hides the panel.
		SwingUtilities.invokeAndWait(() -> {
			for (JButton button : all(wait_panel, JButton.class))
				if ("Weiter".equals(button.getText()))
					button.doClick();
		});
		await(showing, false);
	}

	/**
	 * Paints a 200 by 100 layer over a panel that is black on x 0 to 99 and white on x 100 to 199
	 * into an image, with no frame involved.
	 */
	private static BufferedImage painted(LayerUI<JComponent> ui)
	{
		JPanel panel = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				g.setColor(Color.BLACK);
				g.fillRect(0, 0, 100, 100);
				g.setColor(Color.WHITE);
				g.fillRect(100, 0, 100, 100);
			}
		};
		JLayer<JComponent> layer = new JLayer<>(panel, ui);
		// Without a size and a layout pass the wrapped panel keeps zero size and nothing is
		// painted into the image.
		layer.setSize(200, 100);
		layer.doLayout();
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		layer.paint(image.createGraphics());
		return image;
	}

	/**
	 * Measures brightness by the green channel of the pixel at x on row 50, halfway down.
	 */
	private static int grey(BufferedImage image, int x)
	{
		return new Color(image.getRGB(x, 50)).getGreen();
	}

	@Test
	public void blurLayersBlurAndWashOutThePanelBelow() throws Exception
	{
		BufferedImage gaussian = painted(new GaussianBlurLayerUI<>());
		// the edge is blurred, the black half washed out in white
		assertTrue(grey(gaussian, 98) > grey(gaussian, 60) && grey(gaussian, 98) < grey(gaussian, 102));
		// Far from the edge the black half must still read above 60 of 255.
		assertTrue(grey(gaussian, 60) > 60);
		BufferedImage frosted = painted(new Frosted_glass_layer_ui<>());
		// blurred and faded out in black
		assertTrue(grey(frosted, 100) > grey(frosted, 60) && grey(frosted, 100) < grey(frosted, 140));
		// At x 140 the white half must read below 80, so the layer darkens it strongly.
		assertTrue(grey(frosted, 140) < 80);
	}

	@Test
	public void scrollbarScrollsByTheWheelAndSeparatorIsALine() throws Exception
	{
		JPanel content = new JPanel(new BorderLayout());
		// 3000 pixels tall in a 300-pixel frame, so the vertical bar has room to scroll.
		content.setPreferredSize(new Dimension(200, 3000));
		Swing_separator separator = new Swing_separator();
		content.add(separator, BorderLayout.NORTH);
		Swing_scroll_pane scroll_pane = new Swing_scroll_pane(content);
		shown(scroll_pane);
		Swing_scrollbar bar = (Swing_scrollbar) scroll_pane.getVerticalScrollBar();
		BlockingQueue<Integer> values = new LinkedBlockingQueue<>();
		bar.getModel().addChangeListener(e -> values.add(bar.getValue()));
		// One notch downward with unit scrolling and a scroll amount of 3.
		SwingUtilities.invokeAndWait(() -> scroll_pane.dispatchEvent(new MouseWheelEvent(scroll_pane, MouseEvent.MOUSE_WHEEL,
				System.currentTimeMillis(), 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
		// three lines of the view's font, in steps
		await(values, 3 * content.getFont().getSize());
		assertTrue(separator.getUI() instanceof Swing_separator_ui);
		// In the north of a border layout the separator gets its preferred height, expected to be
		// one pixel.
		assertEquals(1, separator.getHeight());
	}

	@Test
	public void webEditorPaneShowsHtmlForEditing() throws Exception
	{
		Swing_web_editor_pane editor = new Swing_web_editor_pane();
		shown(editor);
		// The apostrophes and the newline check that plain characters survive into the document
		// text.
		SwingUtilities.invokeAndWait(() -> editor.setText("<p>ein <b>Test</b> mit 'Zeichen'\n</p>"));
		JEditorPane page = all(editor, JEditorPane.class).get(0);
		assertTrue(page.isEditable());
		String text = page.getDocument().getText(0, page.getDocument().getLength());
		assertTrue(text.contains("ein Test mit 'Zeichen'"));
		SwingUtilities.invokeAndWait(() -> {
			// Puts the caret right after "Zeichen'", whose 8 characters are added to its index,
			// and inserts there.
			page.setCaretPosition(text.indexOf("Zeichen'") + 8);
			page.replaceSelection(" geändert");
		});
		assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("Zeichen' geändert"));
	}

	@Test
	public void webFileChooserChoosesAFile() throws Exception
	{
		// A real file so that the chooser accepts it; its path is what the field must receive.
		File file = Files.createTempFile("vertrag", ".pdf").toFile();
		Web_file_chooser chooser = new Web_file_chooser();
		shown(chooser);
		JTextField field = all(chooser, JTextField.class).get(0);
		BlockingQueue<String> texts = new LinkedBlockingQueue<>();
		// Collects the field's text on each insertion; removals are ignored.
		field.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				texts.add(field.getText());
			}

			public void removeUpdate(DocumentEvent e)
			{
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		// The chooser's first button opens the dialog that holds a JFileChooser.
		JDialog dialog = Desktop.opened(JDialog.class, all(chooser, JButton.class).get(0)::doClick);
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser file_chooser = all(dialog.getContentPane(), JFileChooser.class).get(0);
			file_chooser.setSelectedFile(file);
			// Approving the selection closes the dialog and passes the file on to the field.
			file_chooser.approveSelection();
		});
		// Waits until the field's text equals the file's path.
		await(texts, file.getPath());
	}

	@Test
	public void tableDataGoesToASheetAndToXml() throws Exception
	{
		// A name with an ampersand, a number and an empty cell cover the escaping, typing and null
		// cases of both exports.
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "Meier & Söhne", 1200.5 }, { "Schulz", null } },
				new Object[] { "Kunde", "Beitrag" });
		Swing_table table = new Swing_table(model);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		table.toXls().write(out);
		// The written bytes are read back as a workbook; row 0 holds the column names.
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		assertEquals("Kunde", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Meier & Söhne", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(1200.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		// A null value yields no cell at all in row 2.
		assertEquals(null, sheet.getRow(2).getCell(1));

		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(table.toXml().getBytes("UTF-8")));
		// Only the two data rows become row elements; each cell names its column by header in an
		// attribute.
		assertEquals(2, xml.getElementsByTagName("row").getLength());
		org.w3c.dom.Element first = (org.w3c.dom.Element) xml.getElementsByTagName("cell").item(0);
		assertEquals("Kunde", first.getAttribute("column"));
		// The ampersand must come back as text after parsing.
		assertEquals("Meier & Söhne", first.getTextContent());
	}

	@Test
	public void cutCopyAndPasteActOnTheFieldAsItsStateAllows() throws Exception
	{
		// Makes sure the desktop program is running before the fields are built.
		Desktop.main_window();
		Swing_textfield from = new Swing_textfield(10);
		Swing_textfield to = new Swing_textfield(10);
		// The fields use the helper's shared copy action rather than the editor kit's own.
		assertSame(Swing_cut_copy_paste_helper.COPY_ACTION, from.getActionMap().get(DefaultEditorKit.copyAction));
		// Seeds the clipboard so that a copy which does nothing can be told apart.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("alt"), null);
		SwingUtilities.invokeAndWait(() -> {
			from.setText("Vertrag");
			// no selection: nothing to copy
			from.getActionMap().get(DefaultEditorKit.copyAction).actionPerformed(new ActionEvent(from, 0, "copy"));
		});
		// A copy with no selection left the seeded text in place.
		assertEquals("alt", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		SwingUtilities.invokeAndWait(() -> {
			from.selectAll();
			from.getActionMap().get(DefaultEditorKit.copyAction).actionPerformed(new ActionEvent(from, 0, "copy"));
			// Pastes the copied text into the other field in the same event-thread run.
			to.getActionMap().get(DefaultEditorKit.pasteAction).actionPerformed(new ActionEvent(to, 0, "paste"));
			// a field that cannot be edited is not cut
			from.setEditable(false);
			from.selectAll();
			from.getActionMap().get(DefaultEditorKit.cutAction).actionPerformed(new ActionEvent(from, 0, "cut"));
		});
		assertEquals("Vertrag", to.getText());
		// The cut on the read-only field removed nothing.
		assertEquals("Vertrag", from.getText());
	}
}

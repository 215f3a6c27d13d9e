package fad.swingXt;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shows a PDF file by name, with a button that opens it in the system's viewer; the program
 * renders no PDF itself.
 */
public class INPdfView extends JPanel
{
	private final JButton open = new JButton();
	private File file;

	public INPdfView()
	{
		super(new BorderLayout());
		add(open, BorderLayout.NORTH);
		open.setEnabled(false);
		open.addActionListener(e ->
		{
			try
			{
				Desktop.getDesktop().open(file);
			}
			catch (IOException | UnsupportedOperationException ex)
			{
				fad.util.Assert.debug(ex);
			}
		});
	}

	public void setFile(File file)
	{
		this.file = file;
		open.setText(file == null ? "" : file.getName());
		open.setEnabled(file != null);
	}

	public File getFile()
	{
		return file;
	}
}

package managed_data.print;

import java.io.File;

/**
 * Renders PDF through a pre-render and a render stylesheet.
 */
public class PDFFormatter extends AbstractFormatter {
	private final File prerender;
	private final File render;

	public PDFFormatter(String type, File prerender, File render) {
		super(type);
		this.prerender = prerender;
		this.render = render;
	}
}

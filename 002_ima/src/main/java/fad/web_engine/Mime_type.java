package fad.web_engine;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * The MIME types of the files that the embedded browser is served, by file extension.
 */
public final class Mime_type
{
	private static final Map<String, String> BY_EXTENSION = Map.ofEntries(
			Map.entry("html", "text/html"),
			Map.entry("htm", "text/html"),
			Map.entry("css", "text/css"),
			Map.entry("js", "text/javascript"),
			Map.entry("json", "application/json"),
			Map.entry("txt", "text/plain"),
			Map.entry("xml", "text/xml"),
			Map.entry("xsl", "text/xsl"),
			Map.entry("svg", "image/svg+xml"),
			Map.entry("png", "image/png"),
			Map.entry("jpg", "image/jpeg"),
			Map.entry("jpeg", "image/jpeg"),
			Map.entry("gif", "image/gif"),
			Map.entry("ico", "image/x-icon"),
			Map.entry("pdf", "application/pdf"),
			Map.entry("ttf", "font/ttf"),
			Map.entry("otf", "font/otf"),
			Map.entry("woff", "font/woff"),
			Map.entry("woff2", "font/woff2"));

	private Mime_type()
	{
	}

	/**
	 * @param extension a file extension without the dot, in any case
	 */
	public static Optional<String> mime_type_for_file_extension(String extension)
	{
		return Optional.ofNullable(BY_EXTENSION.get(extension.toLowerCase(Locale.ROOT)));
	}

	/**
	 * @param path a path or URL; its query and fragment do not count
	 * @return the MIME type of the extension of its last part, null where it has none or an unknown one
	 */
	public static String mime_type_from_path(String path)
	{
		String name = path.replaceFirst("[?#].*", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : mime_type_for_file_extension(name.substring(dot + 1)).orElse(null);
	}
}

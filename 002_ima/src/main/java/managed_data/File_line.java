package managed_data;

public class File_line {
	private final String path_to_file;
	private final int line_num;
	private final String description;
	private final String sync_mode;
	
	private File_line(String description, String path_to_file, int line_num, String sync_mode) {
		this.description = description;
		this.line_num = line_num;
		this.path_to_file = path_to_file;
		this.sync_mode = sync_mode;
	}
	
	private File_line(String description, String path_to_file, int line_num) {
		this.description = description;
		this.line_num = line_num;
		this.path_to_file = path_to_file;
		this.sync_mode = null;
	}
	
	public static File_line file_line(String description) {
		return new File_line(description, "UNKNOWN", 0);
	}
	
	/**
	 * Only factory that sets a sync mode; objects from every other factory report null from
	 * sync_mode.
	 */
	public static File_line file_line(String description, String sync_mode) {
		return new File_line(description, "UNKNOWN", 0, sync_mode);
	}

	public static File_line file_line() {
		return new File_line("UNKNOWN", "UNKNOWN", 0);
	}
	
	public static File_line file_line(String description, String path_to_file, int line_num) {
		return new File_line(description, path_to_file, line_num);
	}
	
	/**
	 * Unlike the three-argument form, the path comes first here and the description defaults to
	 * "UNKNOWN".
	 */
	public static File_line file_line(String path_to_file, int line_num) {
		return file_line("UNKNOWN", path_to_file, line_num);
	}
	
	public String description() {
		return description;
	}
	
	public String sync_mode() {
		return sync_mode;
	}
	
	/**
	 * For example file_line("a.xml", 12) prints as "UNKNOWN: a.xml 12".
	 */
	public String toString() {
		return String.format("%s: %s %d", description, path_to_file, line_num);
	}
	
	public int line_num() {
		return line_num;
	}
	
	public String path_to_file() {
		return path_to_file;
	}
}

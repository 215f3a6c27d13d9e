/*
 * Download target without hash checking: every constructor forwards to Abstract_Destination, which
 * handles the .part file, writing and the exists-and-non-empty check.
 */
package appKit.download;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Download-Ziel ohne Prüfsumme.
 *
 */
public class Destination extends Abstract_Destination {
	/**
	 * Constructor
	 */
	public Destination(String path, boolean continueDownloading) throws FileNotFoundException {
            super(path, continueDownloading);
	}

	/**
	 * Constructor
	 */
	public Destination(File file, boolean continueDownloading) throws FileNotFoundException {
            super(file, continueDownloading);
	}
        
        	/**
	 * Constructor
	 */
	public Destination(File file, boolean continueDownloading, boolean use_part) throws FileNotFoundException {
            super(file, continueDownloading, use_part);
	}
        
	@Override
	public boolean checksum(String md5) {
		// With no hash to compare against, any md5 is reported as not matching.
		return false;
	}

}

package appKit.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Optional;

/**
 *
 * A java class for downloading files.
 *
 */
public class Download extends Download_base {

	private final Abstract_Downloader loader;
        
	private final Abstract_Destination dest;
	
	private final long totalBytes;
        
	/**
	 *
         * @param url
         * @param file
         * @param continueDownloading
	 */
	public Download(URL url, File file, Boolean continueDownloading) throws FileNotFoundException {
            this(url, file, -1, continueDownloading);
	}
        
        /**
	 *
         * @param url
         * @param file
         * @param totalBytes
         * @param continueDownloading
	 */
	public Download(URL url, File file, long totalBytes, Boolean continueDownloading) throws FileNotFoundException {
            this(url, file, totalBytes, continueDownloading, Optional.empty());
	}
       
        /**
	 *
         * @param url
         * @param file
         * @param totalBytes
         * @param continueDownloading
         * @param md5hash
	 */
	public Download(URL url, File file, long totalBytes, Boolean continueDownloading, Optional<String> md5hash) throws FileNotFoundException {
            this(new Downloader(
                    url,
                    /*
                     * Für das Speichern muss berücksichtigt werden, ob
                     * ein Hash bereitgestellt wurde, der eine Prüfung
                     * des Downloads ermöglicht.
                    */
                    md5hash.isPresent()
                            ? new MD5_Destination(file, md5hash.get(), continueDownloading)
                            : new Destination(file, continueDownloading.booleanValue())),
                    totalBytes);
	}
        
        /**
         * 
         * @param url
         * @param file
         * @param totalBytes
         * @param md5hash
         * @param username
         * @param password
         * @param continueDownloading
         */
        public Download(URL url, File file, long totalBytes, String md5hash, String username, String password, Boolean continueDownloading) throws FileNotFoundException {
            this(new Downloader(
                    url,
                    username,
                    password,
                    new MD5_Destination(file, md5hash, continueDownloading)),
                    totalBytes);
        }

	/**
	 * Constructor
	 * @param loader
	 * @param dest
	 */
	public Download(Downloader loader, Destination dest, long totalBytes) {
            this.loader = loader;
            this.dest = dest;
            this.totalBytes = totalBytes;
            STATUS = dest.verify() ? Download_base.COMPLETE : Download_base.PROGRESS;
        }

	public Download(Downloader loader, MD5_Destination dest, long totalBytes) {
            this.loader = loader;
            this.dest = dest;
            this.totalBytes = totalBytes;
	}

	/**
	 * Constructor
         * 
	 * @param url
	 * @param file
	 * @param totalBytes
	 * @param md5hash
	 */
	public Download(URL url, File file, long totalBytes, String md5hash) throws FileNotFoundException {
            this(new Downloader(
                    url,
                    new MD5_Destination(file, md5hash, true)),
                    totalBytes);
	}

        /**
	 * Constructor
         * 
         * @param loader
         * @param totalBytes
	 */
	public Download(Downloader loader, long totalBytes) {
            this(loader, (Destination) loader.destination, totalBytes);
	}
    
 
	/**
	 * The download is processed with the given download source.
	 * @throws Download_Exception 
	 */
	public void download() throws IOException, Download_Exception {
					try {
                                            STATUS = PROGRESS;

                                            if (this.dest.verify()) {
                                                /*
                                                We close the loader destination as it may open the file
                                                for writting.
                                                */
                                                if (dest.download_file != null && dest.download_file.exists()) {
                                                        dest.close_writer();
                                                        Files.delete(dest.download_file.toPath());
                                                }
                                                STATUS = COMPLETE;
                                                /*
                                                We return as we assume that an existing file
                                                does not allow resuming of the download.
                                                */
                                                return;
                                            }
                                        } catch (FileNotFoundException e) {}
                                        try {
                                            dest.open();
                                            loader.register_listener(this.listeners);
                                            /* Verbindung öffnen */
                                            loader.connect(dest.getCurrentSize());
                                            loader.load();
                                            loader.disconnect();
                                            dest.close();
                                            STATUS = COMPLETE;
					} catch (IOException e) {
                                            try {
                                                loader.disconnect();
                                            } catch (Exception ignored) {}
                                            if (dest.is_open) {
                                                try {
                                                    dest.close_writer();
                                                } catch (IOException ignored) {}
                                            }
                                            throw new Download_Exception(e);
					}
	}

	public int get_status() {
            return STATUS;
	}

	/**
	 * Returns the received bytes.
         * 
	 * @return recvBytes
	 */
	public double received_bytes() throws IOException {
            double bytes = dest.getCurrentSize();
            return bytes;
	}

        public void cancel(boolean stop_connection) {
            
            if (stop_connection) {
                try {
                    loader.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

	/**
	 * Gets the full size in bytes.
         * 
	 * @return Full size
	 */
	public long getTotalBytes() {
             return totalBytes;
	}

	/**
	 * Get connected
         * 
	 * @param offset
	 * @throws IOException
	 */
	public void connect(long offset) throws IOException	{
             loader.connect(offset);
	}

	/**
	 * Get connected.
         * 
	 * @throws IOException
	 */
	public void connect() throws IOException	{
            loader.connect(0);
	}

        /**
	 * Verifies the destination if it carries an MD5 hash.
         * 
	 * @return
	 */
	public boolean checksum() {
            if (!(dest instanceof MD5_Destination)) {
                return false;
            } else {
                MD5_Destination dst = (MD5_Destination) dest;
                return dst.verify();
            }
	}

        public Abstract_Destination getDestination() {
            return dest;
        }

        public Abstract_Downloader getSource() {
            return loader;
        }
        
	public void disconnect() throws IOException {
            loader.disconnect();
	}

	/**
	 * Pauses the actual download.
	 * @throws IOException
	 */
	public void pause() throws IOException {
           loader.disconnect();
	}

	/**
	 * Resumes the actual download.
	 */
	public void resume() {

        }

	public Optional<String> getMD5Hash() {
            if (dest instanceof MD5_Destination) {
                return Optional.ofNullable(((MD5_Destination) dest).md5());
            } else {
                return Optional.empty();
            }
	}

}

/*
 * Fetches one HTTP resource into its Abstract_Destination, optionally resuming at a byte offset.
 * connect(offset) opens a connection via the default ProxySelector, adds Range and Basic-auth
 * headers when needed, rejects non-2xx replies and records the full size; load() copies the
 * response into the destination and fires throttled progress events. The destination must be open
 * and register_listener called before connect and load, as Download.download does.
 */
package appKit.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * <p>
 * Speichere alle Informationen bezogen auf die bereitzustellenden Daten.
 * <br><br>
 * <p>
 *
 */
public class Downloader extends Abstract_Downloader {
    
	/**
	 * Used only when both are non-null; then connect sends a Basic Authorization header.
	 */
	protected String password;
	protected String username;
        
        /** Der komplette Link im Format URL */
        protected URL url;
	
	/** Die Connection der URL */
        private HttpURLConnection connection;
        
        /**
         * Full resource size: the reply's Content-Length plus the resume offset; 0 until connect
         * succeeds.
         */
        private long content_length;
        
        /** Wird in {@link #load()} und in {@link #connect(long)} gesetzt */
	private long received_bytes;

	private long last_download_timestamp;
        
        /** Wird in {@link #connect(long)} gesetzt */
	private long download_start_time;
	
	// Download Events
	private ArrayList<IDownloadListener> listeners;

        /** Startposition des Downloads, wird in {@link #connect(long)} gesetzt */
	private long start_bytes;
	
	// Konstanten
	static int CONNECTION_TIMEOUT   = 1024 * 10; // ca. 10 Sekunden
	static int READ_TIMEOUT         = 1024 * 30; // ca. 30 Sekunden
        static int BUFFER_SIZE          = 8192;
        
        /**
         * 
         * @param spec
         * @param username
         * @param password
         * @throws FileNotFoundException 
         */
	public Downloader(URL spec, String username, String password) throws FileNotFoundException {
            // The target path is the URL's getFile value (path plus query), used directly as a
            // file path, with resuming on.
            this(
                spec,
                username,
                password,
                new Destination(spec.getFile(), /* UseResumable */ true));
	}
	
	public Downloader(URL spec, Destination dest) {
            this.url = spec;
            destination = dest;
	}
        
	public Downloader(URL spec, MD5_Destination dest) {
            this.url = spec;
            destination = dest;
	}
        
	/**
	 * Constructor.
	 * @param spec the url from which the download source is
         * @param username
         * @param password
	 * @param dest the destination to write to
	 * @throws MalformedURLException
	 */
	public Downloader(String spec, String username, String password, Destination dest) throws MalformedURLException {
            this(
                new URL(spec),
                username,
                password,
                dest);
	}
	
	public Downloader(URL spec, String username, String password, Destination dest) {
            this.url = spec;
            
            this.username = username;
            this.password = password;
            
            this.destination = dest;
	}
	
        /**
         * 
         * @param start_bytes
         * @throws IOException 
         */
	@Override
	public void connect(long start_bytes) throws IOException {
            /* Eine Verbindung ab einer anderen Startposition wird neu aufgebaut. */
            if (is_connected && start_bytes == this.start_bytes) return;
            // Reached when not connected or when the offset differs; any old connection is closed
            // before a new one is built.
            disconnect();

            this.start_bytes = start_bytes;
            // Progress counts from the offset, so received_bytes reflects the whole file, not just
            // this session.
            this.received_bytes   = start_bytes; // load schreibt in received_bytes

            try
            {
                List<Proxy> list = ProxySelector
                        .getDefault()
                        .select(url.toURI());
                // With no proxy listed the URL opens directly; the cast fails for non-HTTP URLs.
                if (list.size() > 0) {
                    connection = (HttpURLConnection) url.openConnection(list.get(0));
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                if (start_bytes > 0) {
                    // Fortsetzen eines Downloads unterstützen, sofern möglich.
                    connection.setRequestProperty("Range","bytes=" + start_bytes + "-");
                }

                // Setzen bei vorhandenem Passwort und Username (da optional).
                if (username != null && password != null) {
                    String userpass = username + ":" + password;
                    String basicAuth = "Basic " + Base64.getEncoder().encodeToString(userpass.getBytes());
                    connection.setRequestProperty ("Authorization", basicAuth);
                }

                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                // connect
                connection.connect();
                
                response_code = connection.getResponseCode();
                // Integer division keeps only the hundreds digit: 200 and 206 pass, 301, 404 or
                // 416 throw.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP error code "+connection.getResponseCode() + " " + url.toString());
                }
                // Relies on destination.open() having run, because destination.fout is used here;
                // resetting both counters makes progress restart at zero.
                if (start_bytes > 0 && response_code == HttpURLConnection.HTTP_OK) {
                    /* Der Server übergeht den Range-Header und sendet die ganze Datei: von vorn schreiben. */
                    destination.fout.getChannel().truncate(0);
                    this.start_bytes = start_bytes = 0;
                    this.received_bytes = 0;
                }

                // getContentLengthLong gives -1 when the header is absent; a length of 0 is
                // rejected too.
                if ((content_length = connection.getContentLengthLong()) < 1) {
                    throw new IOException("HTTP Content-Length missing " + url.toString());
                }
                // Example: offset 1000 and a 206 reply of 4000 bytes give 5000; after the reset
                // above the offset is 0 and adds nothing.
                content_length += start_bytes;

                // Verbindung gelungen.
                is_connected = true;
                download_start_time = System.currentTimeMillis();
            }
            catch(URISyntaxException e)
            {
                throw new IOException(e);
            }		
	}
        
	@Override
	public void disconnect() {
            if (connection != null) {
                    connection.disconnect();
                    is_connected = false;
            }
	}
	
        @Override
	public InputStream getInputStream() throws IOException {
            return connection.getInputStream();
	}

	/**
	 * Get name
	 * @return name
	 */
        @Override
	public String getName() {
            String file = url.getFile();
            // Keeps text after the last slash; getFile includes any query, so /a/b.zip?x=1 yields
            // b.zip?x=1.
            return file.substring(file.lastIndexOf('/') + 1);
	}

	@Override
	public long getTotalBytes() {
            return content_length;
	}

	@Override
	public boolean load() throws IOException	{
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            // An already accepted destination means nothing is read and load reports success.
            if (this.destination.verify())
                return true;

            // source
            InputStream in = getInputStream();

            while (true) {
                n = in.read(buffer);
                if (n == -1)
                    break;

                /* Daten in die Datei schreiben. */
                this.destination.write(buffer, 0, n);
                // Taken from the destination's write position, so bytes already in the file before
                // resuming are counted.
                received_bytes = this.destination.getCurrentSize();

                this.fire_download_event();
            }

            return true;
    }
	
	@Override
	public URL url() {
            return url;
	}
	
	private int read(byte[] b) throws IOException {
            return getInputStream().read(b, 0, BUFFER_SIZE);
	}
	
	@Override
	public void register_listener(ArrayList<IDownloadListener> listeners) {
            // Keeps the caller's list itself, so later additions also get events; must run before
            // load, since fire_download_event reads the list.
            this.listeners = listeners;
	}
        
        /**
         * Zero means no event sent yet, so the first event bypasses the 60 ms throttle.
         */
        private long previous_fire_time = 0;
	
	/**
	 * Fire download event, höchstens alle 60 ms.
	 */
	private void fire_download_event()	{
            long elapsed_time = System.currentTimeMillis() - previous_fire_time;
            
            // Events are skipped when nothing is received, no listener exists, or the previous one
            // was at most 60 ms ago.
            if (received_bytes <= 0 || listeners.size() == 0 || (previous_fire_time > 0 && elapsed_time <= 60))
                return;
            
            long elapsed_ms         = System.currentTimeMillis() - download_start_time;
            // Remaining time in milliseconds: 2000 ms elapsed for 1,000,000 session bytes with
            // 3,000,000 left gives 6000; max(1, ...) avoids dividing by zero.
            long remaining_seconds  = elapsed_ms * (content_length - received_bytes) / Math.max(1, received_bytes - start_bytes);
            // Session rate: 1,000,000 bytes in 2000 ms gives 1000*1000000/2001, about 499750; the
            // +1 avoids dividing by zero.
            long current_bps        = 1000L * (received_bytes - start_bytes) / (1 + System.currentTimeMillis() - download_start_time);

            // Session bytes go in as bytesReceived, file-wide bytes as totalBytesReceived,
            // content_length as totalBytes; the last two are also cast to int.
            IDownloadEvent ide = new IDownloadEvent(System.currentTimeMillis() - download_start_time, remaining_seconds, current_bps, received_bytes - start_bytes, received_bytes, content_length, (int) received_bytes, (int) content_length);

            for (IDownloadListener listener : listeners) {
                listener.downloaded(ide);
            }
            
            // Stamped after the listeners return, so their runtime counts toward the throttle gap.
            previous_fire_time = System.currentTimeMillis();
	}
}

package appKit.download;

import fad.util.Assert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

/**
 * Es gilt eine Datei als verifiziert, wenn sie existiert und eine Größe größer
 * Null hat.
 */
public abstract class Abstract_Destination {
    
    protected static String part = ".part";
    
    protected File download_file;
    protected FileOutputStream fout;
        
    protected File file;
    protected Boolean is_open = false;
    private boolean verified;
    
    /**
     * Zur Information, ob die Zieldatei bereits beim Erzeugen existierte
     * und nicht leer war.
     */
    private boolean is_verified() {
        return verified;
    }
    
    /**
     * 
     * @param path
     * @param resumable
     * 
     * @throws FileNotFoundException 
     */
    public Abstract_Destination(String path, Boolean resumable) throws FileNotFoundException {
        this(new File(path), resumable);
    }
    /**
     * 
     * @param file
     * @param resumable
     * 
     * @throws FileNotFoundException 
     */
    public Abstract_Destination(File file, Boolean resumable) throws FileNotFoundException {
        
        this(file, resumable, /*part_download*/ true);
    }

    private boolean part_download = false;
    
    private boolean resumable;
    
    /**
     * 
     * @param file
     * @param resumable
     * @param use_part
     */
    public Abstract_Destination(File file, Boolean resumable, boolean use_part) throws FileNotFoundException {
        
        this.file = file;
        this.resumable = resumable;
        
        /* Es wird immer über eine Teil-Datei heruntergeladen. */
        part_download = true;
        
        this.verified = verify_file(this.file);
    }
    
    /**
     * Initialisiere die lokale Download-Datei.
     * 
     * @param file
     * 
     * @param use_part
     *        Gibt an, ob die Datei zunächst in eine Teil-Datei geschrieben
     *        werden soll.
     *        
     */
    protected void init_download_file(File file, boolean use_part, boolean resume) throws FileNotFoundException {
        
        download_file = use_part
                ? new File(file.getPath() + part)
                : this.file;
        
        if (!resume && this.download_file.exists()) {
            this.download_file.delete();
        }
        
        create_file_if_not_exists(this.download_file);

        open_fos();
    }

    private void create_file_if_not_exists(File file) {
        try {
            if (!file.exists()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            Assert.debug(e);
        }
    }

    private void open_fos() throws FileNotFoundException {
        try {
            fout = new FileOutputStream(this.download_file, /*append*/ true);
            is_open = true;
        } catch (FileNotFoundException e) {
            Assert.debug(e);
            throw e;
        }
    }
    
    /**
     * Schließe die Verbindung zur Datei. Erst dann wird die Download-Datei
     * geprüft, da erst dann der komplette Download überprüft werden kann.
     * 
     * @return
     *        Ob die Datei erfolgreich geschlossen wurde.
     */
    public boolean close() throws IOException {
       
        if (!verify_file(this.download_file)) {

            close_writer();

            if (this.download_file.exists()) {
                Files.delete(this.download_file.toPath());
            }
            
            /* Keine erfolgreiche Prüfung */
            throw new IOException("WRONG CHECKSUM!");
        }
        
        close_writer();
        
        /* Die Download-Datei an den Zielort verschieben. */
        if (this.file.toPath() != this.download_file.toPath()) {
            
            if (this.file.exists()) {
                Files.delete(this.file.toPath());
            }
            
            Files.move(this.download_file.toPath(), this.file.toPath());
        }
        
        return true;
    }
    
    /**
     * Schreibe Daten in die Datei.
     * 
     * @param b
     * @param off
     * @param len
     * @return 
     */
    boolean write(byte[] b, int off, int len) throws IOException {
        /* Lazy initialisation */
        if (this.fout == null) {
            open_fos();
        }
        fout.write(b, off, len);
        
        return true;
    }
    
    void close_writer() throws IOException {
        fout.close();
        is_open = false;
    }
    
    protected boolean verify() {
        return verify_file(file);
    }
    
    protected boolean verify_file(File file) {
        return file.exists()
                && file.length() > 0;
    }
    
    /**
     * Führe einen Abgleich der Daten aus.
     * 
     * @param md5
     * @return 
     */
    public abstract boolean checksum(String md5);
    
    public File getDestinationFile() { 
        return this.file;
    }
    
    long getCurrentSize() {
        if (is_open) {
            
            try {
                FileChannel pos_channel = fout.getChannel();
                return pos_channel.position();
            } catch (IOException e) {
                Assert.debug(e);
                return 0;
            }
        } else {
            return this.download_file == null
                    ? 0
                    : this.download_file.length();
        }
    }
    
    public void open() throws FileNotFoundException {
        
        if (!is_open) {
            this.init_download_file(
                    this.file,
                    this.part_download,
                    /* resume */ resumable);
        }
    }
}

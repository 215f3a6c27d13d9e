package fusion.lang;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides utilities for working with streams.
 */
public class Streams {

  /**
   * Default char block size used by toString.
   */
  public static final int BUFFER_SIZE = 4096;
  
  private static final Logger logger = Logger.getLogger(Streams.class.getName());
  
  /**
   * Writes a known length of bytes.
   * 
   * @param bytes The bytes to be written.
   * 
   * @throws IOException Error on writting.
   * @throws NullPointerException <code>bytes</code> is null.
   */
  public static void write(byte[] bytes, OutputStream output) throws IOException {
    Assert.checkNotNull(bytes);
    // The flag makes close swallow its own exception only after a failed write, so it cannot hide
    // the write error; after a successful write a close failure is thrown.
    boolean threw = true;
    try {
      // This method takes ownership of output and always closes it, on success or failure.
      output.write(bytes);
      threw = false;
    } finally {
      close(output, threw);
    }
  }
  
  /**
   * Copies the specified input stream to output stream.
   * 
   * @param input Input stream.
   * @param output Output stream.
   */
  public static long copy(InputStream input, OutputStream output) throws IOException {
    // Neither stream is closed here. The count is a long, so copies beyond 2 GB are counted
    // correctly.
    int n = 0;
    long count = 0;
    byte[] buffer = new byte[1024*4];
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  /**
   * Attempts to read enough bytes from the stream to fill the given byte array.
   * Does not close the stream.
   *
   * @param in the input stream to read from.
   * @param b the buffer into which the data is read.
   *
   * @throws IOException if an I/O error occurs.
   */
  public static void read(InputStream in, byte[] b) throws IOException {
    read(in, b, 0, b.length);
  }

  /**
   * Attempts to read {@code len} bytes from the stream into the given array
   * starting at {@code off}. Does not close the stream.
   *
   * @param in the input stream to read from.
   * @param b the buffer into which the data is read.
   * @param off an int specifying the offset into the data.
   * @param len an int specifying the number of bytes to read.
   *
   * @return {@code len} if the stream was fully read, or the number of bytes read before the end of the stream was detected.
   *
   * @throws IOException if an I/O error occurs.
   */
  public static int read(InputStream in, byte[] b, int off, int len) throws IOException {
    Assert.checkArgument(len >= 0, "length is negative");
    int total = 0;
    // A single read may return fewer bytes than asked, so reading repeats until len bytes or end
    // of stream. With len 0 nothing is read and 0 is returned.
    while (total < len) {
      int result = in.read(b, off + total, len - total);
      if (result == -1) {
        break;
      }
      total += result;
    }
    return total;
  }

  /**
   * Reads the lines from the specified stream.
   *
   * @param stream Stream to read lines from.
   * @param charset The charset to reads the stream, <code>null</code> to use default.
   */
  public static List<String> readLines(InputStream stream, Charset charset) throws IOException {
    Assert.checkNotNull(stream);
    // A null charset means the platform default charset.
    return readLines(charset == null ? new InputStreamReader(stream) : new InputStreamReader(stream, charset));
  }

  /**
   * Reads the lines from the specified stream.
   *
   * @param reader Reader to read lines from.
   */
  public static List<String> readLines(Reader reader) throws IOException {
    Assert.checkNotNull(reader);
    List<String> list = new ArrayList<String>();
    // The reader is not closed here; line terminators are not kept in the lines.
    BufferedReader buffer = new BufferedReader(reader);
    for (String line = null; (line = buffer.readLine()) != null;) {
      list.add(line);
    }
    return list;
  }

  /**
   * Reads all strings from the input stream.
   * 
   * @param input Input stream.
   * @return A string buffer reads from input stream.
   */
  public static String toString(InputStream input) throws IOException {
    return toString(input, Streams.BUFFER_SIZE);
  }
  
  /**
   * Reads all strings from the input stream.
   * 
   * @param input Input stream.
   * @param blockSize Buffer block size.
   * @return A string buffer reads from input stream.
   */
  public static String toString(InputStream input, int blockSize) throws IOException {
    StringWriter w = new StringWriter();
    copy(input, w, blockSize);
    return w.toString();
  }
  
  public static int copy(InputStream input, Writer output, int blockSize) throws IOException {
    // Bytes are decoded with the platform default charset, and blockSize counts chars, not bytes.
    if (!(input instanceof BufferedInputStream)) {
      input = new BufferedInputStream(input);
    }
    InputStreamReader reader = new InputStreamReader(input);
    char[] b = new char[blockSize];
    int count = 0; int c = 0;
    boolean threw = true;
    try {
      while ((c = reader.read(b)) != -1) {
        output.write(b, 0, c);
        count += c;
      }
      threw = false;
    } finally {
      if (threw) {
        close(reader, true);
        close(output, true);
      }
    }
    // Both input and output are closed after the copy; the returned count is in chars.
    reader.close();
    output.flush();
    output.close();
    return count;
  }
  
  /**
   * Both streams are consumed, and neither is closed. True only for the same bytes and the same
   * length.
   */
  public static boolean equal(InputStream i1, InputStream i2) throws IOException {
    if (!(i1 instanceof BufferedInputStream)) {
      i1 = new BufferedInputStream(i1);
    }
    if (!(i2 instanceof BufferedInputStream)) {
      i2 = new BufferedInputStream(i2);
    }
    int c1 = i1.read();
    while (c1 != -1) {
      if (c1 != i2.read()) {
        return false;
      }
      else {
        c1 = i1.read();
      }
    }
    // i1 is exhausted, so the streams match only if i2 is also at its end.
    return i2.read() == -1;
  }
  
  
  /**
   * A null closeable is ignored; with quietly set, an IOException from close is swallowed.
   */
  public static void close(Closeable closeable, boolean quietly) throws IOException {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        if (!quietly) {
          throw e;
        }
      }
    }
  }
  
  public static void close(Closeable closeable) {
    try {
      close(closeable, true);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "IOException occured.", e);
    }
  }
}

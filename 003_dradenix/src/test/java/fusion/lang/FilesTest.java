/*
 * Exercises the file helpers on a fresh temporary folder: writing, copying into a folder,
 * comparing, reading lines, wildcard listing, relative paths and extensions. It then checks stream
 * copy, read and compare. Finally it checks resource lookup beside a class and by plain file path,
 * and that a loaded image is reused.
 */
package fusion.lang;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

public class FilesTest extends TestCase {

  public void testCopyAndList() throws Exception {
    File dir = Files.createTempDir();
    File source = new File(dir, "a.txt");
    Files.write("one\ntwo".getBytes(StandardCharsets.UTF_8), source);
    File target = new File(dir, "sub/deeper");
    target.mkdirs();
    // The result is the byte count: "one\ntwo" is 7 bytes. Since the target is a folder, the copy
    // lands in it as a.txt.
    assertEquals(7, Files.copy(source, target, true));
    File copy = new File(target, "a.txt");
    assertTrue(Files.equal(source, copy));
    assertEquals(Arrays.asList("one", "two"), Files.readLines(copy));
    // "*.TXT" matches a.txt regardless of case, and the listing descends into sub/deeper.
    assertEquals(Arrays.asList(source, copy), Files.listFiles(dir, "*.TXT"));
    // Converting separators keeps the expectation the same on systems that use backslashes.
    assertEquals("sub/deeper/a.txt", Files.separatorsToUnix(Files.getRelativePath(dir, copy)));
    assertEquals("txt", Files.getExtension(copy));
  }

  public void testStreams() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(5, Streams.copy(new ByteArrayInputStream("hello".getBytes()), out));
    assertEquals("hello", Streams.toString(new ByteArrayInputStream(out.toByteArray())));
    assertTrue(Streams.equal(new ByteArrayInputStream(out.toByteArray()), new ByteArrayInputStream("hello".getBytes())));
    // A stream that is only a prefix of the other ("hell" against "hello") counts as unequal.
    assertFalse(Streams.equal(new ByteArrayInputStream(out.toByteArray()), new ByteArrayInputStream("hell".getBytes())));
  }

  public void testResources() throws Exception {
    // A class's own package is searched, and a file path is taken as it is.
    assertNotNull(Resources.getResource(FilesTest.class, "FilesTest.class"));
    File png = new File(Files.createTempDir(), "blank.png");
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
    // With a null class, the path is read as a file path.
    Image image = Resources.getImage(null, png.getPath());
    assertEquals(3, image.getWidth(null));
    // A second request for the same path returns the same Image instance.
    assertSame(image, Resources.getImage(null, png.getPath()));
    assertEquals(png, Resources.getResourceAsFile(null, png.getPath()));
  }
}

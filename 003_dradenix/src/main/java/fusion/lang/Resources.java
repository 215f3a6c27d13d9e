package fusion.lang;

import fusion.collect.Maps;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The Class Resources to class path.
 */
public class Resources {
	private static List<String> directories = new ArrayList<String>();
	private static Map<String, Object> cache;
	static {
		// Using Protection Domain.
		String path = urlDecode(Resources.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		// The parent and grandparent of the jar or classes directory become fallback roots,
		// searched in that order.
		addResourcePath(new File(path).getParentFile().getParent());
		addResourcePath(new File(path).getParent());
		cache = Maps.factory().softValues().makeMap();
	}

	/**
	 * Instantiates a new resources.
	 */
	protected Resources() {
	}

	private static String urlDecode(String url) {
		String result = null;
		try {
			result = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 not supported", e);
		}
		return result;
	}

	/**
	 * Register resource path.
	 * 
	 * @param c
	 *            the paths
	 */
	public final static void addResourcePath(String... c) {
		// Directories are appended, and lookups try them in registration order.
		directories.addAll(java.util.Arrays.asList(c));
	}

	/**
	 * Return a String with the content of resource, the resource need to be
	 * available in the class
	 * path. Use the class to find the class path otherwise use the current
	 * system class loader.
	 * 
	 * @param o
	 *            the class target
	 * @param name
	 *            the name
	 * @return the content of the resource
	 */
	public static String read(Object o, String name) {
		try {
			// Any failure, including a resource that is not found, surfaces as a RuntimeException.
			return Streams.toString(getResource(o, name).openStream());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get the file resource.
	 * 
	 * @param target
	 *            the class target
	 * @param name
	 *            the name
	 * @return the resource as file
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	public static File getResourceAsFile(Object target, String name) throws FileNotFoundException {
		URL resource = getResource(target, name);
		File result = null;

		if (resource == null) {
			throw new FileNotFoundException("not found " + name);
		}

		try {
			// toURI can fail on URLs with unescaped characters, and then the raw URL path is used
			// instead.
			result = new File(resource.toURI());
		} catch (Throwable e) {
			result = new File(resource.getPath());
		}

		return result;
	}

	/**
	 * Get the resource and parse to one image.
	 * 
	 * @param target
	 *            the class target
	 * @param name
	 *            the image key
	 * @return A image
	 */
	public final static Image getImage(Object target, String name) {
		// The cache is keyed by name only, so the same name requested for different targets
		// returns the first image cached.
		Object o = cache.get(name);
		if (o instanceof Image) {
			return (Image) o;
		}

		URL resurl = getResource(target, name);
		Image result = null;
		try {
			BufferedImage img = ImageIO.read(resurl);
			cache.put(name, img);
			result = img;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Return the URL for the resource using the following paths context in this
	 * order:
	 * <ul>
	 * <li>From specific path using file system</li>
	 * <li>The class loader of the given target</li>
	 * <li>Use path of system class loader</li>
	 * <li>Using the package path of the target class</li>
	 * <li>The registered resource directories</li>
	 * </ul>
	 * 
	 * @param o
	 *            the class will provide path
	 * @param name
	 *            the name
	 * @return the resource
	 */
	public final static URL getResource(Object o, String name) {
		URL result = null;

		// Trying direct path - This is not part of
		// specification of resource loading.
		File file = new File(name);
		// An existing file path, relative to the working directory, takes precedence over the
		// class path.
		if (file.exists()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
		}

		// Class loader resource names use '/', whatever the platform.
		String path = name.replace('\\', '/');

		// 1 - Using the specialized class loader
		ClassLoader clz = null;
		Class<?> cls = null;

		// The target may be a ClassLoader, a Class or any instance, whose class is then used.
		if (o != null && o instanceof ClassLoader) {
			clz = (ClassLoader) o;
		} else if (o != null && o instanceof Class) {
			cls = (Class<?>) o;
			clz = cls.getClassLoader();
		} else if (o != null) {
			cls = o.getClass();
			clz = cls.getClassLoader();
		}

		if (clz != null) {
			result = clz.getResource(path);
		}

		// 2 - Using the class loader of system.
		if (result == null) {
			result = ClassLoader.getSystemClassLoader().getResource(path);
		}

		// 3 - Search the resources using the package path of target and the
		// given path.
		if (result == null && cls != null) {
			// The path is rooted first so that prefixing the package cannot merge names. For
			// example, a class in package a.b with "img/x.png" gives "a/b/img/x.png". Classes in
			// the default package skip this step.
			if (path.startsWith("/") == false) {
				path = "/" + path;
			}

			String clsName = cls.getName();
			int pos = clsName.lastIndexOf('.');
			if (0 < pos) {
				clsName = clsName.substring(0, pos);
				path = clsName.replace('.', '/') + path;
				if (clz != null) {
					result = clz.getResource(path);
					if (result == null) {
						result = ClassLoader.getSystemResource(path);
					}
				}
			}
		}

		// Finally trying to find the referenced resource in the
		// extended directories.
		if (result == null) {
			// Here the original name is used, not the slash-normalized path.
			for (String dir : directories) {
				file = new File(dir, name);
				if (file.exists()) {
					try {
						result = file.toURI().toURL();
						break;
					} catch (MalformedURLException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return result;
	}
}

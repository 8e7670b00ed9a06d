package io.peltafen.fase.core.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class ResourcesHelper.
 */
public class ResourcesHelper {
	private static final Logger LOG = LogManager.getLogger();

	/**
	 * Instantiates a new resources helper.
	 */
	/*
	 * Default constructor
	 */
	private ResourcesHelper() {
		// Default constructor
	}

	/**
	 * Returns a {@link ByteArrayInputStream}. Steps:
	 * <ol>	
	 * <li>Gets the bytes with {@link ResourcesHelper#getBytesByResourceName(String, boolean)}</li>
	 * <li>Instantiate a {@link ByteArrayInputStream} with the bytes</li>
	 * <li>Returns the instance</li>
	 * </ol>
	 * 
	 * @param resourceName           name of the resource to find in classpath or
	 *                               in the filesystem
	 * @param lookInClasspathFirst   if true, the method will try to find the
	 *                               resource in the classpath first, else on the
	 *                               filesystem. If it fails, for given
	 *                               resourceName, it will continue the search in
	 *                               the other place. For example, lookInClasspat =
	 *                               true : will find the resource in the classpath,
	 *                               if found, ignore the same filename in the
	 *                               filesystem. If it fails to find the resource in
	 *                               the classpath, it will search in the
	 *                               filesystem. If it fails again, it will return
	 *                               <code>null</code>
	 * @return an instance of {@link ByteArrayInputStream}
	 */
	public static ByteArrayInputStream getByteArrayInputStreamByResourceName(final String resourceName,
			final boolean lookInClasspathFirst) {
		// When neither place has the resource, the bytes are null and the ByteArrayInputStream
		// constructor throws NullPointerException, so this method never returns null.
		return new ByteArrayInputStream(getBytesByResourceName(resourceName, lookInClasspathFirst));
	}

	/**
	 * Returns an array of <code>byte</code>.
	 * <ol>
	 * <li>If lookInClasspathFirst:
	 * <ol>
	 * <li>Gets the bytes with
	 * {@link ResourcesHelper#getBytesFromResourceInClasspath(String)}. If cannot,
	 * log "info" and continues.</li>
	 * <li>If the bytes are still not found, tries to find the bytes from the filesystem. If cannot,
	 * log "info" and continues.</li>
	 * </ol>
	 * </li>
	 * <li>Else :
	 * <ol>
	 * <li>Tries to find the bytes from the filesystem with
	 * {@link ResourcesHelper#getBytesFromFile(String)}. If cannot, log "info" and
	 * continues.</li>
	 * <li>If the bytes are still not found, gets the bytes with
	 * {@link ResourcesHelper#getBytesFromResourceInClasspath(String)}. If cannot,
	 * log "info" and continues.</li>
	 * <ol>
	 * <li>Returns the bytes</li>
	 * </ol>
	 * 
	 * @param resourceName           name of the resource to find in classpath or
	 *                               in the filesystem
	 * @param lookInClasspathFirst   if true, the method will try to find the
	 *                               resource in the classpath first, else on the
	 *                               filesystem. If it fails, for given
	 *                               resourceName, it will continue the search in
	 *                               the other place. For example, lookInClasspat =
	 *                               true : will find the resource in the classpath,
	 *                               if found, ignore the same filename in the
	 *                               filesystem. If it fails to find the resource in
	 *                               the classpath, it will search in the
	 *                               filesystem. If it fails again, it will return
	 *                               <code>null</code>
	 * @return the bytes according to the specification : null, bytes of the found
	 *         resource in the classpath or on the filesystem.
	 */
	public static byte[] getBytesByResourceName(final String resourceName, final boolean lookInClasspathFirst) {
		// RuntimeException is caught too, because a classpath miss throws IllegalArgumentException
		// and a malformed file path throws InvalidPathException. Each miss is logged at info
		// together with its exception.
		byte[] result = null;
		if (lookInClasspathFirst) {
			try {
				result = getBytesFromResourceInClasspath(resourceName);
			} catch (IOException | RuntimeException e) {
				LOG.info("Cannot find resource in classpath with name={}", resourceName, e);

			}
			// A classpath hit ends the search, so a file with the same name on the filesystem is
			// ignored.
			if (result == null) {
				try {
					result = getBytesFromFile(resourceName);
				} catch (IOException | RuntimeException e) {
					LOG.info("Cannot find file with name={}", resourceName, e);

				}
				//It could still be null here
			}
		} else {
			try {
				result = getBytesFromFile(resourceName);
			} catch (IOException | RuntimeException e) {
				LOG.info("Cannot find file with name={}", resourceName, e);
			}
			if (result == null) {
				try {
					result = getBytesFromResourceInClasspath(resourceName);
				} catch (IOException | RuntimeException e) {
					LOG.info("Cannot find resource in classpath with name={}", resourceName, e);
				}
			}
		}

		// Null only when both places failed.
		return result;
	}

	/**
	 * Get bytes of resource find in classpath
	 * 
	 * @param resourcePath
	 * @return bytes of resource
	 * @throws IOException
	 * @throw IllegalArgumentException when not able to find resource
	 */
	public static byte[] getBytesFromResourceInClasspath(final String resourcePath) throws IOException {
		return getBytesFromResourceInClasspath(resourcePath, null);
	}

	/**
	 * Get bytes of resource find in classpath with classLoader
	 * 
	 * @param resourcePath
	 * @param classLoader  the classloader to use, if null, use the current thread
	 *                     classLoader
	 * @return bytes of resource
	 * @throws IOException
	 * @throw IllegalArgumentException when not able to find resource
	 */
	public static byte[] getBytesFromResourceInClasspath(final String resourcePath, ClassLoader classLoader)
			throws IOException {
		// The class loader takes resource names without a leading slash.
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		// try-with-resources allows a null stream and skips close, so the explicit check below is
		// the one that throws.
		try (final InputStream is = classLoader.getResourceAsStream(resourcePath)) {

			if (is == null) {
				throw new IllegalArgumentException("Cannot find resource for resourcePath=" + resourcePath);
			}
			// Read to the end of the stream: available() and a single read may give less than the
			// whole resource, as in a compressed jar.
			return IOUtils.toByteArray(is);
		}
	}

	/**
	 * Get {@link ByteArrayInputStream} of resource find in classpath with
	 * classLoader
	 * 
	 * @param resourcePath
	 * @param classLoader  the classloader to use, if null, use the current thread
	 *                     classLoader
	 * @return bytes of resource
	 * @throws IOException
	 * @throw IllegalArgumentException when not able to find resource
	 */
	public static ByteArrayInputStream getByteArrayInputStreamFromResourceInClasspath(final String resourcePath,
			ClassLoader classLoader) throws IOException {
		return new ByteArrayInputStream(getBytesFromResourceInClasspath(resourcePath, classLoader));
	}

	/**
	 * Get {@link ByteArrayInputStream} of file
	 * 
	 * @param filePath
	 * @return byte array of resource
	 * @throws IOException
	 */
	public static ByteArrayInputStream getByteArrayInputStreamFromFile(final String filePath) throws IOException {
		return new ByteArrayInputStream(getBytesFromFile(filePath));
	}

	/**
	 * Returns the bytes of the resource.
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static byte[] getBytesFromFile(String filePath) throws  IOException {
		// Relative paths resolve against the working directory, and the whole file is held in
		// memory. A missing file throws NoSuchFileException.
		return Files.readAllBytes(Paths.get(filePath));
	}

	/**
	 * Copy a source (file in filesystem or resource in classpath) to the
	 * destination
	 * 
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
	public static void copyResource(final String source, final String destination, final boolean lookInClasspathFirst)
			throws IOException {
		// Unlike FileManager.copyFile, destination is the full target file path. Files.write
		// creates or truncates that file, and a missing parent folder throws IOException. A source
		// found nowhere only logs a warning.
		final byte[] sourceBytes = getBytesByResourceName(source, lookInClasspathFirst);
		if (sourceBytes != null) {
			Files.write(Paths.get(destination), sourceBytes);
		} else {
			LOG.warn("No byte found for source={}", source);
		}
	}
}

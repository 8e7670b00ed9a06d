/*
 * Maps source file paths into an output directory and writes text files there.
 * getMavenRelativePath strips everything up to a Maven "java" or "resources" directory, and
 * sourceUriToOutputDirectoryUri prefixes that result with an output directory. writeDataInFile
 * creates missing parent directories, checks they are writable, then writes the data as UTF-8.
 */
package io.peltafen.fase.maven.plugin.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileUtils {
	
	private static final Logger LOG = LogManager.getLogger();
	
	public static String getMavenRelativePath(String path) {
		if (path == null) {
			throw new IllegalArgumentException("path CANNOT BE NULL");
		}
		
		File pathFile = new File(path);
		File parentFile = pathFile.getParentFile();
		File mavenSourceFile = null;
		StringBuilder relativePath = new StringBuilder(pathFile.getName());
		
		// Walks up from the file, prepending each parent's name, and stops at the nearest ancestor
		// named "java" or "resources", which is left out. Example:
		// /p/src/test/resources/a/b.feature gives a/b.feature. With no such ancestor the whole
		// path is rebuilt: /x/y.feature gives /x/y.feature, because the root's empty name adds a
		// leading separator.
		while (parentFile!=null && mavenSourceFile==null) {
			String directoryName = parentFile.getName();
			if(directoryName.equals("java") || directoryName.equals("resources")) {
				mavenSourceFile = parentFile;
			} else {
				relativePath.insert(0, File.separator);
				relativePath.insert(0, parentFile.getName());
				parentFile = parentFile.getParentFile();
			}
		}
		
		return relativePath.toString();
	}
	
	public static String sourceUriToOutputDirectoryUri(String sourceUri, String outputDirectory) {
		StringBuilder result = new StringBuilder();
		
		// A null or empty output directory leaves the relative path as is; otherwise "target/gen"
		// with .../resources/a/b.feature gives target/gen/a/b.feature.
		if (outputDirectory!=null && !"".equals(outputDirectory)) {
			result.append(outputDirectory).append(File.separator);
		}
		
		result.append(getMavenRelativePath(sourceUri));
		
		return result.toString();
	}
	
	public static boolean writeDataInFile(String data, File file) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("file CANNOT BE NULL");
		}
		
		LOG.info("Checking and creating directories for file={}", file);
		
		checkAndCreateDirectories(file);
		
		// CREATE with TRUNCATE_EXISTING replaces any earlier content instead of appending to it.
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING );
		
		return true;
	}
	
	public static boolean checkAndCreateDirectories(File file) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("file CANNOT BE NULL");
		}
		
		// Requiring an absolute path means getParentFile returns a real directory to create and
		// check, rather than null for a bare file name.
		if (!file.isAbsolute()) {
			throw new IllegalArgumentException("file SHOULD BE ABSOLUTE");
		}
		
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			Files.createDirectories(Paths.get(parentFile.getAbsolutePath()));
		}
		
		if(isFileReadOnly(parentFile)) {
			throw new IllegalArgumentException("parentFile SHOULD BE WRITABLE");
		}
		
		return true;
	}
	
	protected static boolean isFileReadOnly(File file) {
		boolean isReadOnly = false;
		// On Windows the plain canWrite check is used; on other systems the POSIX permission bits
		// are read instead.
		if(System.getProperty("os.name").startsWith("Windows")) {
			isReadOnly = !file.canWrite();
		} else {
			Path path = file.toPath();
			PosixFileAttributes attributes = null;
			try {
				attributes = Files.getFileAttributeView(path, PosixFileAttributeView.class).readAttributes();
			} catch (IOException e) {
				LOG.error("Cannot getFileAttributeView for path={}", path, e);
			}
			if(attributes != null) {
				Set<PosixFilePermission> permissions = attributes.permissions();
				// Read-only only when no write bit is set for owner, group or others; if the
				// attributes can't be read, the directory counts as writable.
				if(!permissions.contains(PosixFilePermission.OWNER_WRITE)
						&& !permissions.contains(PosixFilePermission.GROUP_WRITE)
						&& !permissions.contains(PosixFilePermission.OTHERS_WRITE)) {
					isReadOnly = true;
				}
			}
		}
		
		
		return isReadOnly;
	}
}

/*
 * Covers FileManager's PDF text extraction and its file and folder operations, plus
 * ResourcesHelper's choice between the classpath copy and the working-folder copy of a resource.
 * Each test writes its own inputs under target or the working folder. The resource test relies on
 * a classpath which.txt whose content it asserts to be the text "classpath" followed by a newline.
 * The jar test builds an archive with one large entry and reads it through a class loader that
 * sees only that jar.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Test;

public class FileManagerTest {

	@Test
	public void readsTheTextOfAPdf() throws Exception {
		File pdf = new File("target/text.pdf");
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage();
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 12);
				content.newLineAtOffset(50, 700);
				content.showText("Invoice 42 paid");
				content.endText();
			}
			document.save(pdf);
		}
		// Extracted text can carry surrounding whitespace such as a trailing newline, hence the
		// trim.
		assertEquals("Invoice 42 paid", FileManager.getParsedPDFText(pdf.getPath()).trim());
	}

	@Test
	public void createsCopiesAndDeletesFilesAndFolders() throws Exception {
		String root = "target/files";
		// The folders a and b are expected to be created as needed, since nothing here creates
		// them first.
		FileManager.createFile(root + "/a/b/note.txt");
		assertTrue(new File(root + "/a/b/note.txt").isFile());
		FileManager.createFolder(root + "/copies");
		// The target is a folder, and the copy keeps the source file's name.
		FileManager.copyFile(root + "/a/b/note.txt", root + "/copies");
		assertTrue(new File(root + "/copies/note.txt").isFile());
		FileManager.deleteFile(root + "/copies/note.txt");
		assertFalse(new File(root + "/copies/note.txt").exists());

		// deleteFolder removes a tree that still holds files and folders, and returns true on
		// success.
		assertTrue(FileManager.deleteFolder(root));
		assertFalse(new File(root).exists());
	}

	@Test
	public void resourcesComeFromTheClasspathOrTheFileFirst() throws Exception {
		File file = new File("which.txt");
		// A working-folder file with the same name as the classpath resource but different content
		// makes it visible which source was read.
		Files.write(file.toPath(), "file\n".getBytes(StandardCharsets.UTF_8));
		try {
			// true reads the classpath copy first, false reads the file copy first.
			assertEquals("classpath\n", new String(ResourcesHelper.getBytesByResourceName("which.txt", true), StandardCharsets.UTF_8));
			assertEquals("file\n", new String(ResourcesHelper.getBytesByResourceName("which.txt", false), StandardCharsets.UTF_8));
			ResourcesHelper.copyResource("which.txt", "target/copied.txt", true);
			assertEquals("classpath\n", new String(Files.readAllBytes(new File("target/copied.txt").toPath()), StandardCharsets.UTF_8));
		} finally {
			// The file is deleted in finally so that a failed assertion cannot leave it behind to
			// affect later runs.
			file.delete();
		}
	}

	@Test
	public void aResourceInACompressedJarIsReadWhole() throws Exception {
		// 300000 bytes from a fixed seed are random, so they barely compress, and large enough
		// that a single read from the jar stream may return only part of them. The comparison
		// checks that every byte arrived.
		byte[] data = new byte[300000];
		new Random(7).nextBytes(data);
		File jar = new File("target/resources.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("data/random.bin"));
			out.write(data);
		}
		// A null parent keeps the application classpath out, so the resource can only come from
		// this jar.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null)) {
			assertArrayEquals(data, ResourcesHelper.getBytesFromResourceInClasspath("data/random.bin", loader));
		}
	}
}

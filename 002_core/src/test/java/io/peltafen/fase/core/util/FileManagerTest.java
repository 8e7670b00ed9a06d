package io.peltafen.fase.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		assertEquals("Invoice 42 paid", FileManager.getParsedPDFText(pdf.getPath()).trim());
	}

	@Test
	public void createsCopiesAndDeletesFilesAndFolders() throws Exception {
		String root = "target/files";
		FileManager.createFile(root + "/a/b/note.txt");
		assertTrue(new File(root + "/a/b/note.txt").isFile());
		FileManager.createFolder(root + "/copies");
		FileManager.copyFile(root + "/a/b/note.txt", root + "/copies");
		assertTrue(new File(root + "/copies/note.txt").isFile());
		FileManager.deleteFile(root + "/copies/note.txt");
		assertFalse(new File(root + "/copies/note.txt").exists());

		assertTrue(FileManager.deleteFolder(root));
		assertFalse(new File(root).exists());
	}

	@Test
	public void resourcesComeFromTheClasspathOrTheFileFirst() throws Exception {
		File file = new File("which.txt");
		Files.write(file.toPath(), "file\n".getBytes(StandardCharsets.UTF_8));
		try {
			assertEquals("classpath\n", new String(ResourcesHelper.getBytesByResourceName("which.txt", true), StandardCharsets.UTF_8));
			assertEquals("file\n", new String(ResourcesHelper.getBytesByResourceName("which.txt", false), StandardCharsets.UTF_8));
			ResourcesHelper.copyResource("which.txt", "target/copied.txt", true);
			assertEquals("classpath\n", new String(Files.readAllBytes(new File("target/copied.txt").toPath()), StandardCharsets.UTF_8));
		} finally {
			file.delete();
		}
	}
}

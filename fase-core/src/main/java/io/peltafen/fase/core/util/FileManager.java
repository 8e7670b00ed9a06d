package io.peltafen.fase.core.util;

import io.peltafen.fase.core.reporter.MasterReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 *
 * Classe FILE_MANAGER gere les operations sur les fichiers.
 *
 */
public class FileManager {
	private static final Logger LOG = LogManager.getLogger();

	private static final String GET_PARSED_PDF_TEXT_MESSAGE = "Parsing file : {}";

	private static final String GET_PARSED_PDF_TEXT_ERROR_MESSAGE = "Unable to retrieve text from PDF : {}";

	private static final String DELETE_FILE_MESSAGE = "File \"{}\" deleted";

	private static final String DELETE_FILE_ERROR_MESSAGE = "File \"{}\" NOT deleted";

	private static final String COPY_FILE_ERROR_MESSAGE = "Error while copying file :  \"{}\"";

	private static final String CREATE_FILE_MESSAGE = "File \"{}\" created";

	private static final String CREATE_FILE_ERROR_MESSAGE = "File \"{}\" NOT created without exception";

	private static final String CREATE_FILE_EXCEPTION_MESSAGE = "Error while creating file :  \"{}\"";

	private static final String CREATE_FOLDER_MESSAGE = "Folders \"{}\" created";

	private static final String CREATE_FOLDER_ERROR_MESSAGE = "Error while creating folder : \"{}\"";

	private static final String DELETE_FOLDER_ERROR_MESSAGE = "Error while deleting folder : \"{}\"";

	/**
	 * Instantiates a new file manager.
	 */
	/*
	 * Default constructor
	 */
	private FileManager() {
		// Default constructor
	}

	/**
	 * Returns text from PDF file
	 *
	 * @param path
	 *            the path to the PDF file
	 * @return parsed text
	 */
	public static String getParsedPDFText(final String path) {
		final File pdfFile = new File(path);
		String parsedText = null;
		// Returns null when loading or text extraction throws IOException.
		try {
			MasterReporter.getInstance().trace(GET_PARSED_PDF_TEXT_MESSAGE, path);
			final PDDocument doc = PDDocument.load(pdfFile);
			try {
				final PDFTextStripper pdfStripper = new PDFTextStripper();
				parsedText = pdfStripper.getText(doc);
			} finally {
				// closed after the text is extracted, or when the extraction fails
				doc.close();
			}
		} catch (final IOException e) {
			MasterReporter.getInstance().error(GET_PARSED_PDF_TEXT_ERROR_MESSAGE, e, pdfFile.getName());
		}
		return parsedText;
	}

	/**
	 * Supprime un fichier.
	 *
	 * @param path
	 *            le chemin d'acces du fichier a supprimer
	 */
	public static void deleteFile(final String path) {
		try {
			final File file = new File(path);
			// A missing file is reported as an error, not thrown. A non-empty directory throws,
			// and that exception is only written to LOG.
			if (Files.deleteIfExists(file.toPath())) {
				MasterReporter.getInstance().debug(DELETE_FILE_MESSAGE, file.getName());
			} else {
				MasterReporter.getInstance().error(DELETE_FILE_ERROR_MESSAGE, file.getName());
			}
		} catch (final Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Copie d'un fichier.
	 *
	 * @param source
	 *            le chemin d'acces du fichier a copier
	 * @param destination
	 *            le chemin d'acces de destination de la copie
	 */
	public static void copyFile(final String source, final String destination) {
		final File src = new File(source);
		// destination is a folder. The copy keeps the source file name and overwrites an existing
		// file with that name.
		final File dst = new File(destination + File.separator + src.getName());

		try (InputStream inputStream = new FileInputStream(source);
				OutputStream outputStream = new FileOutputStream(dst);) {
			final byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
		} catch (final Exception e) {
			MasterReporter.getInstance().error(COPY_FILE_ERROR_MESSAGE, e, src.getName());
		}
	}

	/**
	 * Creation d'un fichier
	 *
	 * @param path
	 *            le chemin d'acces du fichier a creer
	 */
	public static void createFile(final String path) {
		final File f = new File(path);
		try {
			// Missing parent folders are made first; otherwise createNewFile would throw.
			final File parent = f.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			// false means the file already existed, and that case is reported as an error.
			final boolean created = f.createNewFile();
			if (created) {
				MasterReporter.getInstance().debug(CREATE_FILE_MESSAGE, f.getName());
			} else {
				MasterReporter.getInstance().error(CREATE_FILE_ERROR_MESSAGE, f.getName());
			}
		} catch (final IOException e) {
			MasterReporter.getInstance().error(CREATE_FILE_EXCEPTION_MESSAGE, e, f.getName());
		}
	}

	/**
	 * Creation d'un repertoire
	 *
	 * @param path
	 *            le chemin d'acces du repertoire a creer
	 */
	public static void createFolder(final String path) {
		try {
			new File(path).mkdirs();
			MasterReporter.getInstance().debug(CREATE_FOLDER_MESSAGE, path);
		} catch (final Exception e) {
			MasterReporter.getInstance().error(CREATE_FOLDER_ERROR_MESSAGE, e, path);
		}
	}

	/**
	 *
	 * Supprime un répertoire.
	 *
	 * @param path
	 *            chemin d'acces du repertoire a supprimer.
	 * @return true si le repertoire a ete supprime
	 */
	public static boolean deleteFolder(final String path) {
		// Subfolders are emptied and deleted first, so that the folder itself can be deleted.
		final File directoryToBeDeleted = new File(path);
		final File[] allContents = directoryToBeDeleted.listFiles();
		// listFiles returns null when path is missing or is not a folder.
		if (allContents != null) {
			for (final File file : allContents) {
				LOG.info(file.toPath());
				if (file.isDirectory()) {
					deleteFolder(file.toPath().toString());
				} else {
					deleteFile(file.toPath().toString());
				}
			}
		}

		try {
			return Files.deleteIfExists(directoryToBeDeleted.toPath());
		} catch (final IOException e) {
			MasterReporter.getInstance().error(DELETE_FOLDER_ERROR_MESSAGE, e, path);
		}
		return false;

	}

}

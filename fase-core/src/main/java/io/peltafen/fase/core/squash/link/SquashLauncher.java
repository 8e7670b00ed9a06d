/*
 * Runs the JUnit test classes named in a JSON file, then archives the run's log and screenshots.
 * main builds the input file from the first argument, empties the screenshots folder, reads the
 * file's "test" array and passes it to executeTests. executeTests loads each entry's class through
 * a fresh class loader over the build output folders and runs it with a listener tagged with the
 * entry's id. After the runs, main copies the log file and the screenshots into a folder named
 * with one DateManager timestamp; that copy happens whether the runs succeed or fail on one of the
 * caught checked exceptions.
 */
package io.peltafen.fase.core.squash.link;

import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.system.SystemProperty;
import io.peltafen.fase.core.util.DateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.JUnitCore;

public class SquashLauncher {

    public static void main(String[] args) {

        MasterReporter.getInstance().info("Working Directory = {}",
                System.getProperty(SystemProperty.USER_DIR.getPropertyName()));

        // Null unless the first argument is exactly the expected placeholder; a null file skips
        // everything else and only reports that the JSON file is missing.
        File f = getFile(args);

        if (f != null) {
            //Suppression des anciers fichiers avant la copie
            MasterReporter.getInstance().info("Suppression des fichiers dans le dossier screenshot");
            // The folder is cleared before the runs, so the later copy to the archive holds only
            // files written after this point; a missing folder is tolerated because listFiles then
            // returns null.
            String path = System.getProperty(SystemProperty.USER_DIR.getPropertyName()) + "\\target\\screenshots";
            File screenshotsFolder = new File(path);
            cleanDirectory(screenshotsFolder);

            try (FileInputStream is = new FileInputStream(f)) {
                byte[] buf = new byte[8];
                // Only the bytes read are kept, and the whole file is decoded once, as UTF-8.
                ByteArrayOutputStream jsonString = new ByteArrayOutputStream();
                int read;
                // read returns -1 at end of stream, and writing only the 'read' bytes keeps the
                // last partial chunk from adding leftover bytes from the buffer.
                while ((read = is.read(buf)) >= 0) {
                    jsonString.write(buf, 0, read);
                }
                JSONObject jsonObject = new JSONObject(jsonString.toString("UTF-8"));
                // Expected shape: {"test":[{"id":"...","script":"fully.qualified.ClassName"}]}; a
                // missing key throws JSONException, which none of these catches handle, so it
                // leaves main and the log copy is skipped.
                JSONArray array = jsonObject.getJSONArray("test");
                executeTests(array);
            } catch (ClassNotFoundException cnfe) {
                MasterReporter.getInstance().error("Erreur : Classe non trouvé");
            } catch (FileNotFoundException fnfe) {
                MasterReporter.getInstance().error("Erreur : Fichier non trouvé");
            } catch (IOException ioe) {
                MasterReporter.getInstance().error("Erreur de lecture du fichier");
            }

            //Début Zone récupération du fichier .log à la fin de l'exécution
            String fulldate = DateManager.todayFullDateForFileName();
            // The timestamp is taken once, so the folder and the log file name match; the result
            // of mkdirs is ignored, and copyFile also creates missing parent folders.
            String foldDest = "C:\\Automation-Logs\\" + fulldate + "_squash";
            File foldD = new File(foldDest);
            foldD.mkdirs();

            String source = System.getProperty(SystemProperty.USER_DIR.getPropertyName()) + "\\reportTestSuite.log";
            File sourceFile = new File(source);
            String dest = "C:\\Automation-Logs\\" + fulldate + "_squash\\" + "Squash_reportTestSuite-" + fulldate + ".log";
            File destfile = new File(dest);

            MasterReporter.getInstance().info("Copie du log dans : 'C:\\Automation-Logs\\" + fulldate + "_squash'");

            try {
                // If the log copy fails, the screenshot copy is skipped too, and the failure is
                // reported with the screenshot message.
                FileUtils.copyFile(sourceFile, destfile);
                // Copie des captures d'ecrans correspondant dans le dossier de resultat
                FileUtils.copyDirectory(screenshotsFolder, foldD);
                MasterReporter.getInstance().info("Copie des captures d'écran dans : 'C:\\Automation-Logs\\" + fulldate + "_squash'");
            } catch (IOException ie) {
                MasterReporter.getInstance().error("Erreur durant la copie des captures d'écran", ie);
            }
            //Fin récupération du .log à la fin de l'exécution
        } else {
            MasterReporter.getInstance().error("Fichier JSON Non présent");
        }

    }

    /**
     * Runs the entries in array order, one at a time, each with its own JUnitCore and listener;
     * the first class that cannot be loaded stops the remaining entries.
     */
    private static void executeTests(JSONArray array) throws ClassNotFoundException, IOException {

        for(int i = 0 ; i < array.length() ; i++) {

            JUnitCore junit = new JUnitCore();
            // The cast needs "id" to be a JSON string; a numeric id would throw
            // ClassCastException.
            junit.addListener(new JUnitExecutionListener("", (String) array.getJSONObject(i).get("id")));

            File filetest = new File(System.getProperty(SystemProperty.USER_DIR.getPropertyName()) + "\\target\\test-classes\\");
            URL urltest = filetest.toURI().toURL();

            File fileclass = new File(System.getProperty(SystemProperty.USER_DIR.getPropertyName()) + "\\target\\classes\\");
            URL urlclass = fileclass.toURI().toURL();

            File filedependency = new File(System.getProperty(SystemProperty.USER_DIR.getPropertyName()) + "\\target\\dependency\\");
            URL urldependency = filedependency.toURI().toURL();

            // Create a multiple classloader with three URLs as the source
            URL[] urls = {urltest , urlclass , urldependency};
            // A new loader is created per entry and closed after its run. Its parent is the system
            // class loader, which is asked first, so classes already on the launcher's classpath
            // come from there rather than from target.
            try (URLClassLoader ucl = new URLClassLoader(urls)) {
                // Concatenating with an empty string turns any JSON value into the class name
                // text.
                Class<?> runClass = ucl.loadClass(""+array.getJSONObject(i).get("script"));
                junit.run(runClass);
            }
        }
    }

    /**
     * On permet la suppression de tous les fichiers d'un répertoire
     */
    private static void cleanDirectory(File directory) {
        try {
            File[] allContents = directory.listFiles();
            if (allContents != null) {
                for (File fi : allContents) {
                    // deleteIfExists returns false only if the entry vanished meanwhile; a
                    // non-empty subdirectory throws instead, which ends the loop at the catch
                    // below.
                    if (!Files.deleteIfExists(fi.toPath())) {
                        MasterReporter.getInstance().error("Problème lors de la suppression de fichiers dans le dossier screenshot");
                    }
                }
            }
        } catch (IOException ioe) {
            MasterReporter.getInstance().error("Problème lors de la suppression de fichiers dans le dossier screenshot", ioe);
        }
    }

    /**
     * Détection du paramètre d'entrée et création du fichier associé
     */
    private static File getFile(String[] args) {
        File f = null;
        // Only the exact argument {file:testsuite.json} is accepted, resolved relative to the
        // working directory; any further arguments are ignored.
        if (args != null && args.length>0 && "{file:testsuite.json}".equals(args[0])) {
            f = new File("testsuite.json");
        }
        return f;
    }
}

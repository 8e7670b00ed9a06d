/*
 * Tests the Maven plugin's parsing of Gherkin Examples tables that name data files, and the CSV
 * transformer that turns such a file into rows. It also covers a path helper and
 * ExamplesReplacer's handling of .feature.fase sources. The examples helper wraps the given table
 * lines in a one-outline feature and returns the parsed Examples, so each test sees a table
 * exactly as Gherkin parses it. The tests read CSV fixtures under src/test/resources/data and
 * write their outputs under target/work.
 */
package io.peltafen.fase.maven.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gherkin.AstBuilder;
import gherkin.Parser;
import gherkin.ast.Examples;
import gherkin.ast.GherkinDocument;
import gherkin.ast.ScenarioOutline;

import io.peltafen.fase.maven.plugin.data.spi.CSVDataTransformer;
import io.peltafen.fase.maven.plugin.data.spi.DataTransformerFactory;
import io.peltafen.fase.maven.plugin.util.FileUtils;
import io.peltafen.fase.maven.plugin.util.GherkinUtils;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FaseTableTest {

    private static Examples examples(String... tableLines) {
        // The table lines are indented to sit under Examples: the first line becomes the header
        // and the rest become the body.
        String feature = "Feature: f\n  Scenario Outline: s\n    Given <a>\n    Examples:\n      " + String.join("\n      ", tableLines) + "\n";
        GherkinDocument document = new Parser<GherkinDocument>(new AstBuilder()).parse(feature);
        // The cast relies on the outline being the feature's first child, which the text built
        // above guarantees.
        return ((ScenarioOutline) document.getFeature().getChildren().get(0)).getExamples().get(0);
    }

    /**
     * The header is repeated as the only body row, so a rejection can only come from the header
     * check, not from an empty body.
     */
    private static void assertRejected(String header, String message) {
        try {
            new FaseTable(examples(header, header));
            fail("header " + header + " must be rejected");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    @Test
    public void theHeaderIsChecked() {
        // The three cases are: faseId not in first place, an unknown column name that the message
        // must quote, and a header with a single cell.
        assertRejected("| prefix | faseId |", "first cell should be equals to faseId");
        assertRejected("| faseId | colour |", "colour");
        assertRejected("| faseId |", "at least 2 cells");
    }

    @Test
    public void mergeRowsPadsTheShorterData() {
        // Two rows with different files and separators: the first prefixes its columns with p, the
        // second has no prefix.
        FaseTable table = new FaseTable(examples(
                "| faseId | prefix | dataFile | dataFileFormat | dataFileTransformer | dataFileTransformerParams |",
                "| a | p | src/test/resources/data/three.csv | CSV | CSV | , |",
                "| b |   | src/test/resources/data/one.csv | CSV | CSV | ; |"));

        List<List<String>> data = new ArrayList<>();
        // Each row's data is merged into one shared list whose first entry is the combined header.
        table.getRows().forEach(row -> GherkinUtils.mergeRows(data, row));

        // Headers are joined side by side: p.id and p.name from three.csv, then code and label
        // from one.csv without a prefix.
        assertEquals(Arrays.asList("p.id", "p.name", "code", "label"), data.get(0));
        assertEquals(Arrays.asList("1", "one", "A", "alpha"), data.get(1));
        // three.csv has three data rows but one.csv has only one, so rows 2 and 3 get empty
        // strings in one.csv's columns. The size of 4 is the header plus three rows.
        assertEquals(Arrays.asList("3", "three", "", ""), data.get(3));
        assertEquals(4, data.size());
    }

    @Test
    public void aTransformerIsFoundByIdAndFormat() {
        // The first argument selects the transformer and the second the data format. Both must
        // match, or the Optional is empty.
        assertTrue(DataTransformerFactory.getDataTransformer("CSV", "CSV").get() instanceof CSVDataTransformer);
        assertFalse(DataTransformerFactory.getDataTransformer("XML", "CSV").isPresent());
        assertFalse(DataTransformerFactory.getDataTransformer("CSV", "JSON").isPresent());
    }

    @Test
    public void theCsvSeparatorComesFromTheParams() {
        FaseRow row = new FaseTable(examples(
                "| faseId | prefix | dataFile | dataFileFormat | dataFileTransformer | dataFileTransformerParams |",
                "| b | | src/test/resources/data/one.csv | CSV | CSV | ; |")).getRows().get(0);
        // With ; as the separator, one.csv splits into two columns, and the first inner list is
        // its header.
        assertEquals(Arrays.asList(Arrays.asList("code", "label"), Arrays.asList("A", "alpha")), new CSVDataTransformer().transformRow(row));

        row.addValue(FaseTable.ColumnName.DATA_FILE_TRANSFORMER_PARAMS, ",");
        // With a comma instead, the same line stays one cell. This shows that the separator comes
        // from the params column.
        assertEquals(Arrays.asList("code;label"), new CSVDataTransformer().transformRow(row).get(0));

        // A data file that cannot be read fails with UncheckedIOException instead of returning
        // rows.
        row.addValue(FaseTable.ColumnName.DATA_FILE, "src/test/resources/data/gone.csv");
        try {
            new CSVDataTransformer().transformRow(row);
            fail("a data file that cannot be read must fail the transformation");
        } catch (UncheckedIOException expected) {
            // no rows are given
        }
    }

    @Test
    public void mavenRelativePathStartsBelowResourcesOrJava() {
        String sep = File.separator;
        // Only the part after src/test/resources or src/main/java is kept. A path with neither
        // marker is returned whole, with platform separators.
        assertEquals("features" + sep + "a.feature.fase", FileUtils.getMavenRelativePath("/p/src/test/resources/features/a.feature.fase"));
        assertEquals("io" + sep + "A.java", FileUtils.getMavenRelativePath("/p/src/main/java/io/A.java"));
        assertEquals(sep + "p" + sep + "b.txt", FileUtils.getMavenRelativePath("/p/b.txt"));
    }

    private static String feature(String name, String text) throws Exception {
        // Each source sits under a resources folder in target/work; the output names asserted
        // below drop that folder and the .fase suffix.
        File source = new File("target/work/resources/" + name);
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return source.getAbsolutePath();
    }

    @Test
    public void aFeatureFileWithoutFeatureIsCopied() throws Exception {
        String source = feature("notes.feature.fase", "# features to come\n");
        ExamplesReplacer replacer = new ExamplesReplacer();
        replacer.setOutputDirectory(new File("target/work/out"));
        replacer.executeReplacementOnePath(source);
        // A file without the Feature keyword is copied as plain text, and the assertion expects it
        // without its trailing newline.
        assertEquals("# features to come", new String(Files.readAllBytes(new File("target/work/out/notes.feature").toPath()), StandardCharsets.UTF_8));
    }

    @Test(expected = IllegalStateException.class)
    public void aFeatureThatCannotBeWrittenFailsTheRun() throws Exception {
        String source = feature("plain.feature.fase", "Feature: f\n  Scenario: s\n    Given nothing\n");
        File notAFolder = new File("target/work/not-a-folder");
        // An empty regular file stands where the output folder should be, so writing below it must
        // fail and end the run with IllegalStateException.
        Files.write(notAFolder.toPath(), new byte[0]);
        ExamplesReplacer replacer = new ExamplesReplacer();
        replacer.setOutputDirectory(notAFolder);
        replacer.executeReplacementOnePath(source);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aRunWithoutFaseFeaturesIsRefused() {
        ExamplesReplacer replacer = new ExamplesReplacer();
        // Neither path ends in .fase, so there is nothing to replace and the run is refused.
        replacer.setFeaturesPaths(new String[] {"/p/src/test/resources/a.feature", "/p/src/test/resources/b.csv"});
        replacer.executeReplacement();
    }
}

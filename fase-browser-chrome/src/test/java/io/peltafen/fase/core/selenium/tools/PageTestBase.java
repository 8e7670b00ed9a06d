/*
 * Gives browser tests their page URLs and read access to the reporter's status and latest step.
 * Before each page load the reporter is told that setup has ended.
 */
package io.peltafen.fase.core.selenium.tools;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.misc.Result;
import io.peltafen.fase.core.reporter.DefaultReporter;
import io.peltafen.fase.core.reporter.MasterReporter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Opens headless Chromium once per test class the way a suite does (Fase started,
 * BrowserLaunch.initDriver and initWait), and loads the form page before each test.
 */
public abstract class PageTestBase {

    @BeforeClass
    public static void openBrowser() {
        Fase.getInstance().start();
        BrowserLaunch.initDriver();
        BrowserLaunch.initWait();
    }

    @AfterClass
    public static void closeBrowser() {
        BrowserDriver.closeAll();
        Fase.getInstance().stop();
    }

    @Before
    public void openFormPage() {
        MasterReporter.getInstance().testSetUpEnd();
        BrowserDriver.goTo(page("form.html"));
    }

    protected static String page(String name) {
        // The path is relative to the working directory, so tests must run from the module folder;
        // the result is a file: URI.
        return new File("src/test/resources/pages/" + name).toURI().toString();
    }

    /** The DefaultReporter behind MasterReporter, whose status and steps the tests read. */
    protected static DefaultReporter reporter() {
        try {
            // MasterReporter keeps its reporters in a private list, read here by reflection. The
            // first entry is cast to DefaultReporter, so a different type there gives
            // ClassCastException.
            Field reporters = MasterReporter.class.getDeclaredField("reporters");
            reporters.setAccessible(true);
            return (DefaultReporter) ((List<?>) reporters.get(MasterReporter.getInstance())).get(0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String status() {
        return reporter().getTestStatus();
    }

    protected static String lastStep() {
        List<Result> results = reporter().getResults();
        // The latest step is the action of the last result; with no results yet this throws
        // IndexOutOfBoundsException.
        return results.get(results.size() - 1).getAction();
    }
}

/*
 * Keeps one lazily created, process-wide object that owns the current FaseConfig and a started
 * flag. start() builds a fresh FaseConfig from three file names. Each name is read through
 * PropertiesUtils, with a FaseConfig constant as the fallback. stop() drops the config and clears
 * the flag. getConfig() returns null until start() or loadConfig() has run, and again after
 * stop(). Callers such as BrowserLaunch therefore need start() to have been called first.
 */
package io.peltafen.fase.core.configuration;

import io.peltafen.fase.core.system.SystemProperty;
import io.peltafen.fase.core.util.PropertiesUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Fase {

    private static final Logger LOG = LogManager.getLogger();

    private Fase() {
    }

    private static Fase instance;

    public static Fase getInstance() {

        if (instance == null) {
            LOG.info("Creating Fase singleton...");
            instance = new Fase();
            LOG.info("Creating Fase singleton... DONE");
        }

        return instance;
    }

    private FaseConfig config;

    /**
     * Only start() sets this to true, so calling loadConfig() alone fills config but leaves the
     * flag false.
     */
    private boolean started = false;

    public void start() {
        LOG.info("Starting FASE...");
        loadConfig();
        started = true;
        LOG.info("Starting FASE... DONE");
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        LOG.info("Stoping FASE...");
        config = null;
        started = false;
        LOG.info("Stoping FASE... DONE");
    }

    /**
     * Can run again without stop(), and each run replaces the previous FaseConfig wholesale rather
     * than merging into it.
     */
    public void loadConfig() {
        LOG.info("Loading FaseConfig...");

        String browsersFileName = PropertiesUtils.get(SystemProperty.BROWSERS_FILE_NAME, FaseConfig.DEFAULT_BROWSERS_FILE_NAME);
        String environmentsFileName = PropertiesUtils.get(SystemProperty.ENVIRONMENTS_FILE_NAME, FaseConfig.DEFAULT_ENVIRONMENTS_FILE_NAME);
        String testsFileName = PropertiesUtils.get(SystemProperty.TESTS_FILE_NAME, FaseConfig.DEFAULT_TESTS_FILE_NAME);

        LOG.info("browsersFileName={}", browsersFileName);
        LOG.info("environmentsFileName={}", environmentsFileName);
        LOG.info("testsFileName={}", testsFileName);

        config = new FaseConfig(
                browsersFileName,
                environmentsFileName,
                testsFileName
        );

        LOG.info("Loading FaseConfig... DONE");
    }

    public FaseConfig getConfig() {
        LOG.info("Returning FaseConfig...");
        return config;
    }


}

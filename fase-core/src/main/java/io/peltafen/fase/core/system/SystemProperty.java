/*
 * Maps each setting to the Java system property key it is read from, so callers pass
 * getPropertyName() to System.getProperty instead of literal keys.
 */
package io.peltafen.fase.core.system;

public enum SystemProperty {
    /**
     * Working directory
     */
    USER_DIR("user.dir"),
    /**
     * browsers file name
     */
    BROWSERS_FILE_NAME("fase.browsers.file.name"),
    /**
     * environments file name
     */
    ENVIRONMENTS_FILE_NAME("fase.environments.file.name"),
    /**
     * tests file name
     */
    TESTS_FILE_NAME("fase.tests.file.name"),
    /**
     * environment to test
     */
    ENVIRONMENT_TO_TEST("fase.environment.to.test"),
    BROWSER_TO_TEST("fase.browser.to.test"),
    DISABLE_TEST_MULTIBROWSER("fase.disable.test.multibrowser"),
    MULTIBROWSER_ENVIRONMENT_SELECTED_INDEX("fase.multibrowser.environment.selectedIndex"),
    /**
     * OS_NAME and USER_DIR are standard JVM properties that are filled in by the runtime itself.
     */
    OS_NAME("os.name"),
    HTTPS_PROXY_HOST("https.proxyHost"),
    HTTPS_PROXY_PORT("https.proxyPort"),
    HTTPS_PROXY_USER("https.proxyUser"),
    HTTPS_PROXY_PASSWORD("https.proxyPassword"),
    ;

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String propertyName;

    SystemProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}

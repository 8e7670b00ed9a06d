package io.peltafen.fase.core.configuration.browser;

import java.util.HashMap;
import java.util.Map;

/**
 * The driver section of a browser's YAML file, filled by snakeyaml through ClientConfiguration.
 * The options map is never null, so callers can read it without checking.
 */
public class DriverConfiguration {
    private String executablePath;
    private boolean headless;
    private boolean verbose;
    private String logFile;
    private boolean useProxy;
    private boolean useProxyAuthentication;
    private Map<String, Object> options = new HashMap<>();

    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public boolean isHeadless() {
        return headless;
    }

    public void setHeadless(boolean headless) {
        this.headless = headless;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean isUseProxyAuthentication() {
        return useProxyAuthentication;
    }

    public void setUseProxyAuthentication(boolean useProxyAuthentication) {
        this.useProxyAuthentication = useProxyAuthentication;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * An empty "options:" entry in the YAML gives null, which is kept as an empty map.
     */
    public void setOptions(Map<String, Object> options) {
        this.options = (options != null) ? options : new HashMap<>();
    }
}

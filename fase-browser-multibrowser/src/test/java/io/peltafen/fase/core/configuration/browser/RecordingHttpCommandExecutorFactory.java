package io.peltafen.fase.core.configuration.browser;

import org.openqa.selenium.remote.HttpCommandExecutor;

/**
 * A user's executor factory, named by httpCommandExecutorFactoryClassname; it counts its builds.
 */
public class RecordingHttpCommandExecutorFactory extends HttpCommandExecutorFactory {

    static int executorsBuilt;

    @Override
    protected HttpCommandExecutor createHttpCommandExecutor() {
        executorsBuilt++;
        return new HttpCommandExecutor(getUrl());
    }
}

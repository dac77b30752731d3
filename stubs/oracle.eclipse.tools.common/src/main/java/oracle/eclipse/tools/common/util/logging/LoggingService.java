/*
 * Stand-in, not the original: written from the palette's calls only (see README, stubs/).
 */
package oracle.eclipse.tools.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Writes to the Eclipse platform log of the named plug-in. Debug messages are logged only when the
 * platform runs in debug mode.
 */
public final class LoggingService {

    private LoggingService() {
    }

    public static void logException(String pluginId, Throwable exception) {
        log(IStatus.ERROR, pluginId, String.valueOf(exception.getMessage()), exception);
    }

    public static void logException(String pluginId, Throwable exception, String message) {
        log(IStatus.ERROR, pluginId, message, exception);
    }

    public static void logFatal(String pluginId, Throwable exception) {
        logException(pluginId, exception);
    }

    public static void logFatal(String pluginId, String message) {
        log(IStatus.ERROR, pluginId, message, null);
    }

    public static void logWarning(String pluginId, String message) {
        log(IStatus.WARNING, pluginId, message, null);
    }

    public static void logDebug(String pluginId, String message) {
        if (Platform.inDebugMode())
            log(IStatus.INFO, pluginId, message, null);
    }

    private static void log(int severity, String pluginId, String message, Throwable exception) {
        Platform.getLog(Platform.getBundle(pluginId)).log(new Status(severity, pluginId, message, exception));
    }
}

package com.bea.workshop.common.ui.palette.tests;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs AllTests on the UI thread once the workbench is up, prints each failure and the line
 * "N passed, N failed", and closes the workbench.
 */
public class PaletteTestRunner implements IStartup {

    /**
     * The workbench calls earlyStartup off the UI thread. The tests touch widgets, and
     * PaletteTestSupport.flush needs Display.getCurrent(), so the suite is queued on the display.
     */
    public void earlyStartup() {
        // This is registered before the suite is queued, so messages logged while the first
        // palette is shown are kept.
        PaletteTestSupport.recordLog();
        Display.getDefault().asyncExec(() -> {
            Result result = new JUnitCore().run(AllTests.class);
            for (Failure failure : result.getFailures()) {
                System.out.println("FAILED " + failure.getTestHeader());
                System.out.println(failure.getTrace());
            }
            System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
                + result.getFailureCount() + " failed");
            System.out.flush();
            PlatformUI.getWorkbench().close();
        });
    }
}

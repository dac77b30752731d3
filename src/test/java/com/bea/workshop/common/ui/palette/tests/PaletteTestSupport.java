/*
 * Gives the palette tests shared workbench helpers, all meant for the UI thread. They write files
 * into one test project, open and close editors, show the palette view, and read back what the
 * platform logged or what the window's labels say. Each step that changes the UI drains pending
 * display events before returning, so callers see the workbench settled.
 */
package com.bea.workshop.common.ui.palette.tests;

import com.bea.workshop.common.ui.palette.design.CorePaletteView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import static org.junit.Assert.assertTrue;

/**
 * Workbench steps the tests share: files in a test project, editors, the palette view, and
 * waiting on the UI thread while the workbench catches up.
 */
public final class PaletteTestSupport {

    /**
     * Shared by every test, filled by the listener that recordLog adds, and never emptied here, so
     * it holds entries from every earlier test as well.
     */
    private static final List<IStatus> LOGGED = new ArrayList<IStatus>();

    private PaletteTestSupport() {
    }

    /** Starts keeping what the platform logs, before any palette is shown. */
    public static void recordLog() {
        // Every status the platform logs from here on, from any plug-in, is appended to LOGGED.
        Platform.addLogListener((status, plugin) -> LOGGED.add(status));
    }

    /** The messages logged so far, with their severity: "WARNING: ...". */
    public static List<String> logged() {
        List<String> result = new ArrayList<String>();
        // ERROR and WARNING get their own prefix, and any other severity, including OK or CANCEL,
        // is shown as INFO.
        for (IStatus status : LOGGED)
            result.add((status.getSeverity() == IStatus.ERROR ? "ERROR: " : status.getSeverity() == IStatus.WARNING ? "WARNING: " : "INFO: ")
                + status.getMessage());
        return result;
    }

    /** The texts of the status line and the other labels of the workbench window. */
    public static List<String> statusTexts() {
        List<String> texts = new ArrayList<String>();
        // The walk starts at the active window's shell, so labels in other windows are not read.
        collectLabels(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), texts);
        return texts;
    }

    private static void collectLabels(Composite parent, List<String> texts) {
        for (Control child : parent.getChildren()) {
            // CLabel is itself a Composite, so a matching label is added and its children are also
            // searched, depth first in child order.
            if (child instanceof CLabel)
                texts.add(((CLabel) child).getText());
            if (child instanceof Composite)
                collectLabels((Composite) child, texts);
        }
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static IFile file(String name, String contents) throws CoreException {
        // One project named "palette-tests" is created on first use and reused afterwards, so
        // files from earlier tests stay in it.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("palette-tests");
        if (!project.exists())
            project.create(null);
        project.open(null);
        IFile file = project.getFile(name);
        ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
        // An existing file is overwritten with force true and no local history, so tests can call
        // this repeatedly with the same name.
        if (file.exists())
            file.setContents(in, true, false, null);
        else
            file.create(in, true, null);
        return file;
    }

    public static IEditorPart open(IFile file) throws PartInitException {
        // The editor is activated, and the flush lets its parts finish creating before the caller
        // uses it.
        IEditorPart editor = IDE.openEditor(page(), file, true);
        flush();
        return editor;
    }

    public static CorePaletteView showPalette() throws PartInitException {
        CorePaletteView view = (CorePaletteView) page().showView(CorePaletteView.CORE_PALETTE_ID);
        flush();
        return view;
    }

    public static void closeEditors() {
        // Passing false closes dirty editors without asking to save, so their changes are
        // discarded.
        page().closeAllEditors(false);
        flush();
    }

    /** Runs the pending UI events, and those they post, until none is left. */
    public static void flush() {
        Display display = Display.getCurrent();
        // Five passes, so events posted while an earlier pass ran are also dispatched;
        // Display.getCurrent is null off the UI thread.
        for (int i = 0; i < 5; i++)
            while (display.readAndDispatch())
                ;
    }

    /** Runs UI events until the condition holds, failing after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition has failed, so a condition that is
            // already true never times out.
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            // When no event was waiting, the loop sleeps 20 ms rather than spinning.
            if (!Display.getCurrent().readAndDispatch())
                sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}

package com.bea.workshop.common.ui.palette.tests;

import com.bea.workshop.common.ui.palette.design.CorePaletteView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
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

    private PaletteTestSupport() {
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static IFile file(String name, String contents) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("palette-tests");
        if (!project.exists())
            project.create(null);
        project.open(null);
        IFile file = project.getFile(name);
        ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
        if (file.exists())
            file.setContents(in, true, false, null);
        else
            file.create(in, true, null);
        return file;
    }

    public static IEditorPart open(IFile file) throws PartInitException {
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
        page().closeAllEditors(false);
        flush();
    }

    /** Runs the pending UI events, and those they post, until none is left. */
    public static void flush() {
        Display display = Display.getCurrent();
        for (int i = 0; i < 5; i++)
            while (display.readAndDispatch())
                ;
    }

    /** Runs UI events until the condition holds, failing after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            if (!Display.getCurrent().readAndDispatch())
                sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

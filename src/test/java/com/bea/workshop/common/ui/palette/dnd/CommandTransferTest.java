/*
 * Tests the drag from the palette viewer to a text editor through CommandTransfer. The first test
 * fires DragStart and DragSetData on the viewer's DragSource, round-trips the data through
 * javaToNative and nativeToJava, and hands the decoded CommandTransferType to
 * DelegatingCommandDropAction, which must insert the command's text into an XML editor; DragEnd
 * then clears the plugin's active palette item. The second test covers the three refusals:
 * serializing data with an empty command ID, starting a drag on a tree node, and dropping plain
 * string data. SWT's package-private DND event classes are created and filled through reflection
 * so that real listeners receive them.
 */
package com.bea.workshop.common.ui.palette.dnd;

import static com.bea.workshop.common.ui.palette.design.PalettePages.pageFor;
import static com.bea.workshop.common.ui.palette.design.PalettePages.select;
import static com.bea.workshop.common.ui.palette.design.PalettePages.viewerControl;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.closeEditors;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.file;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.open;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.showPalette;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.junit.After;
import org.junit.Test;

public class CommandTransferTest {

    /**
     * Command ID that the Bold entry's dragged data must carry.
     */
    private static final String INSERT = "com.bea.workshop.common.ui.palette.example.insert";

    @After
    public void closeAll() {
        closeEditors();
    }

    /** SWT's drag and drop events, whose class SWT keeps to its own package. */
    private static Event dndEvent(Widget widget) throws Exception {
        // The class is loaded with DND's class loader so it resolves inside SWT, and setAccessible
        // is needed because its constructor is not public.
        Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader())
            .getDeclaredConstructor();
        constructor.setAccessible(true);
        Event event = (Event) constructor.newInstance();
        event.widget = widget;
        // doit starts true so that a listener refusing the operation shows up as doit turned
        // false.
        event.doit = true;
        return event;
    }

    private static DropTargetEvent dropOf(Object data, Widget widget) throws Exception {
        Event event = dndEvent(widget);
        Class<?> type = event.getClass();
        // DropTargetEvent's public constructor takes the DND event type, so it is looked up with
        // the runtime class of the built event rather than with Event.
        DropTargetEvent drop = DropTargetEvent.class.getConstructor(type).newInstance(event);
        drop.data = data;
        return drop;
    }

    /** A dragged entry crosses CommandTransfer and its drop runs the command in the XML editor. */
    @Test
    public void draggedEntryDropsItsCommandIntoTheXmlEditor() throws Exception {
        IEditorPart xml = open(file("drop.xml", "<a></a>"));
        CorePaletteViewerPage page = pageFor(showPalette(), xml);
        // Kept so that later checks can compare identity with the item that the drag and the
        // transfer report.
        PaletteItem bold = page.getActivePaletteItemByID("example.bold");
        select(page, "Bold");
        Control viewer = viewerControl(page);
        // SWT stores the DragSource on its control under DND.DRAG_SOURCE_KEY, which is how the
        // test reaches the viewer's drag source.
        DragSource drag = (DragSource) viewer.getData(DND.DRAG_SOURCE_KEY);

        Event start = dndEvent(drag);
        // With Bold selected, the drag-start listener must leave doit true, offer CommandTransfer
        // among the transfers and make Bold the plugin's active palette item.
        drag.notifyListeners(DND.DragStart, start);
        assertTrue(start.doit);
        assertTrue(Arrays.asList(drag.getTransfer()).contains(CommandTransfer.getInstance()));
        assertSame(bold, PalettePlugin.getDefault().getActivePaletteItem());

        TransferData transferData = CommandTransfer.getInstance().getSupportedTypes()[0];
        Event setData = dndEvent(drag);
        // The DND event's dataType field is set reflectively to the first CommandTransfer type,
        // since the DragSetData listener fills data for the type it is asked for.
        Field dataType = setData.getClass().getField("dataType");
        dataType.setAccessible(true);
        dataType.set(setData, transferData);
        drag.notifyListeners(DND.DragSetData, setData);
        // Round-trips the listener's data through the same TransferData; the decoded value must
        // keep the command, palette and item IDs and resolve to the very same Bold item instance.
        CommandTransfer.getInstance().javaToNative(setData.data, transferData);
        CommandTransferType dropped = (CommandTransferType) CommandTransfer.getInstance().nativeToJava(transferData);
        assertEquals(INSERT, dropped.getCommandID());
        assertEquals(page.getPaletteID(), dropped.getPaletteID());
        assertEquals("example.bold", dropped.getPaletteItemID());
        assertSame(bold, dropped.getPaletteItem());

        ITextEditor text = Adapters.adapt(xml, ITextEditor.class);
        assertTrue(text instanceof StructuredTextEditor);
        // Offset 3 in "<a></a>" is just after "<a>", with an empty selection, so the insert lands
        // between the tags: "<a>" + "<b></b>" + "</a>".
        text.selectAndReveal(3, 0);
        // run returns true when it performed the drop.
        assertTrue(new DelegatingCommandDropAction().run(dropOf(dropped, viewer), text));
        assertEquals("<a><b></b></a>", text.getDocumentProvider().getDocument(text.getEditorInput()).get());

        // Ending the drag clears the active palette item back to null.
        drag.notifyListeners(DND.DragEnd, dndEvent(drag));
        assertNull(PalettePlugin.getDefault().getActivePaletteItem());
    }

    /** Data without a command ID does not cross, a tree node without one does not drag, other data does not drop. */
    @Test
    public void dataWithoutCommandIsRefused() throws Exception {
        TransferData transferData = CommandTransfer.getInstance().getSupportedTypes()[0];
        try {
            // An empty command ID makes javaToNative throw an SWTException with the code
            // DND.ERROR_INVALID_DATA rather than writing anything.
            CommandTransfer.getInstance().javaToNative(new CommandTransferType("", "palette", "item"), transferData);
            fail("data without a command ID crossed");
        } catch (SWTException expected) {
            assertEquals(DND.ERROR_INVALID_DATA, expected.code);
        }

        CorePaletteViewerPage page = pageFor(showPalette(), open(file("refuse.txt", "text")));
        ((PaletteTreeNodeEditPart) page.findEditPart(page.getActivePaletteItemByID("example.entities"))).setExpanded(true);
        page.selectNode("Markup");
        DragSource drag = (DragSource) viewerControl(page).getData(DND.DRAG_SOURCE_KEY);
        Event start = dndEvent(drag);
        // With a tree node selected, the drag-start listener turns doit to false, so no drag
        // begins.
        drag.notifyListeners(DND.DragStart, start);
        assertFalse(start.doit);

        // A plain String is not a CommandTransferType, so run reports false and the document keeps
        // its original "text".
        assertFalse(new DelegatingCommandDropAction().run(dropOf("<b></b>", drag), page.getActiveEditor()));
        ITextEditor text = (ITextEditor) page.getActiveEditor();
        assertEquals("text", text.getDocumentProvider().getDocument(text.getEditorInput()).get());
    }
}

/*
 * Builds two palette trees from different model sources that share one label provider. The entity
 * tree reads a static map of parent to children through a JFace content provider. The colour tree
 * wraps a Swing tree model and hides its root node. Each adapter subclass passes the children it
 * wraps through insertingLeaves, which gives leaves the insert command and a tooltip and leaves
 * folders unchanged.
 */
package com.bea.workshop.common.ui.palette.example;

import com.bea.workshop.common.ui.palette.model.JFaceTreeModelAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.palette.model.SwingTreeModelAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The example's two palette trees: HTML entities over a JFace content provider, and colours over a
 * Swing tree model with its root node hidden. Their leaves insert their text.
 */
final class ExampleTrees {

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private ExampleTrees() {
    }

    /** Folders and elements, with the workbench's images. */
    private static final LabelProvider LABELS = new LabelProvider() {
        // An element is a folder when it is a key of ENTITIES or a Swing node with children. For
        // example, "Markup" gets the folder image, while "&amp;" and the "red" node get the
        // element image. Labels use LabelProvider's default text.
        public Image getImage(Object element) {
            boolean folder = ENTITIES.containsKey(element)
                || element instanceof DefaultMutableTreeNode && !((DefaultMutableTreeNode) element).isLeaf();
            return PlatformUI.getWorkbench().getSharedImages().getImage(folder ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
        }
    };

    /**
     * Keys are folder names, and values are their children in display order; an element is a
     * folder exactly when it is a key here.
     */
    private static final Map<Object, Object[]> ENTITIES = new LinkedHashMap<Object, Object[]>();
    static {
        ENTITIES.put("Entities", new Object[] { "Markup", "Spaces" });
        ENTITIES.put("Markup", new Object[] { "&amp;", "&lt;", "&gt;" });
        ENTITIES.put("Spaces", new Object[] { "&nbsp;" });
    }

    private static class EntityContent implements ITreeContentProvider {
        public Object[] getChildren(Object parent) {
            // A leaf string has no entry, so it gets an empty array rather than null.
            return ENTITIES.containsKey(parent) ? ENTITIES.get(parent) : new Object[0];
        }

        public Object[] getElements(Object input) {
            // The input is the root "Entities" given to the adapter, so the top-level elements are
            // "Markup" and "Spaces".
            return getChildren(input);
        }

        public Object getParent(Object element) {
            // No parent lookup is kept; every element answers null.
            return null;
        }

        public boolean hasChildren(Object element) {
            return ENTITIES.containsKey(element);
        }
    }

    /** Leaves carry the insert command and a tooltip; folders have no command and are not dragged. */
    private static List<PaletteTreeItem> insertingLeaves(List<PaletteTreeItem> children, Predicate<Object> leaf) {
        for (PaletteTreeItem child : children) {
            // The caller's predicate decides what counts as a leaf.
            if (leaf.test(child.getModel())) {
                child.setDragCommandID(ExampleContributor.INSERT_COMMAND);
                // The tooltip is "Inserts " plus the model's text, for example "Inserts &lt;".
                child.setToolTipText("Inserts " + child.getModel());
            }
        }
        return children;
    }

    static PaletteTree entities() {
        final EntityContent content = new EntityContent();
        return new PaletteTree("example.entities", new JFaceTreeModelAdapter("Entities", content, LABELS) {
            protected List<PaletteTreeItem> getChildren(Object object) {
                // Reuses the content provider's test: any model with no entry in ENTITIES is a
                // leaf.
                return insertingLeaves(super.getChildren(object), model -> !content.hasChildren(model));
            }
        });
    }

    static PaletteTree colors() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Colors");
        for (String color : new String[] { "red", "green", "blue" })
            root.add(new DefaultMutableTreeNode(color));
        PaletteTree tree = new PaletteTree("example.colors", new SwingTreeModelAdapter(new DefaultTreeModel(root), LABELS) {
            protected List<PaletteTreeItem> getChildren(Object object) {
                // Leaf-ness comes from the Swing nodes built above, so the three colour nodes are
                // marked.
                return insertingLeaves(super.getChildren(object), model -> ((DefaultMutableTreeNode) model).isLeaf());
            }
        });
        // With the root hidden, the tree shows red, green and blue directly.
        tree.setHideRootNode(true);
        return tree;
    }
}

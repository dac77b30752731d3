package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.design.PaletteItemCommandDropActionAdapter;
import com.bea.workshop.common.ui.palette.model.ModelAdapter;
import com.bea.workshop.common.ui.palette.model.ModelAdapterListener;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.palette.model.TreeModelAdapter;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.graphics.Image;

/**
 * Edit part of one node of a palette tree: a toggle, the adapter's image and label, and below them
 * the child nodes while the node is expanded. The node's model is a PaletteTreeItem, whose
 * children, label, image, tooltip and read-only state come from the tree's model adapter. The
 * children are asked for on the first expansion and kept, hidden, while the node is collapsed.
 */
public class PaletteTreeNodeEditPart extends AbstractGraphicalEditPart
    implements ModelAdapterListener
{
    /**
     * Side of the toggle's square, and the indent of each child level.
     */
    private static final int INDENT = 16;

    private TreeModelAdapter _modelAdapter;
    /**
     * Protected so the root part can set it in setModel without triggering a refresh.
     */
    protected boolean _expanded = false;
    /**
     * The children the adapter gave when this node was first expanded; the adapter wraps the
     * child models anew on each call, so they are asked for again only when it reports a change.
     */
    private List<PaletteTreeItem> _children;

    private Figure _header;
    private Label _toggle;
    private Label _label;
    private Figure _contents;

    public TreeModelAdapter getModelAdapter()
    {
        return _modelAdapter;
    }

    public void setModelAdapter(TreeModelAdapter modelAdapter)
    {
        _modelAdapter = modelAdapter;
    }

    public boolean isExpanded()
    {
        return _expanded;
    }

    /**
     * Shows or hides the child nodes.
     */
    public void setExpanded(boolean expanded)
    {
        _expanded = expanded;
        refresh();
    }

    /**
     * @return the next sibling part, or null for the last one
     */
    public EditPart getNext()
    {
        return getSibling(1);
    }

    /**
     * @return the previous sibling part, or null for the first one
     */
    public EditPart getPrevious()
    {
        return getSibling(-1);
    }

    private EditPart getSibling(int offset)
    {
        List<?> siblings = getParent().getChildren();
        // An index that falls off either end gives null.
        int index = siblings.indexOf(this) + offset;
        return index >= 0 && index < siblings.size() ? (EditPart)siblings.get(index) : null;
    }

    /**
     * Runs the node's item against the active editor, as a drop of the item would.
     */
    public boolean executeAction()
    {
        // The model is cast to PaletteItem, so this holds only for nodes whose model is one.
        return new PaletteItemCommandDropActionAdapter((PaletteItem)getModel(), null).execute();
    }

    @SuppressWarnings("unchecked")
    private List<PaletteTreeItem> getAdapterChildren()
    {
        // The adapter builds new PaletteTreeItem wrappers on every call.
        return (List<PaletteTreeItem>)_modelAdapter.getProperty(getModel(), ModelAdapter.CHILDREN_PROPERTY);
    }

    @Override
    protected List<?> getModelChildren()
    {
        // Children are fetched on the first expansion. After that the cached list is returned even
        // while collapsed, so the child parts and their figures survive a collapse.
        if (_children == null && _expanded)
            _children = getAdapterChildren();
        // Before the first expansion there are no child parts at all.
        return _children == null ? Collections.EMPTY_LIST : _children;
    }

    /**
     * @return whether the node shows its own toggle, image and label
     */
    protected boolean isHeaderShown()
    {
        return true;
    }

    @Override
    protected IFigure createFigure()
    {
        Figure figure = new Figure();
        // Vertical layout: header on top, then the contents once they are added.
        figure.setLayoutManager(new ToolbarLayout(false));

        _header = new Figure();
        ToolbarLayout headerLayout = new ToolbarLayout(true);
        headerLayout.setSpacing(2);
        _header.setLayoutManager(headerLayout);
        // The toggle keeps its INDENT by INDENT room even with no icon, so leaf labels line up
        // with folder labels.
        _toggle = new Label() {
            // A fixed size, as a Label drops a set preferred size whenever it is invalidated.
            public Dimension getPreferredSize(int wHint, int hHint)
            {
                return new Dimension(INDENT, INDENT);
            }
        };
        _toggle.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me)
            {
                setExpanded(!isExpanded());
                // Consumed so the press goes no further once it has toggled the node.
                me.consume();
            }
        });
        _label = new Label();
        _header.add(_toggle);
        _header.add(_label);
        // The header is built even when hidden, because refreshVisuals still sets its label and
        // toggle.
        if (isHeaderShown())
            figure.add(_header);

        _contents = new Figure();
        _contents.setLayoutManager(new ToolbarLayout(false));
        // Children are indented one INDENT under a shown header. A hidden root's children sit
        // flush.
        _contents.setBorder(new MarginBorder(0, isHeaderShown() ? INDENT : 0, 0, 0));
        // The contents are left out here. refreshVisuals adds them only when the node is expanded.
        return figure;
    }

    @Override
    public IFigure getContentPane()
    {
        return _contents;
    }

    /**
     * No edit policies, so nodes take no edit requests.
     */
    @Override
    protected void createEditPolicies()
    {
    }

    @Override
    public DragTracker getDragTracker(Request request)
    {
        return new SelectEditPartTracker(this);
    }

    @Override
    protected void refreshVisuals()
    {
        Object model = getModel();
        // Only Boolean.TRUE counts as read-only. A null or any other value means editable.
        boolean readOnly = Boolean.TRUE.equals(_modelAdapter.getProperty(model, ModelAdapter.READONLY_PROPERTY));
        String toolTip = (String)_modelAdapter.getProperty(model, ModelAdapter.TOOLTIP_PROPERTY);

        _label.setText((String)_modelAdapter.getProperty(model, ModelAdapter.LABEL_PROPERTY));
        _label.setIcon((Image)_modelAdapter.getProperty(model, ModelAdapter.IMAGE_PROPERTY));
        _label.setToolTip(toolTip == null ? null : new Label(toolTip));
        // A null colour makes the label use its parent's foreground.
        _label.setForegroundColor(readOnly ? GraphicsConstants.readOnlyBorderColor : null);

        // Leaves get no toggle image, but keep its room so labels line up.
        boolean leaf = (_children == null ? getAdapterChildren() : _children).isEmpty();
        // Expanded and collapsed images are shown only for nodes that have children.
        _toggle.setIcon(leaf ? null : _expanded ? GraphicsConstants.imageExpanded : GraphicsConstants.imageCollapsed);
        // The children's figures stay in the contents, which the node shows only while expanded.
        if (_expanded && _contents.getParent() == null)
            getFigure().add(_contents);
        else if (!_expanded && _contents.getParent() != null)
            getFigure().remove(_contents);

        // Any selection state counts, primary or not.
        boolean selected = getSelected() != SELECTED_NONE;
        // The background is painted only for selected or read-only nodes.
        _header.setOpaque(selected || readOnly);
        _header.setBackgroundColor(selected ? GraphicsConstants.elementBackgroundColor : GraphicsConstants.readOnlyBackgroundColor);
        // The one-pixel margin matches the line border's width, so the header does not shift when
        // selected.
        _header.setBorder(selected ? new LineBorder(GraphicsConstants.elementBorderColor) : new MarginBorder(1));
    }

    @Override
    public void setSelected(int value)
    {
        super.setSelected(value);
        // Selection changes the header's look, so the visuals are rebuilt.
        refreshVisuals();
    }

    @Override
    public void activate()
    {
        super.activate();
        // Listens only while active. The listener is removed before super.deactivate runs.
        _modelAdapter.addListener(this);
    }

    @Override
    public void deactivate()
    {
        _modelAdapter.removeListener(this);
        super.deactivate();
    }

    /**
     * Refreshes this node when the adapter reports a change of its item or of the model the item
     * wraps; a change of the children makes an expanded node ask for them again.
     */
    public void propertyChanged(Object object, String property)
    {
        Object model = getModel();
        // Events for other items are ignored. An event passes if it names this item or the model
        // the item wraps.
        if (object != model && !(model instanceof PaletteTreeItem && ((PaletteTreeItem)model).getModel() == object))
            return;
        if (ModelAdapter.CHILDREN_PROPERTY.equals(property))
            _children = null;
        refresh();
    }
}

package gui_builder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Wraps the command tree and shows only the commands the filter accepts, and the categories that
 * keep at least one of them. A null filter shows everything. Kept children stay in catalogue order.
 */
public final class FilteredTreeModel implements TreeModel {
    private TreeModel model;
    private FilterPredicate filter;
    private EventListenerList listeners = new EventListenerList();

    public FilteredTreeModel(TreeModel model) {
        this.model = model;
    }

    /**
     * Sets the filter (null shows all) and tells the listeners the whole tree changed.
     */
    public final void setFilter(CommandTableBuilder filter) {
        this.filter = filter;
        // A structure change at the root makes JTree reload the whole tree, since old child
        // indexes no longer hold.
        TreeModelEvent event = new TreeModelEvent(this, new Object[] {getRoot()});
        for (TreeModelListener l : listeners.getListeners(TreeModelListener.class))
            l.treeStructureChanged(event);
    }

    /**
     * Rebuilt on every call and recursive, so each query walks the whole subtree. There is no
     * cache to go stale when the filter changes.
     */
    private List<IndexedValue> kept(Object parent) {
        List<IndexedValue> list = new ArrayList<IndexedValue>();
        for (int i = 0; i < model.getChildCount(parent); i++) {
            Object child = model.getChild(parent, i);
            // A category is kept when any descendant command passes. While a filter is set,
            // categories with no commands are hidden; with no filter they are shown.
            if (filter == null || (model.isLeaf(child) ? filter.accept(child, true) : !kept(child).isEmpty()))
                list.add(new IndexedValue(i, child));
        }
        return list;
    }

    public final Object getRoot() {
        return model.getRoot();
    }

    public final Object getChild(Object parent, int index) {
        // index counts only kept children; an index past them throws IndexOutOfBoundsException.
        return kept(parent).get(index).value;
    }

    public final int getChildCount(Object parent) {
        // Leaves are never passed to kept.
        return model.isLeaf(parent) ? 0 : kept(parent).size();
    }

    public final boolean isLeaf(Object node) {
        return model.isLeaf(node);
    }

    public final int getIndexOfChild(Object parent, Object child) {
        List<IndexedValue> list = kept(parent);
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).value == child)
                return i;
        return -1;
    }

    /**
     * Edits are ignored; the tree is read-only.
     */
    public final void valueForPathChanged(TreePath path, Object newValue) {
    }

    public final void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public final void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }
}

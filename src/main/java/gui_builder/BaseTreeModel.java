/*
 * Supplies the listener bookkeeping of a Swing TreeModel by keeping registered TreeModelListeners
 * in an EventListenerList. Subclasses provide the tree structure itself, and edits arriving
 * through valueForPathChanged are ignored.
 */
package gui_builder;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class BaseTreeModel implements TreeModel
{
	private EventListenerList listeners;

	public BaseTreeModel()
    {
		this.listeners = new EventListenerList();
	}


	public void addTreeModelListener(TreeModelListener listener)
    {
		listeners.add(TreeModelListener.class, listener);
	}

	public void removeTreeModelListener(TreeModelListener listener)
    {
		listeners.remove(TreeModelListener.class, listener);
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}
}

package gui_builder;

/**
 * Decides whether a tree node is kept by the command filter; the flag tells a leaf (command).
 */
public interface FilterPredicate {
    /**
     * FilteredTreeModel calls this only for leaves, always with flag true.
     */
    boolean accept(Object node, boolean flag);
}

/*
 * Supplies a Swing tree model over the command list. The root is the String "Comandos", the root's
 * children are the elements of the given list, a CategoryNode's children come from its getChildren
 * list, and only CommandComp nodes are leaves. Parents of any other class make getChild and
 * getChildCount throw IllegalArgumentException.
 */
package gui_builder;

import java.util.List;

import protocol.CategoryNode;
import protocol.CommandComp;

/**
 * Modelo de árvore dos comandos, com o nó raiz "Comandos".
 */

public final class CommandTreeModel extends BaseTreeModel {
    /**
     * Filhos do nó raiz.
     */
    private List commands;
    /**
     * Nome do nó root da árvore.
     */
    private String rootName = "Comandos";

    /**
     * Construtor.
     */
    public CommandTreeModel(List commands) {
        // The list is kept, not copied, so later changes to the caller's list show in the tree.
        this.commands = commands;
    }

    /**
     * getChild.
     *
     * @return java.lang.Object
     */
    @Override
    public final Object getChild(Object node, int index) {
        // The root is matched by reference. This works because getRoot returns this same String
        // instance, while an equal but different String would fall through to the exception.
        if (node == this.rootName)
            return this.commands.get(index);
        else if (node instanceof CategoryNode)
            return ((CategoryNode)node).getChildren().get(index);
        else
            throw new IllegalArgumentException(
                    "Invalid parent class" + node.getClass().getSimpleName());
    }

    /**
     * getChildCount.
     *
     * @return int
     */
    @Override
    public final int getChildCount(Object node) {
        // Uses the same reference test for the root as getChild, so the counts match the children
        // it returns.
        if (node == this.rootName)
            return this.commands.size();
        else if (node instanceof CategoryNode)
            return ((CategoryNode)node).getChildren().size();
        else
            throw new IllegalArgumentException(
                    "Invalid parent class" + node.getClass().getSimpleName());
    }

    /**
     * getIndexOfChild.
     *
     * @return int
     */
    @Override
    public final int getIndexOfChild(Object parent, Object child) {
        // A parent that is neither the root nor a CategoryNode gives 0 here instead of an
        // exception.
        if (parent == this.rootName)
            return this.commands.indexOf(child);
        else if (parent instanceof CategoryNode)
            return ((CategoryNode)parent).getChildren().indexOf(child);
        else
            return 0;
    }

    /**
     * getRoot.
     *
     * @return java.lang.Object
     */
    @Override
    public final Object getRoot() {
        return this.rootName;
    }

    /**
     * isLeaf.
     *
     * @return boolean
     */
    @Override
    public final boolean isLeaf(Object node) {
        // The root and every CategoryNode count as branches even with no children. Only
        // CommandComp nodes are leaves.
        return node instanceof CommandComp;
    }
}

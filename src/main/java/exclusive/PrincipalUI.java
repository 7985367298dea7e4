package exclusive;

import gui_builder.CommandTreeModel;
import gui_builder.FilteredTreeModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import main.Main;

import protocol.CommandComp;

import selleno.StatusPanel;

import utils.ExecutionFrame;
import utils.NumericDocument;
import utils.TextAreaDecorator;

/**
 * Janela principal: árvore de comandos com filtro, fila de comandos (arrastados da árvore), saída
 * e painel de status. Um único CommandController trata todos os menus e botões.
 */
public final class PrincipalUI extends JFrame {
    /** Resumo da execução em andamento. */
    public static ExecutionFrame pbc = null;

    /** Número de repetições da fila. */
    public JTextField jTextField1 = new JTextField(new NumericDocument(6), "1", 4);
    /** Delay entre comandos em ms. */
    public JTextField jTextField2 = new JTextField(new NumericDocument(8), "0", 6);
    /** Filtro da árvore de comandos. */
    public JTextField jTextField3 = new JTextField(14);
    public JTree treeCommands;
    public FilteredTreeModel treeModelTransformer;

    private CommandController controller;

    public PrincipalUI() {
        super(Main.getRevision());
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
        // Created before any button or menu item, because button() and menuItem() register it as
        // their listener.
        controller = new CommandController(this);

        // Saída
        Main.areaOut = new TextAreaDecorator(new JTextArea(), false).getDecoratedArea();
        Main.areaOut.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JPanel outPanel = new JPanel(new BorderLayout());
        outPanel.setBorder(BorderFactory.createTitledBorder("Saída"));
        outPanel.add(new JScrollPane(Main.areaOut), BorderLayout.CENTER);
        JPanel outButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        outButtons.add(button("LIMPA SAÍDA"));
        outPanel.add(outButtons, BorderLayout.SOUTH);

        // Fila: recebe os comandos arrastados da árvore
        Main.areaIn = new JPanel();
        Main.areaIn.setBackground(Color.white);
        // Drops into the queue go to QueueDropHandler, which accepts any plain string.
        Main.areaIn.setTransferHandler(new QueueDropHandler());
        // Kept in Main so that awaitStatus can re-enable it after a run with no answer.
        Main.jButtonStart = button("INICIAR");
        JPanel queuePanel = new JPanel(new BorderLayout());
        queuePanel.setBorder(BorderFactory.createTitledBorder("Fila de Comandos"));
        JScrollPane queueScroll = new JScrollPane(Main.areaIn);
        queueScroll.setPreferredSize(new Dimension(320, 400));
        queueScroll.getVerticalScrollBar().setUnitIncrement(21);
        queuePanel.add(queueScroll, BorderLayout.CENTER);
        JPanel queueButtons = new JPanel(new GridLayout(3, 1));
        JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line.add(Main.jButtonStart);
        line.add(button("PARAR"));
        line.add(button("LIMPA FILA"));
        queueButtons.add(line);
        line = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line.add(button("SALVA SEQUÊNCIA"));
        line.add(button("CARREGA SEQUÊNCIA"));
        queueButtons.add(line);
        line = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line.add(new JLabel("Repetições:"));
        line.add(jTextField1);
        line.add(new JLabel("Delay [ms]:"));
        line.add(jTextField2);
        queueButtons.add(line);
        queuePanel.add(queueButtons, BorderLayout.SOUTH);

        // Menus; o de operação fica desabilitado enquanto a impressora está off-line
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Arquivo");
        menu.add(menuItem("Configurações"));
        menu.add(menuItem("Verificar Arquivo"));
        menu.addSeparator();
        menu.add(menuItem("Sair"));
        menuBar.add(menu);
        Main.jMenuOperation = new JMenu("Operação");
        Main.jMenuOperation.add(menuItem("Downloads"));
        Main.jMenuOperation.add(menuItem("Leituras Remotas em Arquivo"));
        Main.jMenuOperation.add(menuItem("Salva CFE em arquivo"));
        Main.jMenuOperation.add(menuItem("Upload do SB"));
        Main.jMenuOperation.add(menuItem("Programar Logomarca"));
        Main.jMenuOperation.add(menuItem("Config. Placa de Comunicação"));
        menuBar.add(Main.jMenuOperation);
        menu = new JMenu("Ajuda");
        menu.add(menuItem("Utilização da Memória"));
        menu.add(menuItem("Sobre o WinITFI2 RAT"));
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // Árvore de comandos com filtro
        treeModelTransformer = new FilteredTreeModel(new CommandTreeModel(Main.categories));
        treeCommands = new JTree(treeModelTransformer);
        treeCommands.setDragEnabled(true);
        treeCommands.setTransferHandler(new TreeDragHandler());
        treeModelTransformer.addTreeModelListener(new TreeModelListener() {
            public void treeStructureChanged(TreeModelEvent e) {
                // Deferred so it runs after JTree has rebuilt its rows from the event. Expanding
                // during the event would act on the old rows.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        expandAll();
                    }
                });
            }
            public void treeNodesChanged(TreeModelEvent e) {}
            public void treeNodesInserted(TreeModelEvent e) {}
            public void treeNodesRemoved(TreeModelEvent e) {}
        });
        // Initial expansion; the listener covers only later filter changes.
        expandAll();
        // Key events in the filter field are handled by the controller.
        jTextField3.addKeyListener(controller);
        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filterPanel.add(new JLabel("Filtro:"));
        filterPanel.add(jTextField3);
        filterPanel.add(button("LIMPAR"));
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.setBorder(BorderFactory.createTitledBorder("Comandos"));
        treePanel.add(filterPanel, BorderLayout.NORTH);
        JScrollPane treeScroll = new JScrollPane(treeCommands);
        treeScroll.setPreferredSize(new Dimension(330, 400));
        treePanel.add(treeScroll, BorderLayout.CENTER);
        // Precisa de Main.jButtonStart e Main.jMenuOperation já criados
        StatusPanel status = new StatusPanel();
        status.buildLayout(328, 50);
        treePanel.add(status, BorderLayout.SOUTH);

        JPanel center = new JPanel(new GridLayout(1, 2));
        center.add(queuePanel);
        center.add(outPanel);
        getContentPane().add(treePanel, BorderLayout.WEST);
        getContentPane().add(center, BorderLayout.CENTER);

        // Fechar a janela faz o mesmo que "Sair"
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The window stays open unless the "Sair" handler ends the program or disposes it.
                controller.actionPerformed(new ActionEvent(PrincipalUI.this, ActionEvent.ACTION_PERFORMED, "Sair"));
            }
        });
        setSize(1100, 700);
        setLocationRelativeTo(null);
    }

    /**
     * The label doubles as the action command, so renaming a button changes what CommandController
     * receives.
     */
    private JButton button(String text) {
        JButton b = new JButton(text);
        b.addActionListener(controller);
        return b;
    }

    private JMenuItem menuItem(String text) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(controller);
        return item;
    }

    private void expandAll() {
        // getRowCount grows as rows expand, so nested categories are opened in the same pass.
        for (int i = 0; i < treeCommands.getRowCount(); i++)
            treeCommands.expandRow(i);
    }

    /**
     * Exporta os títulos dos comandos selecionados, em ordem da árvore, um por linha.
     */
    final class TreeDragHandler extends TransferHandler {
        public int getSourceActions(JComponent c) {
            // Copy only; a drag never changes the tree.
            return COPY;
        }

        protected Transferable createTransferable(JComponent c) {
            int[] selected = treeCommands.getSelectionRows();
            // No selection returns null, which starts no drag.
            if (selected == null)
                return null;
            // Selection rows come in selection order; sorting them puts the titles in tree order.
            Arrays.sort(selected);
            StringBuilder titles = new StringBuilder();
            for (int row : selected) {
                Object node = treeCommands.getPathForRow(row).getLastPathComponent();
                // Category nodes are skipped, so only commands are exported.
                if (node instanceof CommandComp)
                    titles.append(((CommandComp)node).getTitulo()).append('\n');
            }
            // A selection made only of categories exports nothing.
            return titles.length() == 0 ? null : new StringSelection(titles.toString());
        }
    }

    /**
     * Solta os títulos na fila, na altura do ponto de soltura (sem ele, no fim da fila).
     */
    static final class QueueDropHandler extends TransferHandler {
        public boolean canImport(TransferSupport support) {
            return support.isDataFlavorSupported(DataFlavor.stringFlavor);
        }

        public boolean importData(TransferSupport support) {
            List titles = new ArrayList();
            try {
                // Split on '\n' to match the tree export. Empty lines are skipped.
                for (String t : ((String)support.getTransferable().getTransferData(DataFlavor.stringFlavor)).split("\n"))
                    if (!t.isEmpty())
                        titles.add(t);
            } catch (Exception e) {
                // Any failure reading the data rejects the drop.
                return false;
            }
            if (titles.isEmpty())
                return false;
            // A paste has no drop point, so Integer.MAX_VALUE places the titles at the end of the
            // queue.
            int y = support.isDrop() ? support.getDropLocation().getDropPoint().y : Integer.MAX_VALUE;
            CommandController.addCommandsByTitle(titles, y);
            // The panel is rebuilt after the additions so it shows the new order.
            CommandController.rebuildQueue();
            return true;
        }
    }
}

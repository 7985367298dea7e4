/*
 * Builds a collapsible list of command groups in Main.areaIn and reacts to clicks on their header
 * rows. buildPanels makes, for each ReportGroup, a header TreeRowPanel and a parameters panel with
 * each field's label and input. layoutPanels then stacks the headers and panels and hides every
 * panel. mousePressed sends clicks to the expand area, the check area or a title popup whose items
 * write values into the row's fields. indexOf links a header both to its panel and to the same
 * index in CommandController.rows.
 */
package gui_builder;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import main.Main;

import org.apache.log4j.Logger;

import exclusive.CommandController;

public class ReportForm extends MouseAdapter {

	/**
	 * itemRows[i] and itemPanels[i] belong to the same group, and buildPanels sizes both arrays
	 * from the item list.
	 */
	private TreeRowPanel[] itemRows;
	private JPanel[] itemPanels;
	String title = "";
	String subtitle = "";
	/**
	 * This field is read by FiscoKeyEncryptAction but never assigned in this class, so it stays
	 * null unless other code sets it.
	 */
	byte[] keyBytes;
	
	/**
	 * The logger is shared with ScriptLoadAction, which uses it to log script read errors.
	 */
	final static Logger logger = Logger.getLogger(ReportForm.class);
	
	/**
	 * Every element of items must be a ReportGroup, or the casts in buildPanels throw
	 * ClassCastException.
	 */
	public ReportForm(List items) {
		buildPanels(items);
	}

	@Override
	public void mousePressed(MouseEvent event) {
		TreeRowPanel castedEvent;
		// The source must be a TreeRowPanel or the cast throws. The three bounds checks below are
		// independent, so a point inside more than one area runs each matching action.
		castedEvent = (TreeRowPanel) event.getSource();
		if (castedEvent.expandBounds.contains(event.getPoint())) {
			castedEvent.toggleExpanded();
			TreeRowPanel check = castedEvent;
		    ReportForm app = this;
		    int index = app.indexOf( check );
		    // Visibility flips on isShowing, which is false while the panel or any ancestor is
		    // hidden. The parent is then validated so the layout picks up the new size.
		    if( app.itemPanels[ index ].isShowing() )
		    	app.itemPanels[ index ].setVisible( false );
		    else
		    	app.itemPanels[ index ].setVisible( true );
		    check.getParent().validate();
		}
		if (castedEvent.checkBounds.contains(event.getPoint())) {
			castedEvent.toggleChecked();
		    // Every click in the check area calls removeCommand with this row's index, whichever
		    // way the check was toggled.
		    int index = indexOf( castedEvent );
		    CommandController.removeCommand(index);
		}
		// The popup depends on the row title. Named groups need an exact match, any other title
		// containing HEXA gets the barcode item, and remaining titles show no menu.
		if (castedEvent.textBounds.contains(event.getPoint())) {
			if(castedEvent.text.equals("AJUSTAR RELÓGIO")){
				JMenuItem menuItem = new JMenuItem("Data/Hora do Sistema");
				menuItem.addActionListener(new SystemDateTimeAction(this, castedEvent));
				JMenuItem menuItem2 = new JMenuItem("Data/Hora da Impressora");
				menuItem2.addActionListener(new PrinterClockSyncAction(this, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.add(menuItem2);
				// The popup opens at the click point, measured from the row panel.
				menu.show(castedEvent, event.getX(), event.getY());
			} else if(castedEvent.text.equals("ENTRADA EM MIL")) {
				JMenuItem menuItem = new JMenuItem("Data/Hora do Sistema");
				menuItem.addActionListener(new SystemDateTimeVerAction(this, castedEvent));
				JMenuItem menuItem2 = new JMenuItem("Data/Hora da Impressora");
				menuItem2.addActionListener(new PrinterClockSyncAltAction(this, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.add(menuItem2);
				menu.show(castedEvent, event.getX(), event.getY());
			} else if(castedEvent.text.equals("REDUÇÃO Z")){
				JMenuItem menuItem = new JMenuItem("Data/Hora do Sistema");
				menuItem.addActionListener(new SystemDateAction(this, castedEvent));
				JMenuItem menuItem2 = new JMenuItem("Data/Hora da Impressora");
				menuItem2.addActionListener(new CaptureDataListener(this, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.add(menuItem2);
				menu.show(castedEvent, event.getX(), event.getY());
			} else if(castedEvent.text.equals("SAÍDA DE MIT")){
				JMenuItem menuItem = new JMenuItem("Data/Hora do Sistema");
				menuItem.addActionListener(new DateFieldUpdater(this, castedEvent));
				JMenuItem menuItem2 = new JMenuItem("Data/Hora da Impressora");
				menuItem2.addActionListener(new DeviceDateTimeListener(this, castedEvent));
				JMenuItem menuItem3 = new JMenuItem("Capturar CRO e Número de Série");
				menuItem3.addActionListener(new SerialNumberListener(this, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.add(menuItem2);
				menu.add(menuItem3);
				menu.show(castedEvent, event.getX(), event.getY());
			} else if(castedEvent.text.equals("AUTORIZAÇÃO DE ACESSO REMOTO")){
				JMenuItem menuItem = new JMenuItem("Capturar Chaves Públicas de Arquivos");
				menuItem.addActionListener(new CapturePublicKeysAction(this));
				JMenuItem menuItem2 = new JMenuItem("Obter Identificação Segura do ECF");
				menuItem2.addActionListener(new SecureEcfIdAction(this));
				JMenuItem menuItem3 = new JMenuItem("Criptografar com a Chave do Fisco");
				menuItem3.addActionListener(new FiscoKeyEncryptAction(this, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.add(menuItem2);
				menu.add(menuItem3);
				menu.show(castedEvent, event.getX(), event.getY());
			} else if(castedEvent.text.contains("HEXA")){
				JMenuItem menuItem = new JMenuItem("Gerar Código de Barras");
				menuItem.addActionListener(new BarcodeAction(this, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.show(castedEvent, event.getX(), event.getY());
			} else if(castedEvent.text.equals("EXECUÇÃO SCRIPT PYTHON")){
				JMenuItem menuItem = new JMenuItem("Carregar Arquivo de Script");
				menuItem.addActionListener(new ScriptLoadAction(this, menuItem, castedEvent));
				JPopupMenu menu = new JPopupMenu();
				menu.add(menuItem);
				menu.show(castedEvent, event.getX(), event.getY());
			}
		}
	}

	/**
	 * Rows are compared by reference, so only the panel instances made in buildPanels match. The
	 * method returns -1 when none does, and callers then index arrays and lists with -1, which
	 * throws.
	 */
	int indexOf(TreeRowPanel wrapper) {
		int j = -1;
		for (int i = 0; i < itemRows.length; i++) {
			if (wrapper == itemRows[i]) {
				j = i;
				break;
			}
		}
		return j;
	}

	/**
	 * Each header takes its group's title. For each field, the panel gets its label and then its
	 * text field, or its scroll pane when there is no text field. For example, a group with two
	 * fields gives a panel of five components: the PARÂMETROS label and two label/input pairs.
	 */
	private void buildPanels(List items) {
		itemRows = new TreeRowPanel[items.size()];
		itemPanels = new JPanel[items.size()];
		for (int i = 0; i < itemRows.length; i++) {
			itemRows[i] = new TreeRowPanel(((ReportGroup) items.get(i)).getTitle(),
					this);
			itemPanels[i] = new JPanel();
			BoxLayout layout = new BoxLayout(itemPanels[i], BoxLayout.Y_AXIS);
			itemPanels[i].setLayout(layout);
			JLabel label = new JLabel("PARÂMETROS");
			label.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
			itemPanels[i].add(label);
			for (int z = 0; z < ((ReportGroup) items.get(i)).getFields().size(); z++) {
				itemPanels[i].add(((ReportGroup) items.get(i)).getField(z).getLabel());
				if (((ReportGroup) items.get(i)).getField(z).getTextField() == null) {
					itemPanels[i].add(((ReportGroup) items.get(i)).getField(z).getScrollPane());
				} else {
					itemPanels[i].add(((ReportGroup) items.get(i)).getField(z).getTextField());
				}
			}

		}
	}

	/**
	 * buildPanels must have run first. This method replaces Main.areaIn's layout and adds each
	 * header above its panel, one per grid row, with every panel hidden until it is expanded.
	 */
	public final void layoutPanels() {
		Main.areaIn.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(1, 3, 0, 3);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		for (int i = 0; i < itemRows.length; i++) {
			Main.areaIn.add(itemRows[i], gridBagConstraints);
			Main.areaIn.add(itemPanels[i], gridBagConstraints);
			itemPanels[i].setVisible(false);
		}
		// This empty label is the only component with weighty 1.0, so it takes the spare vertical
		// space and keeps the rows packed at the top.
		JLabel isNext = new JLabel();
		gridBagConstraints.weighty = 1.0;
		Main.areaIn.add(isNext, gridBagConstraints);
		Main.areaIn.revalidate();
		return;
	}

}

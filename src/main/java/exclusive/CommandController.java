/*
 * Handles the main window's menu and button actions and its search-box keystrokes, and keeps the
 * queue of commands to be sent. The queue is static state shared by every instance: commands holds
 * copies of catalogue commands, rows holds one form group per queued command in the same order,
 * and transformer lays those groups out. Before commands are added, removed or loaded, the values
 * the user typed are copied back from rows into commands by index, because rebuildQueue throws
 * away rows and builds new groups from commands. Starting a run validates every queued command and
 * gives the sender to a PrinterLink. Stopping sets Main.stop and interrupts Main.thr1 when it is
 * in a timed wait.
 */
package exclusive;

import app.logo.LogoFrame;
import app.logo.UploadDialog;

import engine.PrinterLink;

import gui_builder.CommandTableBuilder;
import gui_builder.DownloadsDialog;
import gui_builder.FormFieldBuilder;
import gui_builder.LabeledField;
import gui_builder.MainPanel;
import gui_builder.MemoryStatsDialog;
import gui_builder.ReportForm;
import gui_builder.ReportGroup;
import gui_builder.SaveCfeDialog;
import gui_builder.SettingsDialog;
import gui_builder.VerifyUI;
import gui_builder.XmlFileFilter;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import main.Main;

import org.apache.log4j.Logger;

import protocol.CategoryNode;
import protocol.CommandComp;
import protocol.CommandSender;
import protocol.ParameterComp;
import protocol.ReturnComp;

import utils.FileUtils;
import utils.PropertiesStore;
import utils.SequenceFile;

/**
 * Registered as both action and key listener. Actions are matched by their exact label text, so an
 * action command that matches no string here does nothing.
 */
public final class CommandController
  implements ActionListener, KeyListener
{
  /**
   * Main window whose text fields, command tree and tree model the handlers read and update; set
   * once in the constructor.
   */
  private PrincipalUI mainUI = null;
  /**
   * One form group per queued command: group k edits entry k of commands, so both lists must keep
   * the same length and order. It is null until a form is built, and every copy-back loop is
   * skipped while it is null.
   */
  public static List<ReportGroup> rows = null;
  /**
   * Raw list of queued CommandComp copies, shared by all instances; their positions are what
   * rebuildQueue sorts on.
   */
  private static List commands = null;
  /**
   * Form built from rows; replaced on every rebuild and set to null when the queue is cleared.
   */
  private static ReportForm transformer = null;

  /**
   * Entries go to the logger of the Main class, not one named after this class.
   */
  private static final Logger log = Logger.getLogger(Main.class);

  /**
   * Replaces the shared static queue with an empty list, so creating a controller drops any
   * commands queued before; rows is left as it was.
   */
  public CommandController(PrincipalUI jFrame)
  {
    this.mainUI = jFrame;
    commands = new ArrayList();
  }

  /**
   * Saves the form's edits, then appends a copy of each catalogue command whose title is listed,
   * without rebuilding the form itself. Only titles.get(counterTitle) is compared, so titles must
   * follow catalogue order: a title whose entry was already passed is never added, and the titles
   * after it are never matched. titles must not be empty, because get(0) is read at the first
   * comparison.
   */
  public static void addCommandsByTitle(List titles, int position) {
    int counterTitle = 0;

    int counterParams = 0;
    int counterReturns = 0;
    int counterReport = 0;
    // Number of titles; once that many have matched, the catalogue walk stops early.
    int size = titles.size();
    // Copy the values edited in the form back into the queued commands
    if (rows != null) {
      // Group k maps to commands index k, and field j of that group maps to parameter or return j.
      // The per-group counters go back to zero after each group.
      Iterator iterator_row = rows.iterator();
      while (iterator_row.hasNext()) {
        ReportGroup area = (ReportGroup)iterator_row.next();
        Iterator iterator_components = area.getParameterFields().iterator();
        while (iterator_components.hasNext()) {
          FormFieldBuilder fit = (FormFieldBuilder)iterator_components.next();

          // A field with no separate value field holds plain text, which is stored hex-encoded
          // through FileUtils.textToHex. Otherwise the value field's text is stored unchanged.
          if (fit.getValueField() == null)
            ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor(FileUtils.textToHex(fit.getTextField().getText()));
          else {
            ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor(fit.getValueField().getText());
          }

          counterParams++;
        }
        counterParams = 0;

        Iterator iterator_components2 = area.getReturnFields().iterator();
        while (iterator_components2.hasNext()) {
          // Each return field's text becomes that return's expected value.
          LabeledField lft = (LabeledField)iterator_components2.next();
          ((CommandComp)commands.get(counterReport)).getReturn(counterReturns).setValorEsp(lft.getTextField().getText());

          counterReturns++;
        }
        counterReturns = 0;

        counterReport++;
      }
    }

    // Walks every command of every category in order, comparing each one with the next title not
    // yet matched.
    Iterator iterator_cats = Main.categories.iterator();
    while (iterator_cats.hasNext()) {
      CategoryNode actual_cat = (CategoryNode)iterator_cats.next();
      Iterator iterator_comp = actual_cat.getCommands().iterator();
      while (iterator_comp.hasNext()) {
        CommandComp actual_comp = (CommandComp)iterator_comp.next();
        if (actual_comp.getTitulo().equals(titles.get(counterTitle))) {
          // The first command put into an empty queue gets 10.5, the centre of slot 0. Otherwise
          // the caller's position is used, and the copy carries that value into the queue that
          // rebuildQueue sorts with PositionComparator.
          if (commands.isEmpty())
            actual_comp.setPosition(10.5D);
          else {
            actual_comp.setPosition(position);
          }
          // The copy is built field by field, with new ParameterComp and ReturnComp objects, so
          // setting values on the queued copy replaces them only there and not on the catalogue
          // entry. The same title can therefore be queued more than once.
          commands.add(new CommandComp());
          ((CommandComp)commands.get(commands.size() - 1)).setTitulo(actual_comp.getTitulo());
          ((CommandComp)commands.get(commands.size() - 1)).setBrs(actual_comp.getBrs());
          ((CommandComp)commands.get(commands.size() - 1)).setCmd(actual_comp.getCmd());
          ((CommandComp)commands.get(commands.size() - 1)).setDesc(actual_comp.getDesc());
          ((CommandComp)commands.get(commands.size() - 1)).setExt(actual_comp.getExt());
          ((CommandComp)commands.get(commands.size() - 1)).setTipo(actual_comp.getTipo());
          ((CommandComp)commands.get(commands.size() - 1)).setPosition(actual_comp.getPosition());
          ((CommandComp)commands.get(commands.size() - 1)).setImpressao(actual_comp.getImpressao());
          for (int i = 0; i < actual_comp.getAllPrm().size(); i++) {
            ParameterComp pnt_actual = new ParameterComp();
            pnt_actual.setDescricaoPar(actual_comp.getParameter(i).getDescricaoPar());
            pnt_actual.setFormato(actual_comp.getParameter(i).getFormato());
            pnt_actual.setObrigatorio(actual_comp.getParameter(i).getObrigatorio());
            pnt_actual.setTamMax(actual_comp.getParameter(i).getTamMax());
            pnt_actual.setTamMin(actual_comp.getParameter(i).getTamMin());
            pnt_actual.setValor(actual_comp.getParameter(i).getValor());
            pnt_actual.setTitulo(actual_comp.getParameter(i).getTitulo());
            ((CommandComp)commands.get(commands.size() - 1)).addParameter(pnt_actual);
          }

          for (int i = 0; i < actual_comp.getAllRtn().size(); i++) {
            ReturnComp rtc_actual = new ReturnComp();
            rtc_actual.setDescricaoRet(actual_comp.getReturn(i).getDescricaoRet());
            rtc_actual.setFormato(actual_comp.getReturn(i).getFormato());
            rtc_actual.setTipo(actual_comp.getReturn(i).getTipo());
            rtc_actual.setTamMax(actual_comp.getReturn(i).getTamMax());
            rtc_actual.setTamMin(actual_comp.getReturn(i).getTamMin());
            rtc_actual.setTitulo(actual_comp.getReturn(i).getTitulo());
            rtc_actual.setValorEsp(actual_comp.getReturn(i).getValorEsp());
            ((CommandComp)commands.get(commands.size() - 1)).addReturn(rtc_actual);
          }

          // The position was set on the catalogue entry only so it could be copied; the entry goes
          // back to 0.
          actual_comp.setPosition(0.0D);

          counterTitle++;
          // Returns after the last title matches. If some title never matches, the method ends
          // when the catalogue walk runs out.
          if (counterTitle == size)
          {
            return;
          }
        }
      }
    } }

  /**
   * Removes the queued command at a 0-based queue index and rebuilds the form. Edits are saved
   * first, while rows still lines up with commands by index. After the removal the indices shift
   * and rebuildQueue makes new groups from commands, so any text not saved would be lost.
   */
  public static void removeCommand(int position) {
    int counterParams = 0;
    int counterReturns = 0;
    int counterReport = 0;
    if (rows != null) {
      Iterator iterator_row = rows.iterator();
      while (iterator_row.hasNext()) {
        ReportGroup area = (ReportGroup)iterator_row.next();
        Iterator iterator_components = area.getParameterFields().iterator();
        while (iterator_components.hasNext()) {
          FormFieldBuilder fit = (FormFieldBuilder)iterator_components.next();

          if (fit.getValueField() == null)
            ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor(FileUtils.textToHex(fit.getTextField().getText()));
          else {
            ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor(fit.getValueField().getText());
          }

          counterParams++;
        }
        counterParams = 0;

        Iterator iterator_components2 = area.getReturnFields().iterator();
        while (iterator_components2.hasNext()) {
          LabeledField lft = (LabeledField)iterator_components2.next();
          ((CommandComp)commands.get(counterReport)).getReturn(counterReturns).setValorEsp(lft.getTextField().getText());

          counterReturns++;
        }
        counterReturns = 0;

        counterReport++;
      }
    }

    // An index outside the list throws IndexOutOfBoundsException before anything is rebuilt.
    commands.remove(position);

    rebuildQueue();
  }

  /**
   * Rebuilds the form from commands. It drops the old rows and form, resets the output, sorts with
   * PositionComparator, renumbers positions into 21-unit slots, then builds and lays out new
   * groups. Callers must copy form edits into commands first, because the old rows are thrown
   * away.
   */
  public static void rebuildQueue() {
    rows = null;
    transformer = null;

    FileUtils.resetOutput();
    System.gc();

    Collections.sort(commands, new PositionComparator());

    // Each queued command occupies a 21-unit slot, centred at +10.5
    for (int i = 0; i < commands.size(); i++) {
      // Example: index 0 gets 10.5 and index 3 gets 3*21+10.5 = 73.5; the i == 0 branch gives the
      // same value as the formula. Renumbering after the sort leaves evenly spaced positions
      // whatever values were set before.
      if (i == 0) {
        ((CommandComp)commands.get(i)).setPosition(10.5D);
      }
      else {
        ((CommandComp)commands.get(i)).setPosition(i * 21 + 10.5D);
      }
    }

    rows = new ArrayList();

    // The new empty list is passed in and the returned list is kept as rows, one group per command
    // in sorted order.
    rows = CommandTableBuilder.buildCommandTable(commands, rows);

    transformer = new ReportForm(rows);

    // The groups are placed only after ReportForm has been built around the new rows.
    transformer.layoutPanels();
  }

  /**
   * Dispatches on the exact action-command text. Each dialog branch opens its window and returns,
   * and the remaining labels go through an else-if chain. The locals declared here serve the save
   * branch, with counters starting at zero, and the clear branch.
   */
  public final void actionPerformed(ActionEvent evento)
  {
    String Sregex = "";
    CommandTableBuilder treeFilter = null;
    int counterParams = 0;
    int counterReturns = 0;
    int counterReport = 0;

    // An empty action command returns at once.
    if (evento.getActionCommand().equals(""))
    {
      return;
    }

    if (evento.getActionCommand().equals("Configura\u00E7\u00F5es")) {
      SettingsDialog bs = new SettingsDialog();

      bs.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Downloads")) {
      DownloadsDialog st = null;
      // For dialogs whose constructors can throw ParseException, the exception is logged at debug
      // level.
      try {
        st = new DownloadsDialog();
      } catch (ParseException ex) {
        log.debug("Erro - " + ex);
      }

      st.setVisible(true);
      return;
    }
    if (evento.getActionCommand().equals("Verificar Arquivo")) {
      VerifyUI vfyUI = new VerifyUI();
      vfyUI.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Leituras Remotas em Arquivo")) {
      MainPanel mFULL = null;
      try {
        mFULL = new MainPanel();
      } catch (ParseException ex) {
        log.debug("Erro - " + ex);
      }

      mFULL.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Upload do SB")) {
      UploadDialog up = null;
      try {
        up = new UploadDialog();
      } catch (ParseException ex) {
        log.debug("Erro - " + ex);
      }

      up.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Programar Logomarca")) {
      LogoFrame up = null;
      try {
        up = new LogoFrame();
      } catch (ParseException ex) {
        log.debug("Erro - " + ex);
      }

      up.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Config. Placa de Comunica\u00E7\u00E3o")) {
      ConfigDialog cnfg = null;
      try {
        cnfg = new ConfigDialog();
      } catch (ParseException ex) {
        log.debug("Erro - " + ex);
      }

      cnfg.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Salva CFE em arquivo")) {
      SaveCfeDialog save = null;
      try {
        save = new SaveCfeDialog();
      } catch (ParseException ex) {
        log.debug("Erro - " + ex);
      }

      save.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Utiliza\u00E7\u00E3o da Mem\u00F3ria")) {
      MemoryStatsDialog bn = new MemoryStatsDialog();

      bn.setVisible(true);
      return;
    }

    if (evento.getActionCommand().equals("Sobre o WinITFI2 RAT")) {
      // About box: the text starts with Main.getRevision(), and the icon is loaded from a
      // classpath image resource.
      JOptionPane.showMessageDialog(this.mainUI, Main.getRevision() + "\nAplicativo para manuten\u00E7\u00E3o e configura\u00E7\u00E3o\ndas impressoras Acmeprint desenvolvidas\na partir do Conv\u00EAnio 09/09\nDesenvolvido pela Acmeprint SA\nTodos os direitos reservados", "Sobre o WinITFI2 RAT", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo_bema_lit.png"))));
    }
    else
    {
      if (evento.getActionCommand().equals("LIMPAR")) {
        this.mainUI.jTextField3.setText("");
        // Sregex is still empty at this point, so a null filter is set. That clears the tree
        // filter in the same way keyReleased does for empty text.
        if (Sregex.isEmpty()) {
          treeFilter = null;
        } else {
          Pattern pat = Pattern.compile(Sregex);
          treeFilter = new CommandTableBuilder(pat, false);
        }
        if (treeFilter != null) {
          TreePath treePath = this.mainUI.treeCommands.getSelectionPath();
        }
        this.mainUI.treeModelTransformer.setFilter(treeFilter);
        return;
      }

      if (evento.getActionCommand().equals("CARREGA SEQU\u00CANCIA")) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        // The chooser gets fixed bounds and an XML filter, and it opens in the last directory
        // used.
        Rectangle r = new Rectangle(15, 200, 270, 100);
        fc.setBounds(r);
        fc.setDialogTitle("Abrir Arquivo");
        fc.setFileFilter(new XmlFileFilter());
        fc.setCurrentDirectory(new File(Main.globalPath));

        int x = fc.showDialog(this.mainUI, null);

        if (x == JFileChooser.APPROVE_OPTION) {
          // The chosen directory is saved in Main.globalPath, which the Sair branch later writes
          // out as prop.globalPath.
          Main.globalPath = fc.getCurrentDirectory().getPath();

          int counterPar = 0;
          int counterRet = 0;
          int counterRow = 0;

          // Form edits are copied back before the file's commands are appended, because
          // rebuildQueue replaces rows.
          if (rows != null) {
            Iterator lit = rows.iterator();
            while (lit.hasNext()) {
              ReportGroup area = (ReportGroup)lit.next();
              Iterator iterator_components = area.getParameterFields().iterator();
              while (iterator_components.hasNext()) {
                FormFieldBuilder fit = (FormFieldBuilder)iterator_components.next();

                if (fit.getValueField() == null)
                  ((CommandComp)commands.get(counterRow)).getParameter(counterPar).setValor(FileUtils.textToHex(fit.getTextField().getText()));
                else {
                  ((CommandComp)commands.get(counterRow)).getParameter(counterPar).setValor(fit.getValueField().getText());
                }

                counterPar++;
              }
              counterPar = 0;

              Iterator iterator_components2 = area.getReturnFields().iterator();
              while (iterator_components2.hasNext()) {
                LabeledField lft = (LabeledField)iterator_components2.next();
                ((CommandComp)commands.get(counterRow)).getReturn(counterRet).setValorEsp(lft.getTextField().getText());

                counterRet++;
              }
              counterRet = 0;

              counterRow++;
            }
          }

          File file = fc.getSelectedFile();
          String path = file.getPath();

          FileUtils.log("Arquivo escolhido:");
          FileUtils.log(path);
          try
          {
            // Loaded commands are appended to the current queue instead of replacing it. If read
            // throws, addAll never runs and the queue is unchanged; the error is written to the
            // output log.
            commands.addAll(new SequenceFile().read(path));
            // This gives the appended commands slots after the existing ones before rebuildQueue
            // sorts and renumbers again. Example: two queued plus one loaded gives 10.5, 31.5 and
            // 52.5.
            for (int i = 0; i < commands.size(); i++) {
              if (i == 0) {
                ((CommandComp)commands.get(i)).setPosition(10.5D);
              }
              else {
                ((CommandComp)commands.get(i)).setPosition(i * 21 + 10.5D);
              }
            }
            rows = null;
            transformer = null;

            FileUtils.resetOutput();
            System.gc();

            rebuildQueue();
          }
          catch (FileNotFoundException e)
          {
            FileUtils.log("Erro - " + e);
          } catch (IOException ioe) {
            FileUtils.log("Erro - " + ioe);
          }
        }
      }
      else if (evento.getActionCommand().equals("PARAR")) {
        // Sets the stop flag. If Main.thr1 is in a timed wait such as Thread.sleep, interrupting
        // it ends that wait at once; in any other state only the flag is set.
        Main.stop = true;

        if (Main.thr1.getState() == Thread.State.TIMED_WAITING)
        {
          Main.thr1.interrupt();
        }
      }
      else if (evento.getActionCommand().equals("LIMPA FILA")) {
        // Empties the queue: the output is reset, the form and queue are dropped, and a new empty
        // list is created. No form is rebuilt here.
        FileUtils.resetOutput();

        rows = null;
        commands = null;
        transformer = null;

        System.gc();

        commands = new ArrayList();
      } else if (evento.getActionCommand().equals("INICIAR")) {
        // Nothing happens unless a form has been built. Otherwise Start is disabled for the run
        // and enabled again on every early exit from this branch.
        Main.stop = false;
        int counterPar = 0;
        int counterRet = 0;
        int counterRow = 0;

        if (rows != null) {
          Main.jButtonStart.setEnabled(false);
          Iterator rit = rows.iterator();
          while (rit.hasNext()) {
            ReportGroup area = (ReportGroup)rit.next();

            // The group titled AJUSTAR RELÓGIO is refused when its first parameter's value field
            // reads "0". Groups before it have already been copied into commands, and this check
            // needs that first field to have a value field.
            if ((area.getTitle().equals("AJUSTAR REL\u00D3GIO")) && 
              (area.getParameterFields().get(0).getValueField().getText().equals("0"))) {
              JOptionPane.showMessageDialog(this.mainUI, "Data/Hora inv\u00E1lida no par\u00E2metro", "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
              Main.jButtonStart.setEnabled(true);
              Main.stop = false;
              Main.jButtonStart.getParent().validate();
              return;
            }

            Iterator iterator_components = area.getParameterFields().iterator();
            while (iterator_components.hasNext()) {
              FormFieldBuilder fit = (FormFieldBuilder)iterator_components.next();

              if (fit.getValueField() == null)
                ((CommandComp)commands.get(counterRow)).getParameter(counterPar).setValor(FileUtils.textToHex(fit.getTextField().getText()));
              else {
                ((CommandComp)commands.get(counterRow)).getParameter(counterPar).setValor(fit.getValueField().getText());
              }

              counterPar++;
            }
            counterPar = 0;

            Iterator iterator_components2 = area.getReturnFields().iterator();
            while (iterator_components2.hasNext()) {
              LabeledField lft = (LabeledField)iterator_components2.next();
              ((CommandComp)commands.get(counterRow)).getReturn(counterRet).setValorEsp(lft.getTextField().getText());

              counterRet++;
            }
            counterRet = 0;

            counterRow++;
          }

          // Each command is checked with validate against Main.seq, and the first failure ends the
          // loop. This same sender instance is later handed to the PrinterLink.
          CommandSender send = new CommandSender();
          boolean go = true;
          Iterator itr = commands.iterator();
          while (itr.hasNext()) {
            CommandComp comp = (CommandComp)itr.next();
            if (!send.validate(comp, Main.seq)) {
              go = false;
              break;
            }
          }

          if (!go) {
            // A failed validation is reported to the user as hex and text mixed up in a parameter,
            // and Start is enabled again.
            JOptionPane.showMessageDialog(this.mainUI, "Conte\u00FAdo dos par\u00E2metros dos comandos inv\u00E1lidos!\n Usando HEXA no lugar de TEXTO ou TEXTO no lugar de HEXA", "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
            Main.jButtonStart.setEnabled(true);
            Main.stop = false;
            Main.jButtonStart.getParent().validate();
            return;
          }

          // The worker starts only when validation produced data to send. The repetitions and the
          // delay come from the two text fields; with nothing to send or an empty field, Start is
          // enabled again.
          if (send.getData() != null) {
            Main.stop = false;

            PrinterLink printer;
            try {
              printer = new PrinterLink(Integer.parseInt(this.mainUI.jTextField1.getText()), Integer.parseInt(this.mainUI.jTextField2.getText()));
            } catch (NumberFormatException nfe) {
              Main.jButtonStart.setEnabled(true);
              return;
            }

            // The sender is assigned before start() so the link has the validated script when it
            // begins.
            printer.script = send;
            printer.start();
          } else {
            Main.jButtonStart.setEnabled(true);
          }
        }
      }
      else if (evento.getActionCommand().equals("LIMPA SA\u00CDDA")) {
        // Clears only the output log; the queue and the form are untouched.
        FileUtils.clearLog();
      }
      else if (evento.getActionCommand().equals("SALVA SEQU\u00CANCIA")) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        Rectangle r = new Rectangle(15, 200, 270, 100);
        fc.setBounds(r);
        fc.setDialogTitle("Salvar Arquivo");
        XmlFileFilter filter = new XmlFileFilter();
        fc.setFileFilter(filter);
        fc.setCurrentDirectory(new File(Main.globalPath));
        int x = fc.showDialog(this.mainUI, null);

        if (x == JFileChooser.APPROVE_OPTION) {
          Main.globalPath = fc.getCurrentDirectory().getPath();
          File file = fc.getSelectedFile();
          String path;
          // The extension is appended unless the path ends with ".xml", and this test is
          // case-sensitive. So "fila" becomes "fila" plus the filter's dotted extension, and
          // "fila.XML" has it appended too.
          if (file.getPath().endsWith(".xml"))
            path = file.getPath();
          else {
            path = file.getPath() + filter.getDottedExtension();
          }
          FileUtils.log("Arquivo escolhido:");
          FileUtils.log(path);
          SequenceFile seqFile = new SequenceFile();
          boolean check = false;

          // With no form built there is nothing to save. The chosen path has already been logged
          // by this point.
          if (rows == null) {
            JOptionPane.showMessageDialog(this.mainUI, "Lista Vazia!", "WinITFI2 RAT", JOptionPane.WARNING_MESSAGE);
            return;
          }

          Iterator lit = rows.iterator();
          while (lit.hasNext()) {
            ReportGroup area = (ReportGroup)lit.next();
            Iterator iterator_components = area.getParameterFields().iterator();
            while (iterator_components.hasNext()) {
              FormFieldBuilder fit = (FormFieldBuilder)iterator_components.next();

              // Same copy-back as elsewhere, except that the value field named ASSINATURA DIGITAL
              // DO FABRICANTE is stored as an empty string, so its content is not written to the
              // file. The queued command keeps that empty value until the next copy-back reads the
              // field again.
              if (fit.getValueField() == null)
                ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor(FileUtils.textToHex(fit.getTextField().getText()));
              else if (fit.getValueField().getName().equals("ASSINATURA DIGITAL DO FABRICANTE"))
                ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor("");
              else {
                ((CommandComp)commands.get(counterReport)).getParameter(counterParams).setValor(fit.getValueField().getText());
              }

              counterParams++;
            }
            counterParams = 0;

            Iterator iterator_components2 = area.getReturnFields().iterator();
            while (iterator_components2.hasNext()) {
              LabeledField lft = (LabeledField)iterator_components2.next();
              ((CommandComp)commands.get(counterReport)).getReturn(counterReturns).setValorEsp(lft.getTextField().getText());

              counterReturns++;
            }
            counterReturns = 0;

            counterReport++;
          }
          // On any I/O error check stays false: the failure is logged and the user is told.
          try {
            check = seqFile.write(path, commands);
          } catch (FileNotFoundException fnf) {
            log.debug("Erro - " + fnf);
          } catch (UnsupportedEncodingException ubs) {
            log.debug("Erro - " + ubs);
          } catch (IOException ioe) {
            log.debug("Erro - " + ioe);
          }
          if (check)
            JOptionPane.showMessageDialog(this.mainUI, "Arquivo Salvo com sucesso!", "WinITFI2 RAT", JOptionPane.INFORMATION_MESSAGE);
          else
            JOptionPane.showMessageDialog(this.mainUI, "Erro ao salvar o arquivo!", "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
        }
      }
      else if (evento.getActionCommand().equals("Sair")) {
        // Any text in the output area goes to the debug log before the program exits.
        if (!Main.areaOut.getText().equals("")) {
          log.debug(Main.areaOut.getText());
        }

        // Copies the settings kept in Main's static fields under prop.* keys. Numbers are written
        // as decimal strings and flags as true or false.
        Properties properties = new Properties();
        properties.setProperty("prop.globalPath", Main.globalPath);
        properties.setProperty("prop.tries", Integer.toString(Main.tries));
        properties.setProperty("prop.timeout", Integer.toString(Main.timeout));
        properties.setProperty("prop.time_wak", Integer.toString(Main.time_wak));
        properties.setProperty("prop.time_between", Integer.toString(Main.time_between));
        properties.setProperty("prop.size_out", Integer.toString(Main.size_out));
        properties.setProperty("prop.dataAutoInc", Boolean.toString(Main.dataAutoInc));
        properties.setProperty("prop.getStatus", Boolean.toString(Main.getStatus));
        properties.setProperty("prop.debug", Boolean.toString(Main.debug));
        properties.setProperty("prop.simple", Boolean.toString(Main.simple));
        properties.setProperty("prop.viewSummary", Boolean.toString(Main.viewSummary));
        properties.setProperty("prop.portName", Main.portName);
        properties.setProperty("prop.whichManufacturer", Main.whichManufacturer);
        properties.setProperty("prop.url_base", Main.URL_BASE);

        PropertiesStore prop = new PropertiesStore();
        try {
          // A failed save is ignored, and the program still exits with status 0.
          prop.save(properties);
        }
        catch (IOException ie) {
        }
        System.exit(0);
      }
    }
  }
  /**
   * Only keyReleased does anything; typed and pressed events are ignored.
   */
  public final void keyTyped(KeyEvent e) {
  }

  public final void keyPressed(KeyEvent e)
  {
  }

  /**
   * Filters the command tree live on every key release with the uppercased search text. Empty text
   * clears the filter. Text that is not a valid regex, such as an unclosed bracket, leaves the
   * filter as it was.
   */
  public final void keyReleased(KeyEvent e) {
    String Sregex = "";
    CommandTableBuilder treeFilter = null;

    Sregex = this.mainUI.jTextField3.getText();
    if (Sregex.toUpperCase().isEmpty()) {
      treeFilter = null;
    } else {
      Pattern pat;
      try {
        // Uppercasing changes regex escapes as well, for example \d becomes \D, which matches
        // non-digits.
        pat = Pattern.compile(Sregex.toUpperCase());
      } catch (PatternSyntaxException pse) {
        return;
      }
      treeFilter = new CommandTableBuilder(pat, false);
    }
    if (treeFilter != null) {
      TreePath treePath = this.mainUI.treeCommands.getSelectionPath();
    }
    this.mainUI.treeModelTransformer.setFilter(treeFilter);
  }
}

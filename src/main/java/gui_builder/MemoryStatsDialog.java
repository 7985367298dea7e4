/*
 * A modal dialog that shows JVM memory figures and OS and Java properties, all captured once when
 * it is constructed. Its labels and OK button sit at absolute positions in a panel with no layout
 * manager. The dialog registers itself as the button's listener and disposes itself when OK is
 * pressed.
 */
package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public final class MemoryStatsDialog
extends JDialog
implements ActionListener
{
	private JPanel panel = null;
  private JLabel memoryUsedLabel = null;
  private JLabel freeMemoryLabel = null;
  private JLabel allocatedMemoryLabel = null;
  private JLabel maxMemoryLabel = null;
  private JLabel osLabel = null;
  private JLabel javaVersionLabel = null;
  private JButton okButton = null;

  public MemoryStatsDialog()
  {
    setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
    // Field initializers run before this constructor body, so panel is always null here and the
    // components are always built.
    if (this.panel == null)
    {
      Runtime runtime = Runtime.getRuntime();

      this.memoryUsedLabel = new JLabel();
      this.memoryUsedLabel.setBounds(new Rectangle(15,25,240,15));
      this.memoryUsedLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Used memory is total minus free, divided by 1048576 with integer division, which truncates
      // to whole MB. For example, total 268435456 and free 167772160 give 100663296, which is 96
      // MBytes.
      this.memoryUsedLabel.setText("Memória Utilizada: " + (
        runtime.totalMemory() - runtime.freeMemory()) / 1048576L + " MBytes");

      this.freeMemoryLabel = new JLabel();
      this.freeMemoryLabel.setBounds(new Rectangle(15,55,170,15));
      this.freeMemoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.freeMemoryLabel.setText("Memória Livre: " + 
        runtime.freeMemory() / 1048576L + " MBytes");

      this.allocatedMemoryLabel = new JLabel();
      this.allocatedMemoryLabel.setBounds(new Rectangle(15,85,300,15));
      this.allocatedMemoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.allocatedMemoryLabel.setText("Memória Alocada: " + runtime.totalMemory() / 1048576L + " MBytes");

      this.maxMemoryLabel = new JLabel();
      this.maxMemoryLabel.setBounds(new Rectangle(15,115,300,15));
      this.maxMemoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.maxMemoryLabel.setText("Memória Máxima Disponível: " + 
        runtime.maxMemory() / 1048576L + " MBytes");

      this.osLabel = new JLabel();
      this.osLabel.setBounds(new Rectangle(15,145,300,15));
      this.osLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.osLabel.setText("S.O. : " + System.getProperty("os.name") + " - " + 
        "Versão.:" + System.getProperty("os.version") + " - " + System.getProperty("os.arch"));

      this.javaVersionLabel = new JLabel();
      this.javaVersionLabel.setBounds(new Rectangle(15,175,300,15));
      this.javaVersionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.javaVersionLabel.setText("Versão Java.:" + System.getProperty("java.version") + " - " + 
      	"Runtime.:" + System.getProperty("java.runtime.version"));

      this.okButton = new JButton();
      this.okButton.setBounds(new Rectangle(110,215,80,25));
      this.okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.okButton.setText("OK");
      this.okButton.addActionListener(this);
      this.okButton.setEnabled(true);

      this.panel = new JPanel();
      // A null layout is what makes each component's setBounds take effect.
      this.panel.setLayout(null);
      this.panel.add(this.memoryUsedLabel, null);
      this.panel.add(this.freeMemoryLabel, null);
      this.panel.add(this.allocatedMemoryLabel, null);
      this.panel.add(this.maxMemoryLabel, null);
      this.panel.add(this.osLabel, null);
      this.panel.add(this.javaVersionLabel, null);
      this.panel.add(this.okButton, null);
    }
    setContentPane(this.panel);
    setTitle("Estatísticas de Utilização da Memória");
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // The 350×300 size fits the last row, the OK button, which ends at y 240.
    setBounds(new Rectangle(0,0,350,300));
    // If principalUI is still null, Swing centers the dialog on the screen instead.
    setLocationRelativeTo(Layout.principalUI);
    // Modal, so showing the dialog blocks input to other windows until OK or close disposes it.
    setModal(true);
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The OK button is the only component this listener is added to.
    if (e.getSource() == this.okButton) {
      dispose();
    }
  }
}

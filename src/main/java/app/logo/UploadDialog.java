package app.logo;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import main.Main;

/**
 * "Upload do SB" window: picks a firmware .bin and sends it to the printer through
 * UploadController, whose monitor shows the progress.
 */
public final class UploadDialog extends JDialog implements ActionListener {
    JTextField fileField = new JTextField(30);

    public UploadDialog() throws ParseException {
        setTitle("Upload do SB");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        JButton browse = new JButton("...");
        JButton send = new JButton("Enviar");
        browse.addActionListener(this);
        send.addActionListener(this);
        add(new JLabel("Arquivo:"));
        add(fileField);
        add(browse);
        add(send);
        pack();
        setLocationRelativeTo(Main.areaOut);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The browse button's action command is its label "...", so any other action (the "Enviar"
        // button) starts the upload.
        if (e.getActionCommand().equals("...")) {
            JFileChooser chooser = new JFileChooser(new File(Main.globalPath));
            chooser.setDialogTitle("Selecionar Arquivo");
            chooser.setFileFilter(new BinFileFilter());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // The chosen folder becomes the starting folder for the program's later file
                // choosers.
                Main.globalPath = chooser.getCurrentDirectory().getPath();
                fileField.setText(chooser.getSelectedFile().getPath());
            }
        } else {
            // The dialog is only hidden, not disposed, before the upload starts. The path is
            // trimmed, and an empty field is passed on as an empty path.
            setVisible(false);
            new UploadController(fileField.getText().trim(), true).start();
        }
    }
}

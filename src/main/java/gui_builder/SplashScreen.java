package gui_builder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import main.Main;

/**
 * Small undecorated window with the program's name and version, shown while it starts.
 */
public final class SplashScreen extends JWindow {

    /**
     * @param border largura da borda em pixels
     */
    public SplashScreen(int border) {
        JLabel label = new JLabel("<html><center>" + Main.getRevision() + "<br><small>Carregando...</small></center>",
                SwingConstants.CENTER);
        label.setFont(new Font("Dialog", Font.BOLD, 18));
        label.setOpaque(true);
        label.setBackground(Color.white);
        label.setBorder(BorderFactory.createLineBorder(Color.darkGray, border));
        getContentPane().add(label);
        setSize(300, 120);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Fecha a janela.
     */
    public final void close() {
        setVisible(false);
        dispose();
    }
}

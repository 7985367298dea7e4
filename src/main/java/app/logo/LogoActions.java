/*
 * Handles every button, the alignment checkbox, the split pane and the image label of the logo
 * window through one listener object, so all actions share the chosen path, the loaded image and
 * the zoom scale. Choosing a file loads the image, caps it at 568 pixels, keeps that copy as the
 * zoom source and lays the window out; zoom steps rebuild the shown image from that copy. "Obter"
 * reads three values from the device over the serial port into the editor, and "Enviar" exports
 * the image as a monochrome bitmap and hands it with the editor text to a LogoProgrammer.
 */
package app.logo;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

import main.Main;

import org.imgscalr.Scalr;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;

import utils.MonoBmpExporter;

/**
 * <b>LogoActions.java</b><br> Tratador de eventos dos componentes
 * gráficos do sistema.
 */
public final class LogoActions extends AbstractAction implements ActionListener,
        MouseListener, MouseMotionListener, MouseWheelListener, PropertyChangeListener {

    /**
     * Window whose public components this class reads and replaces; set once by the constructor.
     */
    private LogoFrame frame;
    private JFileChooser fileChooser = null;
    private File selectedFile = null;
    /**
     * Path of the chosen image; the empty string means none, which "Enviar" checks and clear()
     * restores.
     */
    private String imagePath = "";
    /**
     * Image currently shown; each zoom step rebuilds it from originalImage.
     */
    private BufferedImage image = null;
    /**
     * Loaded image already capped at 568 pixels; every zoom step starts from this copy rather than
     * from the image currently shown.
     */
    private BufferedImage originalImage = null;
    /**
     * Target length of the longer side used by zoom; set to the longer side of the loaded image
     * and kept between 16 and 568.
     */
    private int scale = 0;
    /**
     * Last upload started; kept so that a click while it still runs starts no second one.
     */
    private LogoProgrammer sendTask;

    public LogoActions(LogoFrame logoFrame) {
        super();
        this.frame = logoFrame;
        image = null;
        scale = 0;
    }

    /**
     * Implementation of the ActionListener interface.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {

        // Buttons dispatch on their text, which is their action command, so these strings must
        // match the labels set in LogoFrame.
        if (event.getActionCommand().equals("Escolher Arquivo...")) {

            fileChooser = new JFileChooser();
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
            fileChooser.setDialogTitle("Abrir Arquivo");
            // Main.globalPath holds the last directory across dialogs; it is read here and updated
            // after approval.
            fileChooser.setCurrentDirectory(new File(Main.globalPath));

            if (fileChooser.showDialog(frame, null) == JFileChooser.APPROVE_OPTION) {

                Main.globalPath = fileChooser.getCurrentDirectory().getPath();
                selectedFile = fileChooser.getSelectedFile();

                BufferedImage read = null;
                try {
                    read = ImageIO.read(selectedFile);
                } catch (IOException ex) {
                }

                // ImageIO.read returns null for formats it cannot decode, and the empty catch
                // leaves read null, so both cases end here with the image and labels as they were.
                if (read == null) {
                    return;
                }
                image = read;

                // Example: a 1000x800 image becomes 568x454, with the longer side at 568 and the
                // width already a multiple of 8; a 400x300 image is kept as is.
                if ((image.getWidth() > 568) || (image.getHeight() > 568)) {
                    image = scaleImage(image, 568);
                }

                originalImage = image;
                // Example: 568x454 gives scale 568, so "+" at once leaves the range and is undone,
                // while "-" asks for 544.
                scale = Math.max(image.getWidth(), image.getHeight());

                imagePath = selectedFile.getPath();
                frame.statusLabel.setText("Arquivo escolhido:");
                frame.pathLabel.setText(imagePath);
                // display() places the new label, then resize() fits the panel and the window to
                // its height.
                display();
                resize();
            }

        } else if (event.getActionCommand().equals("Obter")) {

            SendCommand cmd;
            Answer ans;

            JEditorPane editor = frame.getEditor().getEditorPane();
            Main.online = true;

            // The same command is sent three times with Grupo 15 and Indice 15, 16 and 17, and the
            // first returned value of each answer is kept as marca, modelo and serie.
            Command c = new Command();
            c.setTitulo("Captura Fabricante");
            c.setCmd("026");
            c.setExt("000");
            c.setSeq(Main.seq);

            Parameter pr1 = new Parameter();
            pr1.setTitulo("Grupo");
            pr1.setValor("15");
            c.addParameter(pr1);

            Parameter pr2 = new Parameter();
            pr2.setTitulo("Indice");
            pr2.setValor("15");
            c.addParameter(pr2);

            pamplona.protocol.Return r = new pamplona.protocol.Return();
            r.setTitulo("Marca");
            c.addReturn(r);

            // Opens the port named in the global settings; its streams serve all three requests.
            SerialComm s = new SerialComm(Main.portName, Main.speed);

            try {
                cmd = new SendCommand(s.getInputStream(), s.getOutputStream(), c, Main.tries,
                        Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);

                // An exception from a request is not caught here: it leaves the method after the
                // finally block, and the editor keeps its old text.
                ans = cmd.getAnswer();
                String marca = ans.getBuffItem(0).getValor();

                // Only pr2's value changes between requests; pr2 was added to c earlier, and c is
                // passed again unchanged otherwise.
                pr2.setValor("16");

                cmd = new SendCommand(s.getInputStream(), s.getOutputStream(), c, Main.tries,
                        Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);

                ans = cmd.getAnswer();
                String modelo = ans.getBuffItem(0).getValor();

                pr2.setValor("17");

                cmd = new SendCommand(s.getInputStream(), s.getOutputStream(), c, Main.tries,
                        Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);

                ans = cmd.getAnswer();
                String serie = ans.getBuffItem(0).getValor();

                editor.setText("<p style=\"margin-top: 0\">" + marca + "</p>" // NON-NLS: string for HTML.
                        + "<p style=\"margin-top: 0\">" + modelo + "</p>" // NON-NLS: string for HTML.
                        + "<p style=\"margin-top: 0\">" + serie + "</p>"); // NON-NLS: string for HTML.
            } finally {
                // The port opened above is released after the three reads, also when one of them
                // fails.
                s.disconnect();
            }

        } else if (event.getActionCommand().equals("Limpar")) {

            clear();

        } else if (event.getActionCommand().equals("+")) {

            zoom(24);

        } else if (event.getActionCommand().equals("-")) {

            zoom(-24);

        } else if (event.getActionCommand().equals("Enviar")) {

            String fileName = null;

            // With no chosen image, fileName stays null and the upload below is started with null
            // as its file name.
            if (!imagePath.equals("")) {

                MonoBmpExporter m = new MonoBmpExporter(imagePath);

                m.setImage(image);

                    // saveMonochromeBmp signals failure with the string "Error" rather than an
                    // exception; the dialog is then shown and the window cleared before anything
                    // is sent.
                    fileName = m.saveMonochromeBmp();
                    if (fileName.equals("Error")) {
                        JOptionPane.showMessageDialog(frame, "Formato de Imagem Inválido", "Erro", JOptionPane.ERROR_MESSAGE);
                        clear();
                        return;
                    }

            }

            if (sendTask == null || !sendTask.isRunning()) {
                sendTask = new LogoProgrammer(fileName, true, frame.getEditor().getEditorPane().getText(), frame.getAlignCheckBox().isSelected());
                sendTask.startExecution();
            }

        } else if (event.getActionCommand().equals("Alinhamento à esquerda")) {

            // The checkbox switches between side-by-side and stacked layout: resize() sets the
            // sizes, then display() moves the label to the matching split-pane side.
            resize();
            display();
        }
    }

    /**
     * Fits the content panel and the window to the image height and does nothing while no image is
     * loaded. Example with image height 300 and a 60-pixel south panel: aligned gives a panel 400
     * high and a window 460 high at the current width; not aligned gives a 568x560 window. The
     * lower bound of 200 stops short images from shrinking the aligned panel below 200.
     */
    private void resize() {

        int frameWidth;
        int frameHeight;
        int contentWidth;
        int contentHeight;
        int southPanelHeight;

        frameWidth = frame.getWidth();
        frameHeight = frame.getHeight();
        contentWidth = frame.contentPanel.getWidth();
        contentHeight = frame.contentPanel.getHeight();
        southPanelHeight = frame.getSouthPanel().getHeight();

        if (image != null) {

            // Resize frame:
            if ((image.getHeight() + contentHeight) >= frameHeight) {
            } else {
            }

            if (frame.alignCheckBox.isSelected()) {
                frame.contentPanel.setSize(contentWidth, Math.max(image.getHeight() + 100, 200));
                frame.setSize(frameWidth, Math.max(image.getHeight() + 100, 200)
                        + southPanelHeight);
            } else {
                frame.contentPanel.setSize(568, 200);
                frame.setSize(568, southPanelHeight + 200 + image.getHeight());
            }
            // A window that keeps its size is not laid out again: without this the panel stays at
            // the size set above and hides the buttons.
            frame.validate();
        }
    }

    /**
     * @param src imagem que terá sua escala alterada.
     */
    private static BufferedImage scaleImage(BufferedImage src, int scale) {

        // Scales src so its longer side equals scale when either side exceeds it, then trims the
        // width down to a multiple of 8. Images within scale are never enlarged, so zooming past
        // the loaded size shows the same pixels. Example: width 437 is cropped to 432, while a
        // width below 16 that is not a multiple of 8, such as 12, is left as is.
        BufferedImage resizedImage = src;

        if ((src.getWidth() > scale) || (src.getHeight() > scale)) {
            resizedImage = Scalr.resize(src, scale);
        }

        if ((resizedImage.getWidth() % 8) != 0) {

            if (resizedImage.getWidth() >= 16) {

                resizedImage = Scalr.crop(resizedImage, (resizedImage.getWidth()
                        / 8) * 8, resizedImage.getHeight());
            }
        }

        return resizedImage;
    }

    /**
     * Swaps the image label: the old label is removed from the split pane, a new one is built from
     * image with this object as its mouse listener, and it goes to the left side when aligned or
     * to the top otherwise. With image null only the removal happens.
     */
    private void display() {

        if (frame.imageLabel != null) {
            frame.getSplitPane().removeMouseListener(this);
            frame.getSplitPane().removeMouseMotionListener(this);
            frame.getSplitPane().removeMouseWheelListener(this);
            frame.getSplitPane().remove(frame.imageLabel);
        }

        if (image != null) {
            image.flush();
            frame.imageLabel = new JLabel(new ImageIcon(image));

            // Inclusion of mouse listeners for zoom:
            frame.imageLabel.addMouseListener(this);
            frame.imageLabel.addMouseMotionListener(this);
            frame.imageLabel.addMouseWheelListener(this);

            if (frame.alignCheckBox.isSelected()) {
                frame.getSplitPane().setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                frame.getSplitPane().setLeftComponent(frame.imageLabel);
            } else {
                frame.getSplitPane().setOrientation(JSplitPane.VERTICAL_SPLIT);
                frame.getSplitPane().setTopComponent(frame.imageLabel);
            }

            frame.getSplitPane().revalidate();
        }
    }

    /**
     * Resets the path and the status labels and, when a label exists, removes the image and
     * empties the editor; image, originalImage and scale keep their values.
     */
    private void clear() {

        this.imagePath = "";
        frame.statusLabel.setText("");
        frame.pathLabel.setText("");

        if (frame.imageLabel != null) {
            frame.getSplitPane().remove(frame.imageLabel);
            frame.getSplitPane().revalidate();
            frame.getEditor().getEditorPane().setText("");
        }
    }

    /**
     * Logs the current, new and prior divider locations to standard output when the last divider
     * location changes, ignoring other properties; the cast holds because LogoFrame registers this
     * listener on its split pane only.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        JSplitPane source = (JSplitPane) e.getSource();
        String propertyName = e.getPropertyName();

        if (propertyName.equals(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY)) {
            int current = source.getDividerLocation();
            System.out.println("Current: " + current);
            Integer last = (Integer) e.getNewValue();
            System.out.println("Last: " + last);
            Integer oldLast = (Integer) e.getOldValue();
            System.out.println("Prior last: " + oldLast);
        }
    }

    /**
     * Only the wheel is used, for zoom; the remaining mouse events are required by the interfaces
     * and do nothing.
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    /**
     * Wheel over the image label zooms 24 pixels per event, or 8 with Ctrl held; scrolling down or
     * by zero units zooms out, scrolling up zooms in, whatever the number of units.
     */
    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {

        // Zoom step size:
        int size = 24;

        if (e.isControlDown()) {
            size = 8;
        }

        if (e.getUnitsToScroll() >= 0) {
            size = -size;
        }

        zoom(size);
    }

    /**
     * @param value the zoom value.
     */
    private void zoom(int value) {

        // A step is applied only when the new scale stays within 16 to 568; otherwise the addition
        // is undone so scale keeps its last valid value. Example: 552 plus 24 gives 576, which is
        // undone, while 552 minus 24 gives 528 and a rebuild from originalImage.
        scale += value;

        if (originalImage != null) {

            if ((scale >= 16) && (scale < 569)) {

                image = scaleImage(originalImage, scale);
                display();
                resize();

            } else {
                scale -= value;
            }

        }
    }
}

/*
 * Turns the choices on the barcode form into a string of space-separated hex bytes and writes it
 * to the form's output area. BarcodeFrame registers one instance on its type combo and on its two
 * buttons, and this handler reads and replaces the frame's public fields directly. Picking a
 * barcode type puts sample data into the text area, and picking PDF-417 also builds that type's
 * options panel. Pressing Gerar chains the height, thickness, text position, font, margin and
 * barcode bytes, puts the result in the output area and closes the form.
 */
package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import utils.FileUtils;
import utils.NumericDocument;

/**
 * Handler que roda o modelo do código de barras selecionado e atualiza o formulário gui_builder.BarcodeFrame.
 */

public final class ActionHandler implements ActionListener {
    /**
     * The form whose public components this handler reads and, for the PDF-417 panel, creates.
     */
    private BarcodeFrame frame;

    public ActionHandler(BarcodeFrame frame) {
        this.frame = frame;
    }
    /**
     * Método que trata a ação dos botões da interface de código de barras.
     *
     * @param event evento do componente
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Only the type combo's events take this branch. Its default action command is
        // "comboBoxChanged", so after this block the check for "Gerar" below fails and the method
        // does nothing more.
        if (event.getSource().equals(frame.typeCombo)) {
            // Picking PDF-417 builds a fresh options panel every time, in place of the one built
            // before, and adds it to the content panel at the right of the form, over the area the
            // text panel does not use (y 5 to 215).
            if (frame.typeCombo.getSelectedItem().equals("PDF-417")) {
                // Removing the earlier panel keeps at most one PDF-417 options panel in the
                // content panel. It is null until PDF-417 is first picked.
                if (frame.pdfOptionsPanel != null) {
                    frame.contentPanel.remove(frame.pdfOptionsPanel);
                }
                // Each type gets a sample value that fits it, so Gerar gives a usable command
                // straight away.
                frame.dataArea.setText("Exemplar: Sempre presente nas melhores soluções.");
                frame.pdfOptionsPanel = new JPanel();
                frame.pdfOptionsPanel.setBounds(new Rectangle(245, 5, 250, 210));
                frame.pdfOptionsPanel.setBorder(BorderFactory.createTitledBorder("Opções para PDF-417"));
                frame.pdfOptionsPanel.setLayout(null);
                frame.eccLabel = new JLabel();
                frame.eccLabel.setBounds(new Rectangle(10, 25, 120, 15));
                frame.eccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                frame.eccLabel.setText("ECC Level");
                frame.stepHeightLabel = new JLabel();
                frame.stepHeightLabel.setBounds(new Rectangle(10, 75, 120, 15));
                frame.stepHeightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                frame.stepHeightLabel.setText("Altura do passo");
                frame.stepWidthLabel = new JLabel();
                frame.stepWidthLabel.setBounds(new Rectangle(10, 125, 120, 15));
                frame.stepWidthLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                frame.stepWidthLabel.setText("Largura do passo");
                frame.codewordsLabel = new JLabel();
                frame.codewordsLabel.setBounds(new Rectangle(10, 175, 120, 15));
                frame.codewordsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                frame.codewordsLabel.setText("Codewords por linha");
                frame.eccCombo = new JComboBox();
                String[] eccItems = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};
                frame.eccCombo.setModel(new DefaultComboBoxModel(eccItems));
                frame.eccCombo.setBounds(new Rectangle(140, 22, 50, 20));
                // Preselected values: ECC "4", step height "3", step width "2", and the codewords
                // field below starts at "1".
                frame.eccCombo.setSelectedItem("4");
                frame.stepHeightCombo = new JComboBox();
                String[] stepHeightItems = {"1", "2", "3", "4", "5", "6", "7", "8"};
                frame.stepHeightCombo.setModel(new DefaultComboBoxModel(stepHeightItems));
                frame.stepHeightCombo.setBounds(new Rectangle(140, 72, 50, 20));
                frame.stepHeightCombo.setSelectedItem("3");
                frame.stepWidthCombo = new JComboBox();
                String[] stepWidthItems = {"1", "2", "3", "4"};
                frame.stepWidthCombo.setModel(new DefaultComboBoxModel(stepWidthItems));
                frame.stepWidthCombo.setBounds(new Rectangle(140, 122, 50, 20));
                frame.stepWidthCombo.setSelectedItem("2");
                frame.codewordsField = new JFormattedTextField();
                frame.codewordsField.setBounds(new Rectangle(140, 172, 35, 20));
                frame.codewordsField.setDocument(new NumericDocument(3));
                frame.codewordsField.setText("1");
                frame.codewordsField.setEditable(true);
                frame.codewordsField.setEnabled(true);
                // The PDF-417 combos and field are only created here, so Gerar can read them only
                // after PDF-417 has been picked, and that is the only case in which it does.
                frame.pdfOptionsPanel.add(frame.eccLabel, null);
                frame.pdfOptionsPanel.add(frame.stepHeightLabel, null);
                frame.pdfOptionsPanel.add(frame.stepWidthLabel, null);
                frame.pdfOptionsPanel.add(frame.codewordsLabel, null);
                frame.pdfOptionsPanel.add(frame.eccCombo, null);
                frame.pdfOptionsPanel.add(frame.stepHeightCombo, null);
                frame.pdfOptionsPanel.add(frame.stepWidthCombo, null);
                frame.pdfOptionsPanel.add(frame.codewordsField, null);
                // The form uses a null layout, so the panel's setBounds alone places it. Repaint
                // and validate make the new panel show at once.
                frame.contentPanel.add(frame.pdfOptionsPanel, null);
                frame.repaint();
                frame.validate();
            } else {
                // Leaving PDF-417 removes its panel but keeps the field references. A later
                // PDF-417 pick replaces them all.
                if (frame.pdfOptionsPanel != null) {
                    frame.contentPanel.remove(frame.pdfOptionsPanel);
                    frame.repaint();
                    frame.validate();
                }
                // Each item of the type list, apart from PDF-417 handled above, has a sample here.
                // A type not named leaves the text unchanged.
                if (frame.typeCombo.getSelectedItem().equals("EAN-8")) {
                    frame.dataArea.setText("1234567");
                } else if (frame.typeCombo.getSelectedItem().equals("EAN-13")) {
                    frame.dataArea.setText("123456789012");
                } else if (frame.typeCombo.getSelectedItem().equals("CODE 39")) {
                    frame.dataArea.setText("ABC-123");
                } else if (frame.typeCombo.getSelectedItem().equals("CODE 93")) {
                    frame.dataArea.setText("ABC-123");
                } else if (frame.typeCombo.getSelectedItem().equals("CODE 128")) {
                    frame.dataArea.setText("Exemplar");
                } else if (frame.typeCombo.getSelectedItem().equals("UPC-A")) {
                    frame.dataArea.setText("12345678901");
                } else if (frame.typeCombo.getSelectedItem().equals("UPC-E")) {
                    frame.dataArea.setText("123456");
                } else if (frame.typeCombo.getSelectedItem().equals("ITF")) {
                    frame.dataArea.setText("0123456789012345");
                } else if (frame.typeCombo.getSelectedItem().equals("MSI")) {
                    frame.dataArea.setText("123");
                } else if (frame.typeCombo.getSelectedItem().equals("ISBN")) {
                    frame.dataArea.setText("1-56592-292-X 90000");
                } else if (frame.typeCombo.getSelectedItem().equals("PLESSEY")) {
                    frame.dataArea.setText("123ABC");
                } else if (frame.typeCombo.getSelectedItem().equals("CODABAR")) {
                    frame.dataArea.setText("123-4567");
                }
            }
        }
        if (event.getActionCommand().equals("Gerar")) {
            // Each part starts empty, so an unmatched combo value would leave an empty slot
            // between two spaces.
            String thickness = "";
            String textPosition = "";
            String fontWidth = "";
            String barcodeCommand = "";
            // Padded to two hex digits, so a height of 5 gives "05". The default of 162 gives "a2".
            // An empty field throws NumberFormatException.
            String heightHex = FileUtils.padString(Integer.toHexString(Integer.parseInt(frame.heightField.getText())), "0", 2, 1);
            String prefix = "1d 68 " + heightHex + " ";
            // Thickness maps FINO, MÉDIO and GROSSO to 02, 03 and 04. With the default MÉDIO the
            // string so far reads "1d 68 a2 1d 77 03 ".
            if (frame.thicknessCombo.getSelectedItem().equals("FINO")) {
                thickness = "02";
            } else if (frame.thicknessCombo.getSelectedItem().equals("MÉDIO")) {
                thickness = "03";
            } else if (frame.thicknessCombo.getSelectedItem().equals("GROSSO")) {
                thickness = "04";
            }
            String withWidth = prefix + "1d 77 " + thickness + " ";
            // The default "Abaixo do código" gives "1d 48 02".
            if (frame.textPositionCombo.getSelectedItem().equals("Acima do código")) {
                textPosition = "01";
            } else if (frame.textPositionCombo.getSelectedItem().equals("Abaixo do código")) {
                textPosition = "02";
            } else if (frame.textPositionCombo.getSelectedItem().equals("Abaixo e acima do código")) {
                textPosition = "03";
            } else if (frame.textPositionCombo.getSelectedItem().equals("Sem caracteres")) {
                textPosition = "00";
            }
            String withPosition = withWidth + "1d 48 " + textPosition + " ";
            // Both radios share one ButtonGroup and Condensada starts selected, so one of these
            // branches runs. The default gives "1d 66 01".
            if (frame.normalRadio.isSelected()) {
                fontWidth = "00";
            } else if (frame.condensedRadio.isSelected()) {
                fontWidth = "01";
            }
            String withFont = withPosition + "1d 66 " + fontWidth + " ";
            // The margin goes out as two bytes, low byte first. For example, 300 gives 300 % 256 =
            // 44 ("2c") and 300 / 256 = 1 ("01"), so "2c 01 ", and the default 0 gives "00 00 ".
            // An empty field throws NumberFormatException.
            int leftMargin = Integer.parseInt(frame.leftMarginField.getText());
            int leftLow = leftMargin % 256;
            int leftHigh = leftMargin / 256;
            String leftMarginHex = FileUtils.padString(Integer.toHexString(leftLow), "0", 2, 1) + " " + FileUtils.padString(Integer.toHexString(leftHigh), "0", 2, 1) + " ";
            String withMargin = withFont + "1d 6b 84 " + leftMarginHex;
            // Most types send a type byte, the trimmed data through FileUtils.textToHex and a
            // closing "00". CODE 93 and CODE 128 instead put a one-byte data length before the
            // data and have no closing byte.
            if (frame.typeCombo.getSelectedItem().equals("EAN-8")) {
                barcodeCommand = "1d 6b 03 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("EAN-13")) {
                barcodeCommand = "1d 6b 02 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("CODE 39")) {
                barcodeCommand = "1d 6b 04 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("CODE 93")) {
                // The length is taken after trimming so that it counts the same characters that
                // are converted. For example, "ABC-123" gives "07".
                String data = frame.dataArea.getText().trim();
                barcodeCommand = "1d 6b 48 " + FileUtils.padString(Integer.toHexString(data.length()), "0", 2, 1) + " " + FileUtils.textToHex(data);
            } else if (frame.typeCombo.getSelectedItem().equals("CODE 128")) {
                String data = frame.dataArea.getText().trim();
                barcodeCommand = "1d 6b 49 " + FileUtils.padString(Integer.toHexString(data.length()), "0", 2, 1) + " " + FileUtils.textToHex(data);
            } else if (frame.typeCombo.getSelectedItem().equals("PDF-417")) {
                // ECC, step height and step width are decimal combo values padded with "0", not
                // hex conversions. Their ranges (0–8, 1–8, 1–4) read the same in both, so "4"
                // becomes "04". The codewords value is parsed and turned into hex, so 10 gives
                // "0a".
                String eccCode = FileUtils.padString(frame.eccCombo.getSelectedItem().toString(), "0", 2, 1);
                String stepHeightCode = FileUtils.padString(frame.stepHeightCombo.getSelectedItem().toString(), "0", 2, 1);
                String stepWidthCode = FileUtils.padString(frame.stepWidthCombo.getSelectedItem().toString(), "0", 2, 1);
                String codewordsCode = FileUtils.padString(Integer.toHexString(Integer.parseInt(frame.codewordsField.getText())), "0", 2, 1);
                String data = frame.dataArea.getText().trim();
                // The PDF-417 data length is two bytes, low byte first. The 48-character sample
                // text gives "30 00".
                int length = data.length();
                int lowByte = length % 256;
                int highByte = length / 256;
                String lengthBytes = FileUtils.padString(Integer.toHexString(lowByte), "0", 2, 1) + " " + FileUtils.padString(Integer.toHexString(highByte), "0", 2, 1);
                barcodeCommand = "1d 6b 80 " + eccCode + " " + stepHeightCode + " " + stepWidthCode + " " + codewordsCode + " " + lengthBytes + " " + FileUtils.textToHex(data);
            } else if (frame.typeCombo.getSelectedItem().equals("UPC-A")) {
                barcodeCommand = "1d 6b 00 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("UPC-E")) {
                barcodeCommand = "1d 6b 01 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("ITF")) {
                barcodeCommand = "1d 6b 05 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("MSI")) {
                barcodeCommand = "1d 6b 16 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("ISBN")) {
                barcodeCommand = "1d 6b 15 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("PLESSEY")) {
                barcodeCommand = "1d 6b 17 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            } else if (frame.typeCombo.getSelectedItem().equals("CODABAR")) {
                barcodeCommand = "1d 6b 06 " + FileUtils.textToHex(frame.dataArea.getText().trim()) + " 00";
            }
            // The order is fixed: height, width, text position, font, margin, then the barcode
            // itself.
            String command = withMargin + barcodeCommand;
            // This is the text area the caller passed to BarcodeFrame's constructor.
            frame.outputArea.setText(command);
            // The form closes after one generation. A new BarcodeFrame is needed to build another
            // command.
            frame.dispose();
            return;
        }
        event.getActionCommand().equals("Limpar");
    }
}

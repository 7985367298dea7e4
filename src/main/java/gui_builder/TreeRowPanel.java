/*
 * Draws one tree row as a bevelled panel with a plus or minus icon for the expanded state at the
 * left, the row text, and a white or black icon for the checked state at the right. The two toggle
 * methods flip a flag and request a repaint, and paintComponent reads both flags to choose which
 * images to draw. Mouse handling is delegated to the listener given to the constructor. The bounds
 * rectangles mark the icon and text areas in panel coordinates.
 */
package gui_builder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import utils.FileUtils;

final class TreeRowPanel extends JPanel
{
	String text;

	private Font font;

    private boolean expanded;

    private boolean checked;

    private Image minusImage;

    private Image plusImage;

    private Image blackImage;

    private Image whiteImage;

	Rectangle expandBounds;

	Rectangle checkBounds;

	Rectangle textBounds;

    public TreeRowPanel(String text, MouseListener mouseListener)
    {
        this.text = text;

		this.addMouseListener(mouseListener);

		font = new Font("sans-serif", Font.PLAIN, 10);
		expanded = false;

        setBackground(new Color(200, 200, 220));
        setPreferredSize(new Dimension(200, 20));
		setBorder(BorderFactory.createRaisedBevelBorder());
        setPreferredSize(new Dimension(200, 20));

		// The icons are painted at x 5 and 251 and the label at x 30, inside these areas.
		expandBounds = new Rectangle(2, 0, 20, 18);
		checkBounds = new Rectangle(248, 0, 20, 18);
		textBounds = new Rectangle(30, 0, 210, 18);

        try
		{
		    minusImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/minus.png"));
  			plusImage  = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/plus.png"));
		    whiteImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/white.png"));
  			blackImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/black.png"));
		}
		catch (Exception erroExcessao)
		{
			FileUtils.logError("Erro ao ler arquivos de imagem " + erroExcessao);
		}


		setRequestFocusEnabled(true);

    }

    public final void toggleExpanded()
	{
		expanded = !expanded;
		repaint();
	}

	public final void toggleChecked()
	{
		checked = !checked;
		repaint();
	}

    protected final void paintComponent(Graphics graphicsContext)
    {
        super.paintComponent(graphicsContext);

        Graphics2D graphicDC = (Graphics2D) graphicsContext;
        graphicDC.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int panelHeight = getHeight();


		if (expanded)
        {
			// Each icon is scaled to a square the height of the panel. Toolkit images load in the
			// background, so this panel is passed as the ImageObserver and is repainted as they
			// arrive.
			graphicDC.drawImage(minusImage, 5, 0, panelHeight, panelHeight, this);
		}
		else
			graphicDC.drawImage(plusImage, 5, 0, panelHeight, panelHeight, this);

		if (checked)
			graphicDC.drawImage(blackImage, 251, 0, panelHeight, panelHeight, this);
		else
			graphicDC.drawImage(whiteImage, 251, 0, panelHeight, panelHeight, this);

	    graphicDC.setColor(Color.black);
	    graphicDC.setFont(font);

		FontRenderContext fontRenderContext = graphicDC.getFontRenderContext();
		LineMetrics lineMetrics = font.getLineMetrics(text, fontRenderContext);

		// For example, a 20-pixel row with ascent 10 and descent 3 gives a baseline at (20 + 13) /
		// 2 - 3 = 13.5.
		float stringHeight = lineMetrics.getAscent() + lineMetrics.getDescent();

		// center the text vertically in the row
		float yPos = ((panelHeight + stringHeight) / 2.0f) - lineMetrics.getDescent();
        graphicDC.drawString(text, 30.0f, yPos);


    }
}

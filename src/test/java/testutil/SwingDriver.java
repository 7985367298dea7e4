package testutil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: finds components, clicks buttons, answers dialogs and file choosers from the test thread. */
public final class SwingDriver {
	// Windows whose COMPONENT_SHOWN is being or has been dispatched: a JOptionPane resets its value
	// then, so it is answered only after that.
	private static final Set<Window> SHOWN = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Window, Boolean>()));

	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Window)
				SHOWN.add((Window) e.getSource());
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	private SwingDriver() {
	}

	/** The first component of that type under c whose text (button text, option pane message) starts with text; null matches any. */
	public static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text(c).startsWith(text)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type, text);
				if (t != null)
					return t;
			}
		return null;
	}

	private static String text(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JOptionPane ? String.valueOf(((JOptionPane) c).getMessage()) : "";
	}

	/** Clicks the button on the event thread without waiting: it may open a modal dialog. */
	public static void click(Component c, String text) {
		final AbstractButton b = find(c, AbstractButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for a shown window that holds such a component. */
	public static <T extends Component> T await(Class<T> type, String text) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && SHOWN.contains(w)) {
					T t = find(w, type, text);
					if (t != null)
						return t;
				}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no " + type.getSimpleName() + " " + text);
			Thread.sleep(50);
		}
	}

	/** Answers the option pane whose message starts with message. */
	public static void answer(String message, final int option) throws Exception {
		final JOptionPane p = await(JOptionPane.class, message);
		SwingUtilities.invokeAndWait(() -> p.setValue(option));
	}

	/** Picks f in the file chooser that opens. */
	public static JFileChooser choose(final File f) throws Exception {
		final JFileChooser c = await(JFileChooser.class, null);
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(f);
			c.approveSelection();
		});
		return c;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}

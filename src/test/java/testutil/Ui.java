package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: polling waits, component lookup, closing message boxes. */
public final class Ui {
	public interface Cond {
		boolean ok() throws Exception;
	}

	/** Polls c every 50 ms; fails after ms. */
	public static void until(long ms, Cond c) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** True while a live thread has this name. */
	public static boolean running(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && name.equals(t.getName()))
				return true;
		return false;
	}

	/** Waits until the transfer threads (task and monitor) have ended. */
	public static void transfersEnd() throws Exception {
		until(60000, () -> !running("Execution Run") && !running("Execution Controler"));
	}

	/** Presses the button on the event thread, as a user's click does. */
	public static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** The first component of this type (a button: with this text; null: any) under c. */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** A visible dialog's option pane: with a text message (a message box) or not (a progress monitor). */
	public static JOptionPane pane(boolean text) {
		for (Window w : Window.getWindows()) {
			JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class, null) : null;
			if (p != null && (p.getMessage() instanceof String) == text)
				return p;
		}
		return null;
	}

	/** On another thread: waits for a message box, closes it and gives its text. */
	public static FutureTask<String> closeMessage() {
		FutureTask<String> f = new FutureTask<String>(() -> {
			until(60000, () -> pane(true) != null);
			JOptionPane p = pane(true);
			SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(p).dispose());
			return (String) p.getMessage();
		});
		new Thread(f).start();
		return f;
	}
}

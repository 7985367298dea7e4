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
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: finds components, clicks buttons, answers dialogs and file choosers from the test thread, waits. */
public final class SwingDriver {
	// Windows whose COMPONENT_SHOWN is being or has been dispatched: a JOptionPane resets its value
	// then, so it is answered only after that.
	private static final Set<Window> SHOWN = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Window, Boolean>()));

	static {
		// Registered when the class loads; windows shown before that never enter SHOWN.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Window)
				SHOWN.add((Window) e.getSource());
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	private SwingDriver() {
	}

	/** The first component of that type under c (and in c's menus) whose text (button text, option pane message) starts with text; null matches any. */
	public static <T extends Component> T find(Component c, Class<T> type, String text) {
		// Components other than buttons and option panes have the text "", so only a null or empty
		// text matches them.
		return first(c, type, k -> text == null || text(k).startsWith(text));
	}

	private static <T extends Component> T first(Component c, Class<T> type, Predicate<? super T> test) {
		// Checks c itself first, then its children depth-first.
		if (type.isInstance(c) && (test == null || test.test(type.cast(c))))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents()) {
				T t = first(k, type, test);
				if (t != null)
					return t;
			}
		return null;
	}

	private static String text(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JOptionPane ? String.valueOf(((JOptionPane) c).getMessage()) : "";
	}

	/** The first component of that type that passes test (null: any) in a showing window, or null. */
	public static <T extends Component> T showing(Class<T> type, Predicate<? super T> test) {
		return showing(type, test, false);
	}

	private static <T extends Component> T showing(Class<T> type, Predicate<? super T> test, boolean shown) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && (!shown || SHOWN.contains(w))) {
				T t = first(w, type, test);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Waits for a shown window that holds such a component. */
	public static <T extends Component> T await(Class<T> type, Predicate<? super T> test) throws Exception {
		Object[] t = new Object[1];
		// The array carries the match out of the lambda.
		waitFor(() -> (t[0] = showing(type, test, true)) != null);
		return type.cast(t[0]);
	}

	/** Clicks the button on the event thread without waiting: it may open a modal dialog. */
	public static void click(Component c, String text) {
		// If no button matches, b is null and the method reference below throws
		// NullPointerException.
		final AbstractButton b = find(c, AbstractButton.class, text);
		// invokeLater: a modal dialog opened by the handler would keep invokeAndWait from
		// returning until it was answered.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Presses the button on the event thread, as a user's click does, and waits for its handler. */
	public static void press(AbstractButton b) throws Exception {
		// Must be called off the event thread; invokeAndWait throws an Error when called on it.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Answers the message box whose text starts with message (null: any) and gives its text. */
	public static String answer(String message, final int option) throws Exception {
		// Only message boxes whose message is a String are considered.
		final JOptionPane p = await(JOptionPane.class, k -> k.getMessage() instanceof String
				&& (message == null || ((String) k.getMessage()).startsWith(message)));
		// Setting the value closes the box, and the show call that opened it returns option.
		SwingUtilities.invokeAndWait(() -> p.setValue(option));
		return (String) p.getMessage();
	}

	/** Closes the message box that shows up with OK and gives its text. */
	public static String message() throws Exception {
		return answer(null, JOptionPane.OK_OPTION);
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
		waitFor(30000, condition);
	}

	/** Polls the condition every 50 ms; fails after ms. */
	public static void waitFor(long ms, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so it runs at least once even when ms is
		// 0.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** True while a live thread has one of these names. */
	public static boolean running(String... names) {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && java.util.Arrays.asList(names).contains(t.getName()))
				return true;
		return false;
	}

	/** Waits until the transfer threads (task and monitor) have ended. */
	public static void transfersEnd() throws Exception {
		// These names must match the names the transfer code gives its threads.
		waitFor(60000, () -> !running("Execution Run", "Execution Controler"));
	}
}

/*
 * Drives the running program from a test: start launches the application, keeps its main frame in
 * the one instance field and dismisses the splash window, and the instance lookups then search
 * that frame's content pane for showing components. Each input reaches components as synthetic
 * mouse events dispatched on the event thread, so listeners react as they would to a real pointer.
 * Modal dialogs are handled by pressing without waiting and then polling the showing dialogs from
 * the test thread. Printed output is checked by watching a directory for a new PDF and reading it
 * with the pdfinfo and pdftotext tools.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: it starts Haccp.main on the shipped Data/, clicks the splash
 * away, and sends each click as the mouse events a real click brings.
 */
class Screen {

    /**
     * Set only by start, so start must run before any lookup that searches the main frame's
     * content pane.
     */
    Haccp haccp;

    static Screen start(String... args) throws Exception {
        // MouseEvent is set up before any window shows: set up later on the event thread, it can
        // deadlock with the X11 thread that reports the pointer entering the new window.
        MouseEvent.getMouseModifiersText(0);
        Haccp.main(args);
        Screen s = new Screen();
        // Frames disposed by earlier runs stay in getFrames but are not displayable, so only the
        // live frame is kept; if several qualify the last one wins.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Haccp && f.isDisplayable()) {
                s.haccp = (Haccp) f;
            }
        }
        for (Window w : Window.getWindows()) {
            // Only a release is sent to the splash, at (10,10) in its own coordinates, and only
            // while it is showing.
            if (w instanceof RollImage && w.isShowing()) {
                s.send(w, MouseEvent.MOUSE_RELEASED, new Point(10, 10), 1);
            }
        }
        return s;
    }

    static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * The button-down mask is set only for press and drag, because during release and click the
     * button is already up; for example a MOUSE_RELEASED event carries modifiers 0 but still names
     * BUTTON1.
     */
    private static MouseEvent event(Component c, int id, Point p, int count) {
        return new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                p.x, p.y, count, false, MouseEvent.BUTTON1);
    }

    void send(Component c, int id, Point p, int count) throws Exception {
        // invokeAndWait blocks until every listener has returned, so the next step sees the
        // effects; a handler that opens a modal dialog would hold it here, which is why pressLater
        // exists.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(event(c, id, p, count)));
    }

    /** A whole click: enter, press, release, click. */
    void click(Component c, Point p, int count) throws Exception {
        send(c, MouseEvent.MOUSE_ENTERED, p, 0);
        send(c, MouseEvent.MOUSE_PRESSED, p, count);
        send(c, MouseEvent.MOUSE_RELEASED, p, count);
        send(c, MouseEvent.MOUSE_CLICKED, p, count);
    }

    void press(String szCmd) throws Exception {
        click(button(szCmd), new Point(5, 5), 1);
    }

    /** Presses a button whose handler opens a modal dialog, so the press must not be waited for. */
    void pressLater(String szCmd) throws Exception {
        DrawButton b = button(szCmd);
        Point p = new Point(5, 5);
        send(b, MouseEvent.MOUSE_ENTERED, p, 0);
        send(b, MouseEvent.MOUSE_PRESSED, p, 1);
        send(b, MouseEvent.MOUSE_RELEASED, p, 1);
        // The click is only queued, so the test thread goes on at once and can find the dialog
        // with waitFor.
        SwingUtilities.invokeLater(() -> b.dispatchEvent(event(b, MouseEvent.MOUSE_CLICKED, p, 1)));
    }

    DrawButton button(String szCmd) {
        // Returns the leftmost showing button with that command, or null when there is none.
        for (DrawButton b : all(DrawButton.class)) {
            if (szCmd.equals(b.szCmd)) {
                return b;
            }
        }
        return null;
    }

    /** The commands of the buttons on the screen, in the order the screen adds them. */
    List<String> buttons() {
        List<DrawButton> b = new ArrayList<>();
        // Unlike all, no sort is applied, so the order is the depth-first order of the containers.
        collect(haccp.getContentPane(), DrawButton.class, b);
        List<String> l = new ArrayList<>();
        for (DrawButton d : b) {
            l.add(d.szCmd);
        }
        return l;
    }

    <T extends Component> List<T> all(Class<T> type) {
        List<T> l = new ArrayList<>();
        collect(haccp.getContentPane(), type, l);
        // Sorted left to right by screen x; List.sort is stable, so buttons in one column keep
        // their depth-first order, and getLocationOnScreen is safe because collect keeps only
        // showing components.
        l.sort(Comparator.comparingInt((T c) -> c.getLocationOnScreen().x));
        return l;
    }

    <T extends Component> T one(Class<T> type) {
        List<T> l = all(type);
        return l.isEmpty() ? null : l.get(0);
    }

    private static <T extends Component> void collect(Container c, Class<T> type, List<T> l) {
        // Recurses into every container, including the matched ones, so nested matches are found
        // too.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing()) {
                l.add(type.cast(k));
            }
            if (k instanceof Container) {
                collect((Container) k, type, l);
            }
        }
    }

    void selectRow(JTree tree, String szTitle) throws Exception {
        for (int i = 0; i < tree.getRowCount(); i++) {
            // The first row whose last path component prints as the title is taken.
            if (tree.getPathForRow(i).getLastPathComponent().toString().equals(szTitle)) {
                Rectangle r = tree.getRowBounds(i);
                // Clicking the centre of the row's bounds lets the tree's own mouse handling
                // select it.
                click(tree, new Point(r.x + r.width / 2, r.y + r.height / 2), 1);
                return;
            }
        }
        throw new AssertionError(szTitle + " not in the tree");
    }

    List<String> rows(JTree tree) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            l.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        return l;
    }

    static <T extends Component> T waitFor(Class<T> type) throws Exception {
        // Polls every showing dialog up to 300 times at 100 ms, about 30 seconds, and returns the
        // first match.
        for (int n = 0; n < 300; n++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<T> l = new ArrayList<>();
                    collect((Container) w, type, l);
                    if (!l.isEmpty()) {
                        return l.get(0);
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    /** Answers a save dialog with the given file. */
    static void saveAs(File f) throws Exception {
        JFileChooser fc = waitFor(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        // The empty task returns only after the events queued before it, including those
        // approveSelection posts, have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Presses Print in the print dialog, then waits for the PDF that the CUPS-PDF printer writes
     * to ~/PDF and returns it.
     */
    static File printed() throws Exception {
        File dir = new File(System.getProperty("user.home"), "PDF");
        // A file counts as new when its name or its time is new, since job numbers may repeat.
        List<String> before = new ArrayList<>();
        for (String n : dir.exists() ? dir.list() : new String[0]) {
            // Name and modification time are joined into one string, so a reused name with a newer
            // time still counts as new.
            before.add(n + new File(dir, n).lastModified());
        }
        JButton print = null;
        // In each showing dialog the default button is taken first, and a button labelled Print
        // replaces it when present.
        for (int n = 0; n < 300 && print == null; n++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    print = ((JDialog) w).getRootPane().getDefaultButton();
                    List<AbstractButton> l = new ArrayList<>();
                    collect((Container) w, AbstractButton.class, l);
                    for (AbstractButton b : l) {
                        if ("Print".equals(b.getText())) {
                            print = (JButton) b;
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        if (print == null) {
            throw new AssertionError("no print dialog");
        }
        JButton p = print;
        // The click is queued rather than awaited; after the pause, the empty invokeAndWait
        // returns only once the click's handler has finished on the event thread.
        SwingUtilities.invokeLater(p::doClick);
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
        // Up to 600 polls at 100 ms, about 60 seconds; requiring a non-empty file that pdfinfo
        // reports pages for skips a PDF that is still being written.
        for (int n = 0; n < 600; n++) {
            String[] now = dir.list();
            if (now != null) {
                for (String s : now) {
                    File f = new File(dir, s);
                    if (!before.contains(s + f.lastModified()) && s.endsWith(".pdf") && f.length() > 0
                            && run("pdfinfo", f.getPath()).contains("Pages:")) {
                        return f;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no PDF in " + dir);
    }

    static String run(String... cmd) throws Exception {
        // Merging stderr into stdout and reading it all before waitFor keeps the process from
        // stalling on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        p.waitFor();
        return new String(out, StandardCharsets.UTF_8);
    }

    static String pdfText(File f) throws Exception {
        // The "-" target sends the text to stdout, which run returns, and -layout keeps the page's
        // column layout.
        return run("pdftotext", "-layout", f.getPath(), "-");
    }

    static int pages(File f) throws Exception {
        for (String s : run("pdfinfo", f.getPath()).split("\n")) {
            if (s.startsWith("Pages:")) {
                // substring(6) skips "Pages:", so "Pages:          3" yields 3; when no such line
                // exists the method returns 0.
                return Integer.parseInt(s.substring(6).trim());
            }
        }
        return 0;
    }

    /** Waits for the explorer stand-in to add a line to its log after offset n, and returns it. */
    static String logSince(int n) throws Exception {
        // Waits up to 10 seconds for the text after offset n to end in a newline, then returns
        // whatever is there, finished or not.
        for (int i = 0; i < 100 && !log().substring(n).endsWith("\n"); i++) {
            Thread.sleep(100);
        }
        return log().substring(n);
    }

    static String log() throws Exception {
        File f = new File("target/explorer.log");
        // A missing log reads as an empty string, so a wait at offset 0 simply keeps polling until
        // the file appears.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}

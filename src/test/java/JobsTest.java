/*
 * Runs the whole program on the shipped Data/ folder through the Screen helper: each test starts
 * it, presses buttons by label, selects tree rows or clicks table cells, and checks what is shown,
 * logged or printed. Opened addresses and files are read from Screen's log, and printouts are read
 * from the PDF that Screen.printed returns. One test instead starts a separate JVM and operates
 * the real screen with a Robot. Screen.closeAll runs after every test so windows do not carry
 * over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Test;

/**
 * One test for each job of the program, on the shipped Data/, reached through its own buttons.
 */
public class JobsTest {

    /**
     * Button labels of the top menu in order; tests compare against this list to confirm they have
     * returned to it.
     */
    static final List<String> TOP_MENU = Arrays.asList("1", "2", "3", "4", "5", "CLOSE");

    Screen s;

    @After
    public void close() throws Exception {
        // Runs after each test, pass or fail, so the next test starts with no windows open.
        Screen.closeAll();
    }

    /**
     * Reads the record ids from the row header list in displayed order; tests use these ids to
     * find rows.
     */
    private List<String> rowIds() {
        JList l = s.one(JList.class);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < l.getModel().getSize(); i++) {
            ids.add((String) l.getModel().getElementAt(i));
        }
        return ids;
    }

    /**
     * Names of the visible table columns in display order.
     */
    private List<String> columns() {
        JTable t = s.one(JTable.class);
        List<String> c = new ArrayList<>();
        for (int i = 0; i < t.getColumnCount(); i++) {
            c.add(t.getColumnName(i));
        }
        return c;
    }

    /** Top menu, category tree, then a list entry under 食鳥処理段階. */
    private void openPlantList() throws Exception {
        // Button 2 opens the category tree; the left tree holds first-level keys and the right
        // tree holds the keys under the selected one.
        s = Screen.start("Data/");
        s.press("2");
        s.selectRow(s.all(JTree.class).get(0), "食鳥処理段階");
        s.selectRow(s.all(JTree.class).get(1), "と体の汚染");
    }

    private void openAllList() throws Exception {
        s = Screen.start("Data/");
        s.press("3");
    }

    /** Double-clicks the row of a record in the list on the screen. */
    private void openRow(String szId) throws Exception {
        // Finds the row by its id in the row header, then double-clicks 5 pixels inside that row's
        // first cell.
        JTable t = s.one(JTable.class);
        Rectangle r = t.getCellRect(rowIds().indexOf(szId), 0, true);
        s.click(t, new Point(r.x + 5, r.y + 5), 2);
    }

    private void openRecord(String szId) throws Exception {
        openAllList();
        openRow(szId);
    }

    /**
     * Single-clicks 5 pixels inside entry i of the list.
     */
    private void pick(JList l, int i) throws Exception {
        Rectangle r = l.getCellBounds(i, i);
        s.click(l, new Point(r.x + 5, r.y + 5), 1);
    }

    @Test
    public void startsWithSplashShowsTopMenuAndCloses() throws Exception {
        // Runs the compiled classes in a new JVM with Data/ and /Type=2, so startup, including the
        // splash, runs as it does for a user.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dfile.encoding=UTF-8", "-cp", "target/classes", "Haccp", "Data/", "/Type=2").inheritIO().start();
        Robot r = new Robot();
        Color splash = new Color(0xDD, 0xE6, 0xF0);
        int cx = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2;
        int cy = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2;
        // Polls the screen centre up to 200 times at 100 ms, about 20 seconds, for the splash
        // colour.
        for (int n = 0; n < 200 && !r.getPixelColor(cx, cy).equals(splash); n++) {
            Thread.sleep(100);
        }
        assertEquals(splash, r.getPixelColor(cx, cy));
        // A click on the splash moves on to the top menu, which the next loop waits for by a
        // button colour at a fixed point.
        r.mouseMove(cx, cy);
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Color button = new Color(0xD8, 0xD8, 0xD8);
        for (int n = 0; n < 200 && !r.getPixelColor(509, 260).equals(button); n++) {
            Thread.sleep(100);
        }
        assertEquals("top menu button", button, r.getPixelColor(509, 260));
        assertEquals("top menu background", new Color(0xF4, 0xF1, 0xE6), r.getPixelColor(100, 100));
        // This point is where the CLOSE button is expected; after the click the child process must
        // exit within 20 seconds with status 0.
        r.mouseMove(509, 620);
        Thread.sleep(300);
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertTrue("CLOSE ends the program", p.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    @Test
    public void flowMenuOpensTheTreeOnItsKeyAndReturns() throws Exception {
        s = Screen.start("Data/");
        s.press("1");
        // The flow menu's own buttons replace the top menu's.
        assertEquals(Arrays.asList("1", "2", "RETURN", "PRINT", "MENU"), s.buttons());
        // Button 2 of the flow chart opens the category tree with HACCP selected on the left.
        s.press("2");
        JTree left = s.all(JTree.class).get(0);
        assertEquals("HACCP", left.getLastSelectedPathComponent().toString());
        assertEquals(Arrays.asList("農場での対策", "処理場での対策"), s.rows(s.all(JTree.class).get(1)));
        // RETURN leads back to the flow chart it came from, and MENU then leads to the top menu.
        s.press("RETURN");
        assertEquals(Arrays.asList("1", "2", "RETURN", "PRINT", "MENU"), s.buttons());
        s.press("MENU");
        assertEquals(TOP_MENU, s.buttons());
    }

    @Test
    public void categoryTreeShowsKeysAndEntriesAndComesBack() throws Exception {
        s = Screen.start("Data/");
        s.press("2");
        List<JTree> trees = s.all(JTree.class);
        // Three first-level keys on the left; the right tree starts with the explanation entry,
        // followed by the keys under the first key.
        assertEquals(Arrays.asList("汚染実態", "食鳥処理段階", "HACCP"), s.rows(trees.get(0)));
        assertEquals(Arrays.asList("説明文...", "農場段階"), s.rows(trees.get(1)));
        s.selectRow(trees.get(0), "食鳥処理段階");
        assertEquals(Arrays.asList("説明文...", "と体の汚染", "冷却水"), s.rows(s.all(JTree.class).get(1)));
        // Choosing a leaf key shows its record list in the order R003, R002.
        s.selectRow(s.all(JTree.class).get(1), "冷却水");
        assertEquals(Arrays.asList("R003", "R002"), rowIds());
        // The first RETURN restores the trees with the same left key still selected; the second
        // returns to the top menu.
        s.press("RETURN");
        assertEquals("食鳥処理段階", s.all(JTree.class).get(0).getLastSelectedPathComponent().toString());
        s.press("RETURN");
        assertEquals(TOP_MENU, s.buttons());
    }

    @Test
    public void explanationLinkOpensItsListAndReturnComesBack() throws Exception {
        s = Screen.start("Data/");
        s.press("2");
        s.selectRow(s.all(JTree.class).get(1), "説明文...");
        ExpPanel exp = s.one(ExpPanel.class);
        assertNotNull(exp);
        Point link = null;
        // Scans the panel on an 8 by 4 pixel grid for the first point that getKeyAtPoint maps to a
        // key.
        for (int y = 0; y < 200 && link == null; y += 4) {
            for (int x = 0; x < 900 && link == null; x += 8) {
                if (exp.getKeyAtPoint(x, y) != null) {
                    link = new Point(x, y);
                }
            }
        }
        assertNotNull("a link is drawn", link);
        s.click(exp, link, 1);
        // The link opens the list of its key, and the second combo shows that key.
        assertEquals(Arrays.asList("R001", "R002", "R004"), rowIds());
        assertEquals("農場段階", s.all(JComboBox.class).get(1).getSelectedItem());
        // Two RETURNs go back through the explanation to the two trees.
        s.press("RETURN");
        assertNotNull(s.one(ExpPanel.class));
        s.press("RETURN");
        assertEquals(2, s.all(JTree.class).size());
    }

    @Test
    public void listCombosPickTheKeysAndReferReloads() throws Exception {
        openPlantList();
        List<JComboBox> combos = s.all(JComboBox.class);
        // The combos repeat the path chosen in the trees; combos.get(2) holds the third level.
        assertEquals("と体の汚染", combos.get(2).getSelectedItem());
        assertEquals(Arrays.asList("文献名", "調査年", "検体数", "陽性数"), columns());
        assertEquals(Arrays.asList("R001", "R003"), rowIds());
        // Combo changes are made on the event thread, as Swing requires; REFER then reloads the
        // list for the new key.
        SwingUtilities.invokeAndWait(() -> combos.get(2).setSelectedItem(combos.get(2).getItemAt(1)));
        s.press("REFER");
        assertEquals(Arrays.asList("R003", "R002"), rowIds());
        // Another first-level key refills the second combo and hides the third, because that key
        // has no third level.
        SwingUtilities.invokeAndWait(() -> combos.get(0).setSelectedItem(combos.get(0).getItemAt(1)));
        assertEquals("農場での対策", combos.get(1).getSelectedItem());
        assertFalse("no third-level keys", combos.get(2).isVisible());
        s.press("REFER");
        assertEquals(Arrays.asList("R001", "R002", "R004"), rowIds());
    }

    @Test
    public void headerSortsBothWaysAndKeepsDraggedWidths() throws Exception {
        openAllList();
        JTableHeader h = s.one(JTable.class).getTableHeader();
        Rectangle r = h.getHeaderRect(2);
        // A click on the 検体数 header sorts by it as numbers, and a second click reverses the order.
        s.click(h, new Point(r.x + 10, 5), 1);
        assertEquals("sorted by 検体数 as numbers", Arrays.asList("R002", "R003", "R004", "R001"), rowIds());
        s.click(s.one(JTable.class).getTableHeader(), new Point(r.x + 10, 5), 1);
        assertEquals(Arrays.asList("R001", "R004", "R003", "R002"), rowIds());

        h = s.one(JTable.class).getTableHeader();
        int w = h.getHeaderRect(0).width;
        // A point one pixel inside the right edge of the first header cell, where the header
        // starts a column resize.
        Point edge = new Point(h.getHeaderRect(0).width - 1, 5);
        // Press, six 10-pixel drags and a release are sent as separate events, and the queue is
        // flushed after each drag, so JTHeadMotionListener sets nMouse before the release redoes
        // the layout.
        s.send(h, java.awt.event.MouseEvent.MOUSE_PRESSED, edge, 1);
        for (int d = 10; d <= 60; d += 10) {
            s.send(h, java.awt.event.MouseEvent.MOUSE_DRAGGED, new Point(edge.x + d, 5), 1);
            SwingUtilities.invokeAndWait(() -> { });
        }
        s.send(h, java.awt.event.MouseEvent.MOUSE_RELEASED, new Point(edge.x + 60, 5), 1);
        assertEquals("a drag does not sort", Arrays.asList("R001", "R004", "R003", "R002"), rowIds());
        // The 60-pixel drag is kept as the column's preferred width.
        assertEquals(w + 60, s.one(JTable.class).getColumnModel().getColumn(0).getPreferredWidth());
        // r.x + 70 still hits 検体数, because that column moved 60 pixels right when the first column
        // widened.
        s.click(s.one(JTable.class).getTableHeader(), new Point(r.x + 70, 5), 1);
        assertEquals("a click after a drag sorts", Arrays.asList("R002", "R003", "R004", "R001"), rowIds());

        // Opening a record and returning rebuilds the list but keeps the dragged width; DEFAULT
        // resets it to three times the font size.
        openRow("R001");
        s.press("RETURN");
        assertEquals(w + 60, s.one(JTable.class).getColumnModel().getColumn(0).getPreferredWidth());
        s.press("DEFAULT");
        assertEquals(3 * Haccp.FONT_SIZE, s.one(JTable.class).getColumnModel().getColumn(0).getPreferredWidth());
    }

    @Test
    public void allRecordsListHasNoCombos() throws Exception {
        openAllList();
        // The all-records list from button 3 has no key combos and no REFER button.
        assertNull(s.one(JComboBox.class));
        assertFalse(s.buttons().contains("REFER"));
        assertEquals(Arrays.asList("R001", "R002", "R003", "R004"), rowIds());
        s.press("RETURN");
        assertEquals(TOP_MENU, s.buttons());
    }

    @Test
    public void columnEditorHidesAndReordersOkKeepsCancelDrops() throws Exception {
        openAllList();
        // EST opens the column editor, whose first list starts empty.
        s.press("EST");
        List<JList> lists = s.all(JList.class);
        assertEquals(0, lists.get(0).getModel().getSize());
        pick(lists.get(1), 2);
        s.press("DEL");
        pick(lists.get(1), 2);
        s.press("PREMOV");
        assertEquals("調査年", lists.get(0).getModel().getElementAt(0));
        // OK applies the edits, leaving only 検体数 and 文献名 shown, in that order.
        s.press("OK");
        assertEquals(Arrays.asList("検体数", "文献名"), columns());
        s.press("EST");
        s.press("ALLDEL");
        // CANCEL discards the ALLDEL, so both the columns and the four rows stay as they were.
        s.press("CANCEL");
        assertEquals(Arrays.asList("検体数", "文献名"), columns());
        assertEquals(4, rowIds().size());
    }

    @Test
    public void csvExportWritesVisibleColumnsInDisplayOrder() throws Exception {
        openAllList();
        s.press("EST");
        pick(s.all(JList.class).get(1), 2);
        s.press("DEL");
        s.press("OK");
        File f = new File("target/export.csv");
        f.delete();
        // pressLater lets the test answer the save dialog through Screen.saveAs; the .csv
        // extension is added to the given name.
        s.pressLater("CSV");
        Screen.saveAs(new File("target/export"));
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        // The id column comes first, then the shown columns in display order; the five lines are
        // the header and four records.
        assertEquals("個票番号,文献名,検体数", lines.get(0));
        assertEquals("R001,ブロイラー農場の盲腸内容物調査,120", lines.get(1));
        assertEquals(5, lines.size());

        s.press("EST");
        // Hides the id column, entry 0, which must leave it out of the header and the rows alike,
        // so every line has the same number of fields.
        pick(s.all(JList.class).get(1), 0);
        s.press("DEL");
        s.press("OK");
        f = new File("target/export2.csv");
        f.delete();
        s.pressLater("CSV");
        Screen.saveAs(new File("target/export2"));
        lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        assertFalse("the hidden 個票番号 is left out of the rows too", lines.get(1).contains("R001"));
        assertEquals(lines.get(0).split(",", -1).length, lines.get(1).split(",", -1).length);
    }

    @Test
    public void recordDetailScalesScrollsAndReturnsToTheRow() throws Exception {
        openAllList();
        // BUNDISP with no row selected opens no detail, and neither does double-clicking R004, the
        // fourth row.
        s.press("BUNDISP");
        assertNull("nothing selected, no detail", s.one(DrawPanel.class));
        JTable t = s.one(JTable.class);
        s.click(t, new Point(5, t.getCellRect(3, 0, true).y + 5), 2);
        assertNull("R004 has no record file", s.one(DrawPanel.class));
        s.click(t, new Point(5, 5), 1);
        s.press("BUNDISP");
        DrawPanel dp = s.one(DrawPanel.class);
        // The detail view shows the record's URL in the text field and one button for each figure,
        // 0 to 2.
        assertEquals("https://www.example.org/haccp/r001", s.one(JTextField.class).getText());
        assertEquals(Arrays.asList("0", "1", "2", "GO", "PUBMED", "RETURN", "PRINT", "MENU"), s.buttons());
        int w = dp.getPreferredSize().width;
        // The third scale button enlarges the panel to about 125 percent, within 53 pixels.
        s.click(s.all(JRadioButton.class).get(2), new Point(5, 5), 1);
        assertEquals(w * 125 / 100, dp.getPreferredSize().width, 53);
        // Button 2 scrolls to figure 2, so the vertical bar moves away from the top.
        s.press("2");
        JScrollPane sp = (JScrollPane) dp.getParent().getParent();
        assertTrue("scrolled to figure 2", sp.getVerticalScrollBar().getValue() > 0);
        s.press("RETURN");
        // RETURN goes back to the list with the shown record's row, row 0, selected.
        assertEquals(0, s.one(JTable.class).getSelectedRow());
    }

    @Test
    public void goAndPubmedOpenTheRecordsAddresses() throws Exception {
        openRecord("R001");
        // Notes the log length so logSince returns only what the next press adds.
        int n = Screen.log().length();
        s.press("GO");
        assertEquals("url https://www.example.org/haccp/r001\n", Screen.logSince(n));
        n = Screen.log().length();
        s.press("PUBMED");
        assertEquals("url https://www.example.org/pubmed/10000001\n", Screen.logSince(n));
        s.press("MENU");
        s.press("3");
        JTable t = s.one(JTable.class);
        s.click(t, new Point(5, t.getCellRect(1, 0, true).y + 5), 2);
        // R002 has no PUBMED line, so that button is disabled and pressing it logs nothing; only
        // GO's line appears.
        assertFalse("R002 has no PubMed address", s.button("PUBMED").isEnabled());
        n = Screen.log().length();
        s.press("PUBMED");
        s.press("GO");
        assertEquals("url https://www.example.org/haccp/r002\n", Screen.logSince(n));
    }

    @Test
    public void relatedSitesAndGlossaryOpenTheirPages() throws Exception {
        s = Screen.start("Data/");
        String data = new File("Data").getAbsolutePath();
        int n = Screen.log().length();
        s.press("4");
        // Buttons 4 and 5 open HTML pages in the data folder, which are logged by absolute path.
        assertEquals("file " + data + "/link.html exists\n", Screen.logSince(n));
        n = Screen.log().length();
        s.press("5");
        assertEquals("file " + data + "/yougo.html exists\n", Screen.logSince(n));
    }

    @Test
    public void printsTheFlowChart() throws Exception {
        s = Screen.start("Data/");
        s.press("1");
        // Printing also goes through pressLater; Screen.printed then returns the PDF that was
        // produced.
        s.pressLater("PRINT");
        File pdf = Screen.printed();
        // Renders the PDF at 36 dpi as one PNG and samples a point expected to lie inside the
        // chart's tinted background.
        Screen.run("pdftoppm", "-r", "36", "-png", "-singlefile", pdf.getPath(), "target/flow");
        BufferedImage img = ImageIO.read(new File("target/flow.png"));
        Color c = new Color(img.getRGB(100, 150));
        assertTrue("the flow chart's background, not white: " + c, c.getBlue() < 0xF0 && c.getRed() > 0xE0);
    }

    @Test
    public void printsTheKeyTree() throws Exception {
        s = Screen.start("Data/", "/Type=3");
        s.press("2");
        s.pressLater("PRINT");
        // The PDF text must include the HACCP key title.
        String text = Screen.pdfText(Screen.printed());
        assertTrue(text, text.contains("HACCP"));
    }

    @Test
    public void printsAnExplanation() throws Exception {
        s = Screen.start("Data/");
        s.press("2");
        s.selectRow(s.all(JTree.class).get(1), "説明文...");
        s.pressLater("PRINT");
        // Whitespace is stripped so that line breaks in the extracted text do not split the match.
        String text = Screen.pdfText(Screen.printed()).replaceAll("\\s", "");
        assertTrue(text, text.contains("Campylobacterjejuni"));
    }

    @Test
    public void printsAList() throws Exception {
        openPlantList();
        s.pressLater("PRINT");
        String text = Screen.pdfText(Screen.printed()).replaceAll("\\s", "");
        // Each expected string is a row's id followed by its fields, with whitespace removed.
        assertTrue(text, text.contains("R00120016021") && text.contains("R00319973017"));

        // Over two pages with the row header column hidden, rows start at the margin (a drift
        // would add shifted sheets) and the second page, which repeats the header, prints.
        StringBuilder sb = new StringBuilder("a,b,id\n");
        for (int i = 1; i <= 100; i++) {
            sb.append("a" + i + ",b" + i + ",R" + i + "\n");
        }
        Files.write(new File("target/long.csv").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        // A 100-row list built directly, with the id column hidden at position -1 and three
        // 90-pixel widths, printed on the event thread.
        ListData ld = new ListData("target/", "long.csv");
        ld.lrRec[0].nPos[2] = -1;
        ld.lrRec[0].nWidth = new int[] {90, 90, 90};
        SwingUtilities.invokeLater(() -> new ListData_Print(new Frame(), Haccp.FONT_SIZE, ld, "T", "S").PrtOut());
        File pdf = Screen.printed();
        // The rows fill two pages, the last row a100 is printed, and no R id appears because the
        // id column is hidden.
        assertEquals(2, Screen.pages(pdf));
        text = Screen.pdfText(pdf);
        assertTrue(text, text.contains("a100") && !text.contains("R1"));
    }

    @Test
    public void printsARecordOverTwoPages() throws Exception {
        openRecord("R001");
        s.pressLater("PRINT");
        File pdf = Screen.printed();
        // Record R001 prints over two pages, with its id in parentheses.
        assertEquals(2, Screen.pages(pdf));
        assertTrue(Screen.pdfText(pdf).contains("(R001)"));
    }
}

/*
 * Paints the panels onto an off-screen image and checks what painting records: where an
 * explanation link can be hit, where a record's figures start, and the tree printout's line marks.
 * The link hit test finds nothing before paintArea runs, so each check paints first. The tree
 * marks are read by setting two private arrays by reflection and calling the private getLineInfo.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the panels draw from their text: the links of an explanation, the layout of a record, and
 * the line marks of the key tree printout.
 */
public class DrawingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fixed 16-point monospaced font makes text widths predictable, so the expected positions
     * can be computed from the same font metrics.
     */
    private static Graphics graphics() {
        Graphics g = new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setFont(new Font("Monospaced", Font.PLAIN, 16));
        return g;
    }

    @Test
    public void explanationLinkIsHitOnlyWhereItIsDrawn() {
        ExpPanel exp = new ExpPanel("plain \\Slink#1-2-3\\E end\nnext\n", "title");
        exp.setSize(600, 300);
        assertNull("nothing drawn yet", exp.getKeyAtPoint(60, 4));
        Graphics g = graphics();
        exp.paintArea(g);
        // Text starts 8 pixels in, and the \S and \E marks and the #1-2-3 key are not drawn, so
        // the link spans from the end of "plain " to the end of "plain link".
        int start = 8 + g.getFontMetrics().stringWidth("plain ");
        int end = 8 + g.getFontMetrics().stringWidth("plain link");
        // y = 4 and y = 18 both fall on the first line's band, while y = 30 falls on the second
        // line.
        assertArrayEquals(new int[] {1, 2, 3}, exp.getKeyAtPoint(start + 2, 4).keys);
        assertArrayEquals(new int[] {1, 2, 3}, exp.getKeyAtPoint(end - 2, 18).keys);
        assertNull("left of the link", exp.getKeyAtPoint(start - 3, 4));
        assertNull("right of the link", exp.getKeyAtPoint(end + 3, 18));
        assertNull("on the next line", exp.getKeyAtPoint(start + 2, 30));
    }

    private DrawPanel record() throws Exception {
        File f = tmp.newFile("R9.txt");
        // The record has free text, two items, two LIST figures, two URL lines and a PUBMED line.
        Files.write(f.toPath(), ("free text\n<ITEM1>\nt1\n<ITEM7>L1\\nL2\\nL3\\nL4\\nL5\nt7\n"
                + "<LIST>\nfigure.png\n<LIST>\nfigure.png\n<URL>\nhttp://a\nhttp://b\n<PUBMED>\nhttp://p\n")
                .getBytes(StandardCharsets.UTF_8));
        DrawPanel dp = new DrawPanel(f.getPath(), "Data/");
        dp.setSize(1000, 1500);
        return dp;
    }

    @Test
    public void recordKeepsItsAddressesAndFigures() throws Exception {
        DrawPanel dp = record();
        // Of the two URL lines, the last one is kept.
        assertEquals("http://b", dp.getURL());
        assertEquals("http://p", dp.getPUB());
        assertEquals(2, dp.nList);
        assertEquals("", new DrawPanel(tmp.newFile("empty.txt").getPath(), "Data/").getPUB());
        File f = tmp.newFile("R10.txt");
        // Eleven figures are written; only ten are kept.
        Files.write(f.toPath(), "text\n<LIST>\nfigure.png\n".repeat(11).getBytes(StandardCharsets.UTF_8));
        assertEquals("figures past ten are skipped", 10, new DrawPanel(f.getPath(), "Data/").nList);
    }

    @Test
    public void recordLayoutFollowsItemLabelsAndFigureSizes() throws Exception {
        DrawPanel dp = record();
        // Row height at scale 100: 18 plus 8 pixels of spacing.
        int cy = 18 + 8;
        // Free text 2 rows, item 1 its default label's 3, item 7 its five label lines, one spare.
        assertEquals(922, dp.paintArea(graphics()));
        assertEquals(12 * cy, dp.getPos(1));
        // Figure 2 starts after figure 1's position plus a title row, half a row, the 240-pixel
        // figure and one more row.
        assertEquals(12 * cy + cy + cy / 2 + 240 + cy, dp.getPos(2));
        // Index 0 and an index beyond the two figures both give 0.
        assertEquals(0, dp.getPos(0));
        assertEquals(0, dp.getPos(3));
        dp.setScale(50);
        dp.paintArea(graphics());
        // At scale 50 the figure is 120 pixels, half of 240, and the text rows shrink as well.
        assertEquals(17 + 8 + 120 + 17, dp.getPos(2) - dp.getPos(1));
    }

    /**
     * Loads the keys, puts two arrays into the private mark fields, calls getLineInfo to fill
     * them, and returns them as marks[0] and marks[1].
     */
    private int[][] lineMarks(String keys) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), keys.getBytes(StandardCharsets.UTF_8));
        KeyData kd = new KeyData(f.getPath());
        TreeList_Print tp = new TreeList_Print(null, kd, "");
        int[][] marks = new int[][] {new int[kd.nCnt], new int[kd.nCnt]};
        for (int i = 0; i < 2; i++) {
            Field fl = TreeList_Print.class.getDeclaredField("m_lineInfoNo" + (i + 1));
            fl.setAccessible(true);
            fl.set(tp, marks[i]);
        }
        Method m = TreeList_Print.class.getDeclaredMethod("getLineInfo");
        m.setAccessible(true);
        m.invoke(tp);
        return marks;
    }

    @Test
    public void treePrintMarksFirstAndSecondLevelLines() throws Exception {
        // Two top keys; the first has two children and two grandchildren under its first child.
        int[][] marks = lineMarks("<Key 1>a\n<Key 1-1>b\n<Key 1-1-1>c\n<Key 1-1-2>d\n<Key 1-2>e\n"
                + "<Key 2>f\n<Key 2-1>g\n");
        assertArrayEquals(new int[] {0, 1, 2, 2, 2, 0, 1}, marks[0]);
        assertArrayEquals(new int[] {0, 0, 1, 2, 0, 0, 0}, marks[1]);
    }
}

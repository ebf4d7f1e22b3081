/*
 * Writes small key, layout and CSV files into a temporary folder and reads them back through
 * KeyData, LayOut and ListData, then checks the fields, sorting and the two table models built on
 * a list. Each test builds its own input, so every expected value can be traced to the text
 * written in that test. The list tests share one CSV from list(), which has an empty field, a
 * blank middle field, a one-field row and a formatted column.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The readers of the key file, the layout file and the CSV lists, and the table models over a list.
 */
public class DataFilesTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so tests that reuse a file
     * name do not collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 and returns its path with backslashes turned into forward slashes.
     */
    private String write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath().replace('\\', '/');
    }

    @Test
    public void keyDataSplitsKeysUrlGotoAndReadsShortExplanationFiles() throws Exception {
        // Kept long so the reader keeps it as inline text; the short lines later, exp.txt and
        // missing.txt, are tried as file names instead.
        String inline = "an explanation written inline, long enough to stay as it is in the key file";
        write("exp.txt", "from <B>the</B> file\nsecond line\n");
        // Five keys; after each header the title comes first, then #URL and #Goto parts in either
        // order, and the lines up to the next key are its explanation.
        String keys = write("keys.txt", "<Key 1>Top#URL http://u/top\n" + inline + "\n"
                + "<Key 1-1>Child#URL http://u/c#Goto c.csv\n"
                + "<Key 1-2>Other#Goto o.csv#URL http://x\nexp.txt\n"
                + "<Key 1-2-3>Leaf\n\n"
                + "<Key 2>Two\nmissing.txt\n");
        KeyData kd = new KeyData(keys);
        assertEquals(5, kd.nCnt);
        // Missing key levels are padded with zeros up to three, so "1" reads as 1, 0, 0.
        assertArrayEquals(new int[] {1, 0, 0}, kd.getRec(0).nKey);
        assertArrayEquals(new int[] {1, 2, 3}, kd.getRec(3).nKey);
        assertEquals("Top", kd.getTitle(0));
        assertEquals("http://u/top", kd.getURL(0));
        assertEquals("", kd.getFName(0));
        assertEquals(inline + "\n", kd.getExp(0));
        assertEquals("Child", kd.getTitle(1));
        assertEquals("http://u/c", kd.getURL(1));
        assertEquals("c.csv", kd.getFName(1));
        // When #Goto comes before #URL, the rest of the line becomes the file name, so this key
        // gets no URL.
        assertEquals("a #URL after #Goto stays in the file name", "o.csv#URL http://x", kd.getFName(2));
        assertEquals("", kd.getURL(2));
        assertEquals("from <B>the</B> file\nsecond line\n", kd.getExp(2));
        assertEquals("", kd.getExp(3));
        assertEquals("a missing file keeps the short text", "missing.txt\n", kd.getExp(4));
    }

    @Test
    public void layOutReadsBackAreaStartupAndButtonRecords() throws Exception {
        // The first line is commented out, the second has padding and a trailing comment, and BTN
        // occurs twice.
        LayOut ly = new LayOut(write("Layout.txt", "# <IN_COMMENT>a,b,c,1,2,3,4\n"
                + "<TOP_BACK> back.png ,5,6   # trailing comment\n"
                + "<A_AREABK>1,2,3\n"
                + "<STARTUP_BACK>s.png,480,320\n"
                + "<BTN>a.png, b.png ,c.png,10,20,30,40,tip.png,1,2,3,4\n"
                + "<NOTIP>a.png,b.png,c.png,1,2,3,4\n"
                + "<BTN>z.png,z.png,z.png,0,0,0,0\n"));
        // Six of the seven lines count: the leading # line is skipped and the second BTN is still
        // read.
        assertEquals(6, ly.nCnt);
        assertNull(ly.FindRec("IN_COMMENT"));
        assertNull(ly.FindRec("MISSING"));
        assertEquals("the BACK image is not trimmed", " back.png ", ly.FindRec("TOP_BACK").szImg1);
        LayOutRec r = ly.FindRec("A_AREABK");
        assertArrayEquals(new int[] {1, 2, 3}, new int[] {r.r, r.g, r.b});
        r = ly.FindRec("STARTUP_BACK");
        // A STARTUP_BACK line's two numbers go to w and h, leaving x and y at zero.
        assertArrayEquals(new int[] {480, 320, 0, 0}, new int[] {r.w, r.h, r.x, r.y});
        assertEquals("s.png", r.szImg1);
        r = ly.FindRec("BTN");
        assertEquals("a.png", r.szImg1);
        assertEquals("b.png", r.szImg2);
        assertArrayEquals(new int[] {10, 20, 30, 40, 1, 2, 3, 4}, new int[] {r.x, r.y, r.w, r.h, r.tx, r.ty, r.tw, r.th});
        assertEquals("tip.png", r.szTip);
        // FindRec returns the earliest match: the first BTN is the fourth record read, after
        // TOP_BACK, A_AREABK and STARTUP_BACK.
        assertSame("the first of two records wins", ly.LyRec[3], r);
        assertNull(ly.FindRec("NOTIP").szTip);
    }

    private ListData list() throws Exception {
        // The \%ZZ9 after the second header is cut from the name and right-aligns that column to
        // three places in szFormat.
        String f = write("list.csv", "名前,件数 \\%ZZ9,ID\nx,12,A1\n,9,A2\ny,,A3\nz\n");
        return new ListData(new File(f).getParent() + "/", "list.csv");
    }

    @Test
    public void listDataReadsEmptyFieldsShortRowsAndFormats() throws Exception {
        ListData ld = list();
        assertEquals(3, ld.nCol);
        // The header is row 0, so four data lines make five rows, and short rows are padded with
        // empty fields.
        assertEquals(5, ld.nRow);
        assertArrayEquals(new String[] {"名前", "件数", "ID"}, ld.lrRec[0].szName);
        assertArrayEquals(new String[] {"", "9", "A2"}, ld.lrRec[2].szName);
        assertArrayEquals(new String[] {"y", "", "A3"}, ld.lrRec[3].szName);
        assertArrayEquals(new String[] {"z", "", ""}, ld.lrRec[4].szName);
        assertArrayEquals(new String[] {"x", " 12", "A1"}, ld.lrRec[1].szFormat);
        assertEquals("  9", ld.lrRec[2].szFormat[1]);
        String f = write("lead.csv", ",件数,ID\nx,12,A1\n");
        ld = new ListData(new File(f).getParent() + "/", "lead.csv");
        assertArrayEquals("an empty header field is a column", new String[] {"", "件数", "ID"}, ld.lrRec[0].szName);
        assertArrayEquals(new String[] {"x", "12", "A1"}, ld.lrRec[1].szName);
    }

    @Test
    public void csortOrdersByTheFormattedTextBothWays() throws Exception {
        ListData ld = list();
        // csort takes a 1-based column and its sign gives the direction: csort(2) sorts 件数
        // ascending by padded text, so y and z (no count) come first, then "  9" (A2) before " 12"
        // (A1). Space sorts below digits, which keeps the text order numeric. csort(-2) reverses
        // this.
        ld.csort(2);
        assertEquals("A2", ld.getName(3, 2));
        assertEquals("A1", ld.getName(4, 2));
        ld.csort(-2);
        assertEquals("A1", ld.getName(1, 2));
        assertEquals("A2", ld.getName(2, 2));
        ld.csort(1);
        assertEquals("A2", ld.getName(1, 2));
        assertEquals("header stays first", "名前", ld.getName(0, 0));
    }

    @Test
    public void modelsMapShownColumnsThroughTheirPositions() throws Exception {
        String f = write("m.csv", "a,b,c,id\na1,b1,c1,R1\na2,b2,c2,R2\n");
        ListData ld = new ListData(new File(f).getParent() + "/", "m.csv");
        // nPos gives each list column its shown position, -1 hiding it: here c shows first, a
        // second, b is hidden and the id column has position 3.
        ld.lrRec[0].nPos = new int[] {1, -1, 0, 3};
        NotEditModel m = new NotEditModel(ld);
        assertEquals(2, m.getRowCount());
        assertEquals(2, m.getColumnCount());
        assertEquals("c", m.getColumnName(0));
        assertEquals("a", m.getColumnName(1));
        assertEquals("c2", m.getValueAt(1, 0));
        assertEquals("a1", m.getValueAt(0, 1));
        // Positions 0 and 2 are used but 1 is not, so only one column is counted.
        ld.lrRec[0].nPos = new int[] {0, 2, -1, 3};
        assertEquals("counting stops at the first unused position", 1, m.getColumnCount());
        // FixedModel serves the id column as the row header list, one entry per data row.
        FixedModel fm = new FixedModel(ld);
        assertEquals(2, fm.getSize());
        assertEquals("R2", fm.getElementAt(1));
        // Empty lists give empty models instead of failing.
        assertEquals(0, new FixedModel(new ListData()).getSize());
        assertEquals(0, new NotEditModel(new ListData()).getColumnCount());
    }
}

/*
 * Runs a full-screen Swing browser over record lists and documents that are described by key and
 * layout text files. After a splash image, each screen is built by its setComponents method into
 * the null-layout content pane, which handlers that switch screens first empty with removeAll. The
 * screens are the top menu, flow menu, division trees, explanation text, record table, column
 * editor and document view, with images and positions taken from LayOut records by name. Handlers
 * keep a bit set in nScrNo that records the path taken, so RETURN can clear its own bit and
 * rebuild the previous screen. The key triple nKey1No to nKey3No picks the KeyData records whose
 * list file, URL and explanation are shown, and vt keeps each list file's column layout across
 * screen changes.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class Haccp extends JFrame {

    /**
     * Fixed frame size and base font size; every screen positions its components in absolute
     * pixels against these.
     */
    static int SCREEN_X = 1024;
    static int SCREEN_Y = 768;
    static int FONT_SIZE = 18;
    /**
     * Prefix joined directly to every data file name; main sets it.
     */
    private static String DATA_PATH = "";

    /**
     * Screen state: -1 during the splash, 0 on the top menu, otherwise bits 0x01 flow menu, 0x02
     * division trees, 0x04 explanation, 0x08 record list, 0x10 column editor and 0x20 document
     * view, OR-ed in as the user goes deeper. Example: flow menu 1, key button 3, tree leaf 0x0B,
     * row opened 0x2B. The value 8 alone marks the list reached from top button 3, which shows all
     * records and has no key combos.
     */
    private int nScrNo;
    /**
     * Saved vertical scroll value and selected table row. redispList restores them only when
     * neither is -1 and then sets both to -1, so paths that open a list afresh set them to -1
     * first.
     */
    private int nPageBk;
    private int nSelBk;
    /**
     * Key triple naming the current KeyData record: a top-level record has keys (k,0,0), a
     * second-level one (k,s,0) and a third-level one (k,s,t) with nonzero s and t; -1 means
     * nothing chosen yet.
     */
    private int nKey1No;
    private int nKey2No;
    private int nKey3No;
    /**
     * Copy of the key triple taken by ExpMouseClicked before it follows a link, put back when the
     * list's RETURN goes back to the explanation.
     */
    private int nKey1NoBk;
    private int nKey2NoBk;
    private int nKey3NoBk;
    private KeyData Keys;
    private ListData Lists;
    private String szSelFName;
    private String szSelURL;

    /**
     * Data kind 1 to 4 from SystemInfo.txt or the command line; here it only picks the titles
     * printed by the list and tree PRINT buttons.
     */
    private static int nKind;

    JLabel jBack;

    private JTable jTable;
    private JList jList;
    JScrollPane jScrollPane;
    private JTree jTree;
    /**
     * Current list sort: 0 for none, otherwise a column index plus one, made negative when the
     * same column is clicked again; it is passed to Lists.csort.
     */
    private int nSort;

    private JRadioButton jRadio[];
    private JTextField jTextField;
    private JComboBox jCombo[];
    private DrawPanel dpPanel;
    private ExpPanel expPanel;
    private JScrollPane jScrollPaneS;
    private JList jListS;
    private DrawButton dButton[];
    static LayOut Lys;
    static RollImage ri;
    private Vector vc;
    private Vector vcS;
    private JLabel jl;
    /**
     * ListDsp entries, one per list file name, holding column positions, widths and sort, so a
     * list rebuilt later (after REFER, a document view or the editor) comes back as the user left
     * it.
     */
    private Vector vt;
    int nMouse;
    private JTree jTree1;
    private JTree jTree2;
    /**
     * Snapshot of the left division tree (row count, expanded flag per row, selected row), taken
     * when leaving it through the right tree; TreeNum 0 tells setComponentsDiv to use the default
     * expansion instead.
     */
    private int TreeNum;
    private boolean expTree[];
    private int selTree;

    /**
     * Loads the key and layout files, then shows the STARTUP_BACK image through RollImage while
     * the frame itself stays hidden; nScrNo -1 marks this splash state until TimerSub opens the
     * top menu.
     */
    public Haccp() {
        initComponents();
        setTitle("ＨＡＣＣＰ情報総合検索システム");

        vt = new Vector();
        Keys = new KeyData(DATA_PATH + "KeyDataFile.txt");
        Lys = new LayOut(DATA_PATH + "Layout.txt");
        nScrNo = -1;
        szSelFName = "";

        String szFName = DATA_PATH + Lys.FindRec("STARTUP_BACK").szImg1;
        Image img = getToolkit().getImage(szFName);
        ri = new RollImage(this, img, Lys.FindRec("STARTUP_BACK").w, Lys.FindRec("STARTUP_BACK").h);
        ri.show();

        // The timer fires once, 60000 ms after start, because repeats are off; the 5000 ms delay
        // would only apply between repeats.
        Timer tm = new Timer(5000, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TimerSub(evt);
            }
        });

        tm.setInitialDelay(60000);
        tm.setRepeats(false);
        tm.start();
    }

    /**
     * Replaces the splash with the top menu, acting only while nScrNo is still -1;
     * setComponentsTop sizes the frame before show makes it visible.
     */
    public void TimerSub(ActionEvent e) {
        if (nScrNo != -1) {
            return;
        }
        ri.setVisible(false);
        ri.dispose();
        nScrNo = 0;
        setComponentsTop();
        show();
    }

    /**
     * Builds the document view for szSelFName: scale radios, URL field, the DrawPanel inside a
     * scroll pane, jump buttons and the GO, PUBMED, RETURN, PRINT and MENU buttons. Buttons whose
     * layout record is missing are skipped, so i counts only the buttons made.
     */
    private void setComponentsDisp() {
        LayOutRec LyRec;
        String szFName = DATA_PATH + Lys.FindRec("BKDSP_BACK").szImg1;
        jBack = new JLabel(new ImageIcon(szFName));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        dButton = new DrawButton[20];
        Dimension dim = getSize();

        // The three radios share a ButtonGroup so that a single scale is picked; 100% starts
        // selected.
        ButtonGroup bgroup = new ButtonGroup();
        jRadio = new JRadioButton[3];
        jRadio[0] = new JRadioButton("75%");
        jRadio[0].setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jRadio[0].setForeground(Color.black);
        jRadio[0].setBackground(Color.white);
        jRadio[0].setOpaque(false);
        bgroup.add(jRadio[0]);
        jRadio[1] = new JRadioButton("100%", true);
        jRadio[1].setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jRadio[1].setForeground(Color.black);
        jRadio[1].setBackground(Color.white);
        jRadio[1].setOpaque(false);
        bgroup.add(jRadio[1]);
        jRadio[2] = new JRadioButton("125%");
        jRadio[2].setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jRadio[2].setForeground(Color.black);
        jRadio[2].setBackground(Color.white);
        jRadio[2].setOpaque(false);
        bgroup.add(jRadio[2]);
        jBack.add(jRadio[0]);
        // dim is the frame size, so the bottom row of controls sits 112 px above its lower edge,
        // at 656 for a 768-high frame.
        jRadio[0].setBounds(120, dim.height - 90 - 22, 60, 20);
        jBack.add(jRadio[1]);
        jRadio[1].setBounds(180, dim.height - 90 - 22, 70, 20);
        jBack.add(jRadio[2]);
        jRadio[2].setBounds(250, dim.height - 90 - 22, 70, 20);
        jRadio[0].addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                chkBoxsItemActionPerformed(evt);
            }
        });
        jRadio[1].addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                chkBoxsItemActionPerformed(evt);
            }
        });
        jRadio[2].addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                chkBoxsItemActionPerformed(evt);
            }
        });

        JLabel jLabel = new JLabel("表示倍率");
        jLabel.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jLabel.setForeground(Color.black);
        jBack.add(jLabel);
        jLabel.setBounds(30, dim.height - 90 - 22, 80, 20);

        jLabel = new JLabel("URL:");
        jLabel.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jLabel.setForeground(Color.black);
        jBack.add(jLabel);
        jLabel.setBounds(330, dim.height - 90 - 22, 50, 20);
        jTextField = new JTextField();
        jTextField.setBackground(Color.white);
        jTextField.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jTextField.setForeground(Color.black);
        jBack.add(jTextField);
        jTextField.setBounds(380, dim.height - 90 - 22, 440, 20);

        // The panel is given the selected .txt file name; the URL it reports seeds the text field.
        dpPanel = new DrawPanel(szSelFName, DATA_PATH);
        dpPanel.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE - 1));
        LyRec = Lys.FindRec("BKDSP_AREABK");
        if (LyRec != null) {
            dpPanel.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
        } else {
            dpPanel.setBackground(Color.white);
        }
        dpPanel.setForeground(Color.black);
        jBack.add(dpPanel);
        dpPanel.setBounds(30, 160, SCREEN_X - 70, SCREEN_Y - 280);
        jTextField.setText(dpPanel.getURL());

        // The panel's drawn area, not its bounds, decides scrolling: the preferred size set from
        // it is what the viewport measures for its scrollbars.
        int nHeight = dpPanel.getHeightArea();
        int nWidth = dpPanel.getWidthArea();
        jScrollPane = new JScrollPane();
        jScrollPane.setBounds(20, 138, SCREEN_X - 50, SCREEN_Y - 280);
        jBack.add(jScrollPane);
        jScrollPane.setViewportView(dpPanel);
        dpPanel.setPreferredSize(new Dimension(nWidth, nHeight));
        dpPanel.setSize(nWidth, nHeight);
        // One scroll arrow click moves FONT_SIZE pixels, one font height.
        jScrollPane.getVerticalScrollBar().setUnitIncrement(FONT_SIZE);
        jScrollPane.getHorizontalScrollBar().setUnitIncrement(FONT_SIZE);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.requestDefaultFocus();

        int i, j;
        i = 0;
        // Jump buttons come from records BKDSP_PICT1 up to BKDSP_PICT(nList+1); each carries its
        // index j as its command, which dspButtonClicked hands to dpPanel.getPos.
        for (j = 0; j < dpPanel.nList + 1; j++) {
            LyRec = Lys.FindRec("BKDSP_PICT" + Integer.toString(j + 1));
            if (LyRec != null) {
                dButton[i] = new DrawButton(DATA_PATH, LyRec);
                jBack.add(dButton[i]);
                dButton[i].setActionCommand(Integer.toString(j));
                dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                    public void mouseClicked(MouseEvent evt) {
                        dspButtonClicked(evt);
                    }
                });
                // Buttons are right-aligned to x = SCREEN_X - 40 and sit just above the panel at y
                // = 160 - h - 22. Example with nList 2 and width 50: i = 0, 1, 2 give x = 834, 884
                // and 934, so the last one ends at 984.
                dButton[i].setBounds(SCREEN_X - 40 - (dpPanel.nList - i + 1) * LyRec.w, 160 - LyRec.h - 22, LyRec.w, LyRec.h);
                i++;
            }
        }

        LyRec = Lys.FindRec("BKDSP_GO");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("GO");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    dspButtonClicked(evt);
                }
            });
            i++;
        }

        LyRec = Lys.FindRec("BKDSP_PUBMED");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PUBMED");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    dspButtonClicked(evt);
                }
            });
            if (dpPanel.getPUB() == "") {
                dButton[i].disable();
            }
            i++;
        }
        LyRec = Lys.FindRec("BKDSP_RETURN");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("RETURN");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    dspButtonClicked(evt);
                }
            });
            i++;
        }

        LyRec = Lys.FindRec("BKDSP_PRINT");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PRINT");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    dspButtonClicked(evt);
                }
            });
            i++;
        }

        LyRec = Lys.FindRec("BKDSP_MENU");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("MENU");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    dspButtonClicked(evt);
                }
            });
            i++;
        }

    }

    /**
     * Handles the document view's buttons by their command string; a numeric command scrolls to a
     * section.
     */
    public void dspButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        // Events that DrawButton's isClicked rejects are ignored.
        if (!db.isClicked()) {
            return;
        }
        if (db.szCmd.compareTo("MENU") == 0) {
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else if (db.szCmd.compareTo("PRINT") == 0) {
            // getPrintJob returns null when the print dialog is cancelled; otherwise printDoc gets
            // the job and end() finishes it.
            PrintJob pjob = getToolkit().getPrintJob(this, "Test", null);
            if (pjob == null) {
                return;
            }
            dpPanel.printDoc(pjob);
            pjob.end();
            return;
        } else if (db.szCmd.compareTo("RETURN") == 0) {
            getContentPane().removeAll();
            // Clearing 0x20 leaves the list bits, and because nSelBk and nPageBk are still set,
            // the rebuilt list comes back on the row and scroll position saved when the document
            // was opened.
            nScrNo &= ~0x20;
            setComponentsList();
            return;
        } else if (db.szCmd.compareTo("GO") == 0) {
            // An empty URL field opens nothing; otherwise the field's current text, possibly
            // edited by the user, is opened.
            if (jTextField.getText().compareTo("") == 0) {
                return;
            }
            new OpenHtml(jTextField.getText(), false);
            return;
        } else if (db.szCmd.compareTo("PUBMED") == 0) {
            new OpenHtml(dpPanel.getPUB(), false);
            return;
        } else {
            // Any other command is a section index from the jump buttons; the panel gives its
            // position and the vertical bar jumps there.
            int value = dpPanel.getPos(Integer.parseInt(db.szCmd));
            jScrollPane.getVerticalScrollBar().setValue(value);
            return;
        }
    }

    /**
     * Each radio's item events set that radio's scale on the panel; the new area becomes the
     * preferred size, and revalidate makes the scroll pane lay out again with fitting scrollbars.
     */
    public void chkBoxsItemActionPerformed(ItemEvent evt) {
        if (evt.getSource() == jRadio[0]) {
            dpPanel.setScale(75.);
        }
        if (evt.getSource() == jRadio[1]) {
            dpPanel.setScale(100.);
        }
        if (evt.getSource() == jRadio[2]) {
            dpPanel.setScale(125.);
        }
        dpPanel.setPreferredSize(new Dimension(dpPanel.getWidthArea(), dpPanel.getHeightArea()));
        dpPanel.revalidate();
    }

    /**
     * Builds the record list screen: three cascading key combos (not for the all-records list,
     * nScrNo 8), the table from redispList, and the REFER, EST, BUNDISP, DEFAULT, RETURN, PRINT,
     * CSV and MENU buttons. Any button whose layout record is missing is left out.
     */
    private void setComponentsList() {
        String szFName;
        LayOutRec LyRec;
        if (nScrNo != 8) {
            szFName = DATA_PATH + Lys.FindRec("KHDSP_BACK").szImg1;
        } else {
            szFName = DATA_PATH + Lys.FindRec("BKTBL_BACK").szImg1;
        }
        jBack = new JLabel(new ImageIcon(szFName));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        dButton = new DrawButton[9];
        setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        LyRec = Lys.FindRec("KHDSP_COMBBK");
        int i, j;

        if (nScrNo != 8) {
            jCombo = new JComboBox[3];
            for (i = 0; i < 3; i++) {
                jCombo[i] = new JComboBox();

                if (LyRec != null) {
                    jCombo[i].setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
                } else {
                    jCombo[i].setBackground(Color.white);
                }
                jCombo[i].setForeground(Color.black);
                jCombo[i].setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
                jBack.add(jCombo[i]);
                jCombo[i].setBounds(20 + 290 * i, 113, 280, 30);
            }

            szSelURL = "";
            // Combo 0 lists the top-level records (second and third key 0) and selects the one for
            // nKey1No.
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 1) == 0 && Keys.getKey(j, 2) == 0) {
                    jCombo[0].addItem(Keys.getTitle(j));
                    if (Keys.getKey(j, 0) == nKey1No) {
                        jCombo[0].setSelectedItem(Keys.getTitle(j));
                    }
                }
            }
            jCombo[0].revalidate();

            // Combo 1 lists the second-level records under nKey1No and selects nKey2No.
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) != 0 && Keys.getKey(j, 2) == 0) {
                    jCombo[1].addItem(Keys.getTitle(j));
                    if (Keys.getKey(j, 1) == nKey2No) {
                        jCombo[1].setSelectedItem(Keys.getTitle(j));
                    }
                }
            }
            i = 0;
            // Combo 2 lists the third-level records under nKey1No and nKey2No; i counts them so
            // the combo can be hidden when there are none.
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) == nKey2No && Keys.getKey(j, 2) != 0) {
                    jCombo[2].addItem(Keys.getTitle(j));
                    if (Keys.getKey(j, 2) == nKey3No) {
                        jCombo[2].setSelectedItem(Keys.getTitle(j));
                    }
                    i++;
                }
            }

            if (i == 0) {
                jCombo[2].setVisible(false);
            }

            // Listeners are attached only after filling, so the addItem and setSelectedItem calls
            // above do not run choiseItemStateChanged and reset the keys.
            for (i = 0; i < 3; i++) {
                jCombo[i].addItemListener(new java.awt.event.ItemListener() {

                    public void itemStateChanged(ItemEvent evt) {
                        choiseItemStateChanged(evt);
                    }
                });
            }
        }

        // A fresh ListData each time; redispList fills it from the chosen file.
        Lists = new ListData();

        redispList();

        // REFER, which reloads the table using the combos, exists only on lists that have combos.
        i = 0;
        if (nScrNo != 8) {
            LyRec = Lys.FindRec("KHDSP_REFER");
            if (LyRec != null) {
                dButton[i] = new DrawButton(DATA_PATH, LyRec);
                jBack.add(dButton[i]);
                dButton[i].setActionCommand("REFER");
                dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                    public void mouseClicked(MouseEvent evt) {
                        listButtonClicked(evt);
                    }
                });
                i++;
            }
        }

        LyRec = Lys.FindRec("KHDSP_EST");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("EST");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }

        LyRec = Lys.FindRec("KHDSP_BUNDISP");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("BUNDISP");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }

        LyRec = Lys.FindRec("KHDSP_DEFAULT");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("DEFAULT");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHDSP_RETURN");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("RETURN");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHDSP_PRINT");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PRINT");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHDSP_CSV");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("CSV");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHDSP_MENU");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("MENU");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    listButtonClicked(evt);
                }
            });
            i++;
        }
    }

    /**
     * Handles the list screen's buttons. Every command except DEFAULT first stores the current
     * column widths through setHeaderSize, so leaving or rebuilding the table keeps widths the
     * user dragged.
     */
    public void listButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        String szTitle = "";
        String szSub = "";
        if (!db.isClicked()) {
            return;
        }
        // DEFAULT resets each visible column's width to its header text length times FONT_SIZE,
        // then saves and rebuilds the table while keeping both scroll positions.
        if (db.szCmd.compareTo("DEFAULT") == 0) {
            String szBuff;
            int nHbak, nVbak;
            int i, j, n = 0;
            // Visible columns are found by display position: for position i, the column j with
            // nPos[j] == i is table column n. The last column, nCol - 1, is handled apart as the
            // row header.
            for (i = 0; i < Lists.nCol - 1; i++) {
                for (j = 0; j < Lists.nCol - 1; j++) {
                    if (Lists.lrRec[0].nPos[j] == i) {
                        szBuff = Lists.lrRec[0].szName[j];
                        // Example: a 4-character header at FONT_SIZE 18 gets 72 pixels.
                        jTable.getTableHeader().getColumnModel().getColumn(n).setPreferredWidth(szBuff.length() * FONT_SIZE);
                        n++;
                        break;
                    }
                }
            }
            // redispList replaces the scroll pane, so its scroll values are read before the
            // rebuild and set on the new pane after it.
            nHbak = jScrollPane.getHorizontalScrollBar().getValue();
            nVbak = jScrollPane.getVerticalScrollBar().getValue();
            setHeaderSize();
            jBack.remove(jScrollPane);
            redispList();
            jScrollPane.getHorizontalScrollBar().setValue(nHbak);
            jScrollPane.getVerticalScrollBar().setValue(nVbak);
            return;
        }
        setHeaderSize();

        if (db.szCmd.compareTo("MENU") == 0) {
            // MENU, CSV, BUNDISP and EST do nothing while the list has no rows.
            if (Lists.nRow == 0) {
                return;
            }
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else if (db.szCmd.compareTo("CSV") == 0) {
            if (Lists.nRow == 0) {
                return;
            }
            // Writes the list as CSV to a file chosen in a save dialog; cancelling or closing the
            // dialog writes nothing.
            JFileChooser jFileC = new JFileChooser();
            int sel = jFileC.showSaveDialog(this);
            if (sel == JFileChooser.APPROVE_OPTION) {
                File selFile = jFileC.getSelectedFile();             //ファイル選択  最終はファイル名

                // Adds .csv when the chosen name does not contain it; a name with .csv anywhere in
                // it, such as a.csv.old, is kept as it is.
                int n = selFile.getName().indexOf(".csv");
                if (n < 0) {
                    String szCsvName = selFile.getPath() + ".csv";
                    selFile = new File(szCsvName);
                }
                try {
                    FileOutputStream fin = new FileOutputStream(selFile);
                    // Row 0 is the header row. Within a line, the row-header column comes first
                    // when it is shown, then each visible column in display order, each preceded
                    // by a comma.
                    for (int i = 0; i < Lists.nRow; i++) {
                        String szBuff = "";
                        for (int j = 0; j < Lists.nCol; j++) {
                            if (j != 0) {
                                for (int k = 0; k < Lists.nCol - 1; k++) {
                                    if (Lists.lrRec[0].nPos[k] == j - 1) {
                                        szBuff = szBuff.concat(",");
                                        if (i == 0) {
                                            String szStr = Lists.lrRec[i].szName[k].trim();
                                            // trim removes only characters up to U+0020, so
                                            // trailing full-width spaces in header names are
                                            // stripped by this loop.
                                            while (true) {
                                                if (szStr.endsWith("　")) {
                                                    int l = szStr.length();
                                                    if (l == 0) {
                                                        break;
                                                    }
                                                    szStr = szStr.substring(0, l - 1);
                                                } else {
                                                    break;
                                                }
                                            }
                                            szBuff = szBuff.concat(szStr);
                                        } else {
                                            szBuff = szBuff.concat(Lists.lrRec[i].szName[k]);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                if (Lists.lrRec[0].nPos[Lists.nCol - 1] != -1) {
                                    if (i == 0) {
                                        String szStr = Lists.lrRec[i].szName[Lists.nCol - 1].trim();
                                        while (true) {
                                            if (szStr.endsWith("　")) {
                                                int l = szStr.length();
                                                if (l == 0) {
                                                    break;
                                                }
                                                szStr = szStr.substring(0, l - 1);
                                            } else {
                                                break;
                                            }
                                        }
                                        szBuff = szStr;
                                    } else {
                                        szBuff = Lists.lrRec[i].szName[Lists.nCol - 1];
                                    }
                                }
                            }
                        }
                        // Lines end in CRLF, and getBytes encodes them with the platform default
                        // charset.
                        szBuff = szBuff.concat("\r\n");
                        fin.write(szBuff.getBytes());
                    }
                    fin.close();
                } catch (IOException e) {
                    System.out.println("WRITE ERROR!");
                }
            } else if (sel == JFileChooser.CANCEL_OPTION) {
            }
            return;
        } else if (db.szCmd.compareTo("PRINT") == 0) {
            // Prints the list with a title picked by nKind (none for other values) and a subtitle
            // joining the key titles of the three levels with a dash; the third level is added
            // only when nKey3No is positive.
            int j;
            switch (nKind) {
                case 1:
                    szTitle = "食鳥肉（カンピロバクター）";
                    break;
                case 2:
                    szTitle = "液卵（サルモネラ）";
                    break;
                case 3:
                    szTitle = "乳及び乳製品（黄色ブドウ球菌）";
                    break;
                case 4:
                    szTitle = "乳及び乳製品（セレウス菌）";
                    break;
                default:
                    break;
            }
            szSub = "個票：";
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) == 0 && Keys.getKey(j, 2) == 0) {
                    szSub = szSub.concat(Keys.getTitle(j));
                    break;
                }
            }
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) == nKey2No && Keys.getKey(j, 2) == 0) {
                    szSub = szSub.concat(" - ");
                    szSub = szSub.concat(Keys.getTitle(j));
                    break;
                }
            }
            if (nKey3No > 0) {
                for (j = 0; j < Keys.nCnt; j++) {
                    if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) == nKey2No && Keys.getKey(j, 2) == nKey3No) {
                        szSub = szSub.concat(" - ");
                        szSub = szSub.concat(Keys.getTitle(j));
                        break;
                    }
                }
            }
            // The all-records list replaces the key path with a fixed subtitle.
            if (nScrNo == 8) {
                szSub = "個票一覧";
            }

            ListData_Print ListData_Prt = new ListData_Print(new Frame(), FONT_SIZE, Lists, szTitle, szSub);
            ListData_Prt.PrtOut();
            return;
        } else if (db.szCmd.compareTo("RETURN") == 0) {
            // Clears the list bit and goes back by the bits left: 0x04 means the list came from an
            // explanation link, so the saved keys are restored and the explanation is rebuilt; 0
            // means the all-records list from the top menu; anything else means the division
            // trees. Example: 0x0E becomes 0x06, the explanation.
            getContentPane().removeAll();
            nScrNo &= ~0x08;
            if ((nScrNo & 4) == 4) {
                nKey1No = nKey1NoBk;
                nKey2No = nKey2NoBk;
                nKey3No = nKey3NoBk;
                setComponentsExp();
            } else if (nScrNo == 0) {
                setComponentsTop();
            } else {
                setComponentsDiv();
            }
            return;
        } else if (db.szCmd.compareTo("BUNDISP") == 0) {
            // Opens the selected row's document, whose file is DATA_PATH plus the last column of
            // Lists row no + 1 (Lists row 0 holds the header names) plus .txt; a row with no such
            // file does nothing.
            if (Lists.nRow == 0) {
                return;
            }
            int no = jTable.getSelectedRow();
            if (no < 0) {
                return;
            }
            if (no >= Lists.nRow) {
                return;
            }

            szSelFName = DATA_PATH + Lists.getName(no + 1, Lists.nCol - 1) + ".txt";
            File fi = new File(szSelFName);
            if (!fi.exists()) {
                return;
            }
            // Selection and scroll are saved so the document's RETURN comes back to the same row.
            nSelBk = jTable.getSelectedRow();
            nPageBk = jScrollPane.getVerticalScrollBar().getValue();
            getContentPane().removeAll();
            nScrNo |= 0x20;
            setComponentsDisp();
        }
        // EST opens the column editor with 0x10 set.
        if (db.szCmd.compareTo("EST") == 0) {
            if (Lists.nRow == 0) {
                return;
            }
            getContentPane().removeAll();
            nScrNo |= 0x10;
            setComponentsMente();
        }
        // REFER rebuilds only the table, from the keys now chosen in the combos; changing the
        // combos alone does not reload it.
        if (db.szCmd.compareTo("REFER") == 0) {
            jBack.remove(jScrollPane);
            redispList();
        }
    }

    /**
     * Keeps the three combos consistent after a selection changes. A change in combo 0 sets
     * nKey1No, refills combo 1 and takes its first entry as nKey2No; a change in combo 1 sets
     * nKey2No; either one refills combo 2 and shows it only when it has entries. A change in combo
     * 2 only sets nKey3No.
     */
    final void choiseItemStateChanged(ItemEvent evt) {
        int j;
        if (evt.getSource() == jCombo[0]) {
            nKey1No = -1;
            nKey2No = -1;
            nKey3No = -1;
            jCombo[1].removeAllItems();
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 1) == 0 && Keys.getKey(j, 2) == 0 && jCombo[0].getSelectedItem() == Keys.getTitle(j)) {
                    nKey1No = Keys.getKey(j, 0);
                    break;
                }
            }
        }
        // Combo 2 changes skip this block, so combo 1 and nKey2No stay as they are.
        if (evt.getSource() != jCombo[2]) {
            if (evt.getSource() == jCombo[1]) {
                nKey2No = -1;
                nKey3No = -1;
            }
            jCombo[2].removeAllItems();
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) != 0 && Keys.getKey(j, 2) == 0) {
                    // After a combo 0 change, the first second-level record found becomes nKey2No,
                    // matching the entry that addItem selects first in the emptied combo 1.
                    if (evt.getSource() == jCombo[0]) {
                        jCombo[1].addItem(Keys.getTitle(j));
                        if (nKey2No == -1) {
                            nKey2No = Keys.getKey(j, 1);
                        }
                    } else {
                        if (jCombo[1].getSelectedItem() == Keys.getTitle(j)) {
                            nKey2No = Keys.getKey(j, 1);
                            break;
                        }
                    }
                }
            }
        }
        // Third-level records under the current first and second keys: either the one matching
        // combo 2's selection sets nKey3No, or all of them are added to combo 2 and counted in i.
        int i = 0;
        for (j = 0; j < Keys.nCnt; j++) {
            if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) == nKey2No && Keys.getKey(j, 2) != 0) {
                if (evt.getSource() == jCombo[2]) {
                    if (jCombo[2].getSelectedItem() == Keys.getTitle(j)) {
                        nKey3No = Keys.getKey(j, 2);
                        break;
                    }
                } else {
                    jCombo[2].addItem(Keys.getTitle(j));
                    i++;
                }
            }
        }
        if (evt.getSource() != jCombo[2]) {
            if (i != 0) {
                jCombo[2].setVisible(true);
            } else {
                jCombo[2].setVisible(false);
            }
        } else {
            jCombo[2].setVisible(true);
        }
    }

    /**
     * Loads the list file for the current keys and builds the table in a new scroll pane on jBack.
     * File name and URL come from the deepest matching level, since each later loop overrides the
     * earlier one, and a URL is replaced only by a non-empty one. Example: keys (2,3,-1) match the
     * (2,0,0) and (2,3,0) records, and the second record's file is used.
     */
    final void redispList() {
        int i, j;
        String szFName = "";
        if (nScrNo != 8) {
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 1) == 0 && Keys.getKey(j, 2) == 0 && Keys.getKey(j, 0) == nKey1No) {
                    if (Keys.getURL(j).compareTo("") != 0) {
                        szSelURL = Keys.getURL(j);
                    }
                    szFName = Keys.getFName(j);
                }
            }
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) != 0 && Keys.getKey(j, 2) == 0 && Keys.getKey(j, 1) == nKey2No) {
                    if (Keys.getURL(j).compareTo("") != 0) {
                        szSelURL = Keys.getURL(j);
                    }
                    szFName = Keys.getFName(j);
                }
            }
            for (j = 0; j < Keys.nCnt; j++) {
                if (Keys.getKey(j, 0) == nKey1No && Keys.getKey(j, 1) == nKey2No && Keys.getKey(j, 2) != 0 && Keys.getKey(j, 2) == nKey3No) {
                    if (Keys.getURL(j).compareTo("") != 0) {
                        szSelURL = Keys.getURL(j);
                    }
                    szFName = Keys.getFName(j);
                }
            }
        } else {
            szFName = "AllList.csv";
        }
        // Loading resets nSort; a saved ListDsp for the same file then brings back positions,
        // widths and sort, re-sorting when the saved sort is not 0.
        Lists.getData(DATA_PATH, szFName);
        nSort = 0;

        int n = vt.size();
        for (i = 0; i < n; i++) {
            ListDsp ld = (ListDsp) vt.elementAt(i);
            if (ld.szFName.equals(szFName)) {
                // The saved arrays are assigned by reference, so later width and position changes
                // on the list also land in this ListDsp.
                Lists.lrRec[0].nPos = ld.nPos;
                Lists.lrRec[0].nWidth = ld.nWidth;
                nSort = ld.nSort;
                if (nSort != 0) {
                    Lists.csort(nSort);
                }
            }
        }

        // Both models are given Lists; JTHeadMouseClicked relies on this by sorting Lists in place
        // and only repainting.
        TableModel model = new NotEditModel(Lists);
        jTable = new JTable(model);
        jTable.setRowHeight(30);

        LayOutRec LyRec = Lys.FindRec("KHDSP_AREABK");
        if (LyRec != null) {
            jTable.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
        }

        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jTable.getTableHeader().setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jTable.getTableHeader().setReorderingAllowed(false);
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The JList is the row header: one fixed-height cell per table row, 30 px like the table,
        // so its rows line up with the table's.
        AbstractListModel fixed = new FixedModel(Lists);
        jList = new JList(fixed);
        jList.setFixedCellHeight(jTable.getRowHeight());
        jList.setCellRenderer(new RowHeaderRenderer(jTable));
        jList.setBackground(jTable.getTableHeader().getBackground());
        jList.setBounds(0, 0, 140, SCREEN_Y - 280);

        String szBuff;
        n = 0;
        // Table column n gets the saved width of the column at display position n; a saved width
        // of 0 is first set from the header text length, e.g. 5 characters at 18 give 90.
        for (i = 0; i < Lists.nCol - 1; i++) {
            for (j = 0; j < Lists.nCol - 1; j++) {
                if (Lists.lrRec[0].nPos[j] == i) {
                    if (Lists.lrRec[0].nWidth[j] == 0) {
                        szBuff = Lists.lrRec[0].szName[j];
                        Lists.lrRec[0].nWidth[j] = (szBuff.length()) * FONT_SIZE;
                    }
                    jTable.getTableHeader().getColumnModel().getColumn(n).setPreferredWidth(Lists.lrRec[0].nWidth[j]);
                    n++;
                    break;
                }
            }
        }
        // The row-header column's width always comes from its header text length, even when a
        // width was saved.
        if (Lists.nRow > 0) {
            szBuff = Lists.lrRec[0].szName[Lists.nCol - 1];
            Lists.lrRec[0].nWidth[Lists.nCol - 1] = (szBuff.length()) * FONT_SIZE;
        }

        jScrollPane = new JScrollPane(jTable);
        // The row header and its corner label appear only when there are rows and the row-header
        // column is not hidden (its nPos is not -1).
        if (Lists.nRow > 0 && Lists.lrRec[0].nPos[Lists.nCol - 1] != -1) {
            jScrollPane.setRowHeaderView(jList);
        }
        // The header is made exactly as tall as a table row.
        Dimension dim = jTable.getTableHeader().getPreferredSize();
        dim.height = jTable.getRowHeight();
        jTable.getTableHeader().setPreferredSize(dim);
        if (Lists.nRow > 0 && Lists.lrRec[0].nPos[Lists.nCol - 1] != -1) {
            szBuff = Lists.lrRec[0].szName[Lists.nCol - 1];
            Dimension dm = jScrollPane.getRowHeader().getPreferredSize();
            dm.width = (szBuff.length()) * FONT_SIZE;
            jScrollPane.getRowHeader().setPreferredSize(dm);
            jl = new JLabel(szBuff);
            jl.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            jl.setForeground(jTable.getForeground());
            jl.setBackground(jTable.getBackground());
            jl.setFont(jTable.getFont());
            jScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, jl);
            // Pressing the corner label sorts by the row-header column, because the event's source
            // is not the table header.
            jl.addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent evt) {
                    JTHeadMouseClicked(evt);
                }
            });
        }

        jScrollPane.setBounds(20, 148, SCREEN_X - 40, SCREEN_Y - 280);
        jBack.add(jScrollPane);

        nMouse = 0;
        // The header listeners get this frame; nMouse is cleared before they are attached.
        jTable.getTableHeader().addMouseListener(new JTHeadMouseListener(this));
        jTable.getTableHeader().addMouseMotionListener(new JTHeadMotionListener(this));

        MouseListener mouseListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                JTableMouseClicked(e);
            }
        };
        jTable.addMouseListener(mouseListener);
        // Every header column gets a MyCellRenderer.
        for (i = 0; i < jTable.getColumnCount(); i++) {
            jTable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new MyCellRenderer());
        }
        // Restores the row and scroll position saved before a document was opened, then clears
        // them so the next list starts fresh.
        if (nSelBk != -1 && nPageBk != -1) {
            jTable.addRowSelectionInterval(nSelBk, nSelBk);
            jScrollPane.getVerticalScrollBar().setValue(nPageBk);
            nSelBk = -1;
            nPageBk = -1;
        }
    }

    /**
     * Stores the current positions, sort and table column widths for Lists's file in vt, replacing
     * any earlier entry for that file and appending it at the end. Lists with no rows are not
     * stored.
     */
    final void setHeaderSize() {
        int n, i, j;
        if (Lists.nRow < 1) {
            return;
        }
        n = vt.size();
        ListDsp ld = null;
        for (i = 0; i < n; i++) {
            ld = (ListDsp) vt.elementAt(i);
            if (ld.szFName.equals(Lists.szFName)) {
                vt.removeElementAt(i);
                break;
            }
        }
        // i reaches n only when no entry matched; a match breaks early and its ListDsp is reused.
        if (i >= n) {
            ld = new ListDsp(Lists.szFName, Lists.nCol);
        }
        ld.nPos = Lists.lrRec[0].nPos;
        ld.nSort = nSort;
        n = 0;
        // Widths are read back from the table columns in display order, the same pairing of table
        // column n with nPos that redispList uses.
        for (i = 0; i < Lists.nCol - 1; i++) {
            for (j = 0; j < Lists.nCol - 1; j++) {
                if (Lists.lrRec[0].nPos[j] == i) {
                    Lists.lrRec[0].nWidth[j] = jTable.getTableHeader().getColumnModel().getColumn(n).getPreferredWidth();
                    n++;
                    break;
                }
            }
        }
        ld.nWidth = Lists.lrRec[0].nWidth;
        vt.addElement(ld);

    }

    /**
     * A double-click opens the clicked row's document the way BUNDISP does, saving layout, row and
     * scroll position first.
     */
    final void JTableMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            int no = jTable.rowAtPoint(e.getPoint());
            if (no >= Lists.nRow) {
                return;
            }
            szSelFName = DATA_PATH + Lists.getName(no + 1, Lists.nCol - 1) + ".txt";
            File fi = new File(szSelFName);
            if (!fi.exists()) {
                return;
            }
            setHeaderSize();
            getContentPane().removeAll();
            nSelBk = no;
            nPageBk = jScrollPane.getVerticalScrollBar().getValue();
            nScrNo |= 0x20;
            setComponentsDisp();
        }
    }

    /**
     * Sorts by a clicked header column or, from the corner label, by the row-header column; the
     * clicked view column is turned into the column index i with nPos[i] == col. Example: a first
     * click on column 2 gives nSort 3, a second -3, a third 3 again; a click on any other column
     * starts positive.
     */
    final void JTHeadMouseClicked(MouseEvent e) {
        int col;
        if (e.getSource().equals(jTable.getTableHeader())) {
            col = jTable.getTableHeader().columnAtPoint(e.getPoint());
            int i;
            for (i = 0; i < Lists.nCol - 1; i++) {
                if (Lists.lrRec[0].nPos[i] == col) {
                    break;
                }
            }
            // When no column has that display position, the click is ignored.
            if (i >= Lists.nCol - 1) {
                return;
            }
            col = i;
        } else {
            col = Lists.nCol - 1;
        }
        if (nSort >= 0) {
            if (col != nSort - 1) {
                nSort = col + 1;
            } else {
                nSort = (col + 1) * -1;
            }
        } else {
            nSort = col + 1;
        }
        // csort reorders Lists itself; repainting header, table and row-header list then shows the
        // new order.
        Lists.csort(nSort);
        jTable.getTableHeader().repaint();
        jTable.repaint();
        jList.repaint();
    }

    /**
     * Builds the column editor: the left list holds hidden columns (nPos -1), the right list the
     * shown ones in display order, headed by the row-header column when it is shown, plus buttons
     * that move names between and within the lists.
     */
    private void setComponentsMente() {
        String szFName;
        LayOutRec LyRec;
        // Chooses the editor background: the all-records list (8, now with 0x10) has its own.
        if (nScrNo != 0x18) {
            szFName = DATA_PATH + Lys.FindRec("KHEST_BACK").szImg1;
        } else {
            szFName = DATA_PATH + Lys.FindRec("BKEST_BACK").szImg1;
        }
        jBack = new JLabel(new ImageIcon(szFName));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        dButton = new DrawButton[9];

        // vc and vcS back the two JLists; menteButtonClicked edits the vectors and hands them back
        // with setListData.
        vc = new Vector();
        jList = new JList(vc);

        int i, j;
        if (Lists.lrRec[0].nPos[Lists.nCol - 1] == -1) {
            vc.addElement(Lists.lrRec[0].szName[Lists.nCol - 1]);
        }
        for (i = 0; i < Lists.nCol - 1; i++) {
            if (Lists.lrRec[0].nPos[i] == -1) {
                vc.addElement(Lists.lrRec[0].szName[i]);
            }
        }
        jList.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        jScrollPane = new JScrollPane();
        jBack.add(jScrollPane);
        jScrollPane.setBounds(30, 138, (SCREEN_X - 200) / 2, SCREEN_Y - 280);
        jList.setBounds(0, 0, (SCREEN_X - 200) / 2, SCREEN_Y - 280);

        LyRec = Lys.FindRec("KHEST_LAREABK");
        if (LyRec != null) {
            jList.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
        }
        jScrollPane.setViewportView(jList);

        vcS = new Vector();
        jListS = new JList(vcS);
        // For i = 0 the row-header column is added when shown; for i > 0, the column at display
        // position i - 1.
        for (i = 0; i < Lists.nCol; i++) {
            if (i != 0) {
                for (j = 0; j < Lists.nCol - 1; j++) {
                    if (Lists.lrRec[0].nPos[j] == i - 1) {
                        vcS.addElement(Lists.lrRec[0].szName[j]);
                        break;
                    }
                }
            } else if (Lists.lrRec[0].nPos[Lists.nCol - 1] != -1) {
                vcS.addElement(Lists.lrRec[0].szName[Lists.nCol - 1]);
            }
        }
        jListS.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        LyRec = Lys.FindRec("KHEST_RAREABK");
        if (LyRec != null) {
            jListS.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
        }
        jScrollPaneS = new JScrollPane();
        jBack.add(jScrollPaneS);
        jScrollPaneS.setBounds((SCREEN_X - 200) / 2 + 170, 138, (SCREEN_X - 200) / 2, SCREEN_Y - 280);
        jListS.setBounds(0, 0, (SCREEN_X - 200) / 2, SCREEN_Y - 280);
        jScrollPaneS.setViewportView(jListS);

        i = 0;
        LyRec = Lys.FindRec("KHEST_ALLADD");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("ALLADD");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_ADD");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("ADD");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }

        LyRec = Lys.FindRec("KHEST_DEL");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("DEL");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_ALLDEL");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("ALLDEL");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_PREMOV");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PREMOV");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_NXTMOV");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("NXTMOV");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_CANCEL");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("CANCEL");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_OK");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("OK");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHEST_MENU");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("MENU");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menteButtonClicked(evt);
                }
            });
            i++;
        }
    }

    /**
     * Handles the column editor. OK turns the right list back into nPos values and stores the
     * layout in vt; the other commands move names and then redisplay both lists.
     */
    public void menteButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        if (!db.isClicked()) {
            return;
        }
        if (db.szCmd.compareTo("MENU") == 0) {
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else if (db.szCmd.compareTo("CANCEL") == 0) {
            getContentPane().removeAll();
            nScrNo &= ~0x10;
            nSelBk = -1;
            nPageBk = -1;
            setComponentsList();
            return;
        } else if (db.szCmd.compareTo("OK") == 0) {
            // The row-header column counts as shown when its name is anywhere in the right list;
            // its nPos then holds nCol - 1, which the list code only tests against -1.
            int n = vcS.indexOf(Lists.lrRec[0].szName[Lists.nCol - 1]);
            if (n >= 0) {
                Lists.lrRec[0].nPos[Lists.nCol - 1] = Lists.nCol - 1;
            } else {
                Lists.lrRec[0].nPos[Lists.nCol - 1] = -1;
            }

            // Each other column's position is its index in the right list, less one when the
            // row-header column is there, because it is kept at index 0; names not found give -1,
            // hidden. Example with columns A, B, C and row header R and right list [R, C, A]: C
            // gets 0, A gets 1 and B gets -1.
            for (int i = 0; i < Lists.nCol - 1; i++) {
                int j;
                j = vcS.indexOf(Lists.lrRec[0].szName[i]);
                if (n >= 0 && j >= 0) {
                    j--;
                }
                Lists.lrRec[0].nPos[i] = j;
            }
            // The same store into vt as setHeaderSize, but widths are kept as they are, since no
            // table is shown on this screen.
            n = vt.size();
            int i;
            ListDsp ld = null;
            for (i = 0; i < n; i++) {
                ld = (ListDsp) vt.elementAt(i);
                if (ld.szFName.equals(Lists.szFName)) {
                    vt.removeElementAt(i);
                    break;
                }
            }
            if (i >= n) {
                ld = new ListDsp(Lists.szFName, Lists.nCol);
            }
            ld.nPos = Lists.lrRec[0].nPos;
            ld.nWidth = Lists.lrRec[0].nWidth;
            ld.nSort = nSort;
            vt.addElement(ld);

            // Back to the list with 0x10 cleared and no saved row, so it is rebuilt with the new
            // layout.
            getContentPane().removeAll();
            nScrNo &= ~0x10;
            nSelBk = -1;
            nPageBk = -1;
            setComponentsList();
            return;
        }
        int n;
        Object s = null;
        if (db.szCmd.compareTo("DEL") == 0) {
            n = jListS.getSelectedIndex();
            if (n == -1) {
                return;
            }
            vc.addElement(vcS.elementAt(n));
            vcS.removeElementAt(n);
        }
        if (db.szCmd.compareTo("ADD") == 0) {
            n = jList.getSelectedIndex();
            if (n == -1) {
                return;
            }
            s = vc.elementAt(n);
            vcS.addElement(s);
            vc.removeElementAt(n);
        }
        if (db.szCmd.compareTo("ALLADD") == 0) {
            n = vc.size();
            int i;
            for (i = 0; i < n; i++) {
                vcS.addElement(vc.elementAt(i));
            }
            vc.removeAllElements();
        }
        if (db.szCmd.compareTo("ALLDEL") == 0) {
            n = vcS.size();
            int i;
            for (i = 0; i < n; i++) {
                vc.addElement(vcS.elementAt(i));
            }
            vcS.removeAllElements();
        }
        // PREMOV needs a selection below the top entry.
        if (db.szCmd.compareTo("PREMOV") == 0) {
            n = jListS.getSelectedIndex();
            if (n < 1) {
                return;
            }
            s = vcS.elementAt(n);
            vcS.removeElementAt(n);
            vcS.insertElementAt(s, n - 1);
        }
        // NXTMOV needs a selection above the bottom entry.
        if (db.szCmd.compareTo("NXTMOV") == 0) {
            n = jListS.getSelectedIndex();
            if (n < 0 || n >= vcS.size() - 1) {
                return;
            }
            s = vcS.elementAt(n);
            vcS.removeElementAt(n);
            vcS.insertElementAt(s, n + 1);
        }
        // The row-header column is moved back to index 0 after every change, which OK relies on
        // when it subtracts one.
        n = vcS.indexOf(Lists.lrRec[0].szName[Lists.nCol - 1]);
        if (n > 0) {
            Object p;
            p = vcS.elementAt(n);
            vcS.removeElementAt(n);
            vcS.insertElementAt(p, 0);
        }

        jList.setListData(vc);
        jListS.setListData(vcS);
        // After ADD, PREMOV or NXTMOV the moved name stays selected in the right list.
        if (s != null) {
            n = vcS.indexOf(s);
            jListS.setSelectedIndex(n);
        }

    }

    /**
     * Builds the top menu: five numbered buttons and an optional close button. Layout.txt is
     * reread here, so layout changes take effect each time the top menu is shown.
     */
    private void setComponentsTop() {
        Lys = new LayOut(DATA_PATH + "Layout.txt");
        LayOutRec LyRec;
        String szFName = DATA_PATH + Lys.FindRec("MENU_BACK").szImg1;
        jBack = new JLabel(new ImageIcon(szFName));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        dButton = new DrawButton[6];
        int i = 0;
        for (i = 0; i < 5; i++) {
            dButton[i] = new DrawButton(jBack, DATA_PATH, Lys.FindRec("MENU_BOTTON" + Integer.toString(i + 1)));
            jBack.add(dButton[i]);
            dButton[i].setActionCommand(Integer.toString(i + 1));
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    topButtonClicked(evt);
                }
            });
        }

        LyRec = Lys.FindRec("MENU_CLOSE");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("CLOSE");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    topButtonClicked(evt);
                }
            });
            i++;
        }
        // The frame is sized here, on the first screen built, and setComponentsDisp later reads
        // this size through getSize.
        setSize(SCREEN_X, SCREEN_Y);
    }

    /**
     * Handles the top menu: CLOSE exits; 1 opens the flow menu, 2 the division trees for top-level
     * key 1, 3 the list of all records, and 4 and 5 open link.html and yougo.html from the data
     * folder.
     */
    public void topButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        if (!db.isClicked()) {
            return;
        }
        if (db.szCmd.compareTo("CLOSE") == 0) {
            System.exit(0);
            return;
        }
        int n = Integer.parseInt(db.szCmd);
        switch (n) {
            case 1:

                getContentPane().removeAll();
                nScrNo = 1;
                setComponentsMenu();
                break;
            // Entering the trees straight from the top leaves nScrNo at 2, so the trees' RETURN
            // finds 0 and goes back to the top.
            case 2:

                getContentPane().removeAll();
                nKey1No = 1;
                nKey2No = -1;
                nKey3No = -1;
                nScrNo = 2;
                TreeNum = 0;
                setComponentsDiv();
                break;
            case 3:            //個票の一覧表

                // 8 alone marks the all-records list.
                nScrNo = 8;
                getContentPane().removeAll();
                nSelBk = -1;
                nPageBk = -1;
                setComponentsList();
                break;
            case 4:            //関連するサイト

                new OpenHtml(DATA_PATH + "link.html", true);
                break;
            case 5:            //用語の解説

                new OpenHtml(DATA_PATH + "yougo.html", true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the flow menu: one button for each top-level key record that has a FLOW_KEY layout
     * record for its key, carrying its first key as the command, plus RETURN, PRINT and MENU. The
     * keys are cleared first.
     */
    private void setComponentsMenu() {
        int i, j;
        nKey1No = -1;
        nKey2No = -1;
        nKey3No = -1;
        LayOutRec LyRec;
        String szFName = DATA_PATH + Lys.FindRec("FLOW_BACK").szImg1;
        jBack = new JLabel(new ImageIcon(szFName));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        int n = 0;
        for (j = 0; j < Keys.nCnt; j++) {
            if (Keys.getKey(j, 1) == 0 && Keys.getKey(j, 2) == 0) {
                n++;
            }
        }
        // n counts the top-level records so the button array can hold every possible key button
        // plus the fixed ones.
        dButton = new DrawButton[n + 4];
        i = 0;
        for (j = 0; j < Keys.nCnt; j++) {
            if (Keys.getKey(j, 1) == 0 && Keys.getKey(j, 2) == 0) {
                LyRec = Lys.FindRec("FLOW_KEY" + Integer.toString(Keys.getKey(j, 0)));
                if (LyRec != null) {
                    dButton[i] = new DrawButton(DATA_PATH, LyRec);
                    jBack.add(dButton[i]);
                    dButton[i].setActionCommand(Integer.toString(Keys.getKey(j, 0)));
                    dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                        public void mouseClicked(MouseEvent evt) {
                            menuButtonClicked(evt);
                        }
                    });
                    i++;
                }
            }
        }
        LyRec = Lys.FindRec("FLOW_RETURN");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("RETURN");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menuButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("FLOW_PRINT");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PRINT");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menuButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("FLOW_MENU");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("MENU");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    menuButtonClicked(evt);
                }
            });
            i++;
        }
    }

    /**
     * Handles the flow menu. A key button sets 0x02 on top of the menu's 1 and opens the division
     * trees for that key with the default expansion.
     */
    public void menuButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        if (!db.isClicked()) {
            return;
        }
        if (db.szCmd.compareTo("MENU") == 0) {
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else if (db.szCmd.compareTo("PRINT") == 0) {
            String szFName = DATA_PATH + Lys.FindRec("FLOW_BACK").szImg1;
            PrintJob pjob = getToolkit().getPrintJob(new Frame(), "Test", null);
            if (pjob == null) {
                return;
            }

            Graphics g = pjob.getGraphics();
            if (g != null) {
                Image img = getToolkit().getImage(szFName);
                PrintGraphics pg = (PrintGraphics) g;
                Dimension dim = pg.getPrintJob().getPageDimension();
                // The image is placed at 7/62 and 5/62 of the page width and drawn at a fixed 716
                // by 537. Example: a page 612 wide gives x 69 and y 49.
                int x = dim.width * 7 / 62;
                int y = dim.width * 5 / 62;
                int w = 716;
                int h = 537;
                g.drawImage(img, x, y, w, h, this);
                g.dispose();
            }
            pjob.end();
            return;
        } else if (db.szCmd.compareTo("RETURN") == 0) {
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else {
            getContentPane().removeAll();
            nScrNo |= 0x02;
            nKey1No = Integer.parseInt(db.szCmd);

            TreeNum = 0;
            setComponentsDiv();
            return;
        }
    }

    /**
     * Builds the explanation screen for the current keys: the ExpPanel shows the explanation text
     * of the (nKey1No, nKey2No, 0) record under a caption, and clicks on it go through
     * ExpMouseClicked.
     */
    private void setComponentsExp() {
        String szFName = DATA_PATH + Lys.FindRec("CAPT_BACK").szImg1;
        jBack = new JLabel(new ImageIcon(szFName));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        dButton = new DrawButton[4];

        int i, m;
        // i finds the top-level record for nKey1No, m the record for nKey1No and nKey2No; with
        // nKey2No 0 both are the same record, so the caption gives one title, otherwise the parent
        // and child titles.
        for (i = 0; i < Keys.nCnt; i++) {
            if (Keys.getKey(i, 0) == nKey1No && Keys.getKey(i, 1) == 0 && Keys.getKey(i, 2) == 0) {
                break;
            }
        }
        for (m = 0; m < Keys.nCnt; m++) {
            if (Keys.getKey(m, 0) == nKey1No && Keys.getKey(m, 1) == nKey2No && Keys.getKey(m, 2) == 0) {
                break;
            }
        }
        if (nKey2No != 0) {
            expPanel = new ExpPanel(Keys.getExp(m), "説明文：" + Keys.getTitle(i) + " - " + Keys.getTitle(m));
        } else {
            expPanel = new ExpPanel(Keys.getExp(m), "説明文：" + Keys.getTitle(m));
        }
        expPanel.setLayout(null);
        expPanel.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE));
        LayOutRec LyRec = Lys.FindRec("CAPT_AREABK");
        if (LyRec != null) {
            expPanel.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
        } else {
            expPanel.setBackground(Color.white);
        }
        expPanel.setForeground(Color.black);
        MouseListener mouseListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                ExpMouseClicked(e);
            }
        };
        expPanel.addMouseListener(mouseListener);
        expPanel.setSize(SCREEN_X - 60, SCREEN_Y - 230);
        jScrollPane = new JScrollPane();
        jScrollPane.setBounds(20, 128, SCREEN_X - 40, SCREEN_Y - 230);
        jBack.add(jScrollPane);
        jScrollPane.setViewportView(expPanel);
        // The panel width is fixed and its height comes from the text, so long text scrolls
        // vertically; one arrow click moves one text line.
        expPanel.setPreferredSize(new Dimension(SCREEN_X - 60, expPanel.getHeightArea()));
        jScrollPane.getVerticalScrollBar().setUnitIncrement(expPanel.getLineHeight());
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        i = 0;
        LyRec = Lys.FindRec("CAPT_RETURN");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("RETURN");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    expButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("CAPT_PRINT");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PRINT");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    expButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("CAPT_MENU");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("MENU");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    expButtonClicked(evt);
                }
            });
            i++;
        }
    }

    /**
     * Handles the explanation screen. PRINT paints the panel onto one page; RETURN clears 0x04 and
     * rebuilds the division trees from the saved snapshot.
     */
    public void expButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        if (!db.isClicked()) {
            return;
        }
        if (db.szCmd.compareTo("MENU") == 0) {
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else if (db.szCmd.compareTo("PRINT") == 0) {
            PrintJob pjob = getToolkit().getPrintJob(this, "Test", null);
            if (pjob == null) {
                return;
            }
            Graphics pg = pjob.getGraphics();
            if (pg != null) {
                expPanel.print(pg);
            }
            pjob.end();
            return;
        } else if (db.szCmd.compareTo("RETURN") == 0) {
            getContentPane().removeAll();
            nScrNo &= ~0x04;
            setComponentsDiv();
        }
    }

    /**
     * A click on a key link in the explanation opens that key's list. The current keys are saved
     * and 0x08 is set while 0x04 stays, so the list's RETURN restores them and comes back here.
     */
    final void ExpMouseClicked(MouseEvent e) {
        KeyNo key = expPanel.getKeyAtPoint(e.getX(), e.getY());
        if (key != null) {
            nKey1NoBk = nKey1No;
            nKey2NoBk = nKey2No;
            nKey3NoBk = nKey3No;
            nKey1No = key.keys[0];
            nKey2No = key.keys[1];
            nKey3No = key.keys[2];
            getContentPane().removeAll();
            nScrNo |= 0x08;
            nSelBk = -1;
            nPageBk = -1;
            setComponentsList();
        }
    }

    /**
     * Builds the division screen: the left tree has a node per top-level record and, under it,
     * each second-level record that has third-level records; selecting a node fills the right
     * tree. Left tree expansion is either the default for nKey1No or the snapshot in TreeNum,
     * expTree and selTree.
     */
    private void setComponentsDiv() {
        String szFName = DATA_PATH + Lys.FindRec("KHTBL_BACK").szImg1;
        jBack = new JLabel((new ImageIcon(szFName)));
        getContentPane().add(jBack);
        jBack.setBounds(0, 0, SCREEN_X, SCREEN_Y);
        dButton = new DrawButton[4];

        int m, n, j;
        DefaultMutableTreeNode root, tree1, tree2;
        DefaultTreeCellRenderer rd;
        root = new DefaultMutableTreeNode();
        for (m = 0; m < Keys.nCnt; m++) {
            if (Keys.getKey(m, 1) == 0 && Keys.getKey(m, 2) == 0) {
                tree1 = new DefaultMutableTreeNode(Keys.getRec(m));
                root.add(tree1);
                for (n = 0; n < Keys.nCnt; n++) {
                    // Loop j stops at the first third-level record under this second-level one; j
                    // < nCnt means at least one exists.
                    if (Keys.getKey(n, 0) == Keys.getKey(m, 0) && Keys.getKey(n, 1) != 0 && Keys.getKey(n, 2) == 0) {
                        for (j = 0; j < Keys.nCnt; j++) {
                            if (Keys.getKey(j, 0) == Keys.getKey(m, 0) && Keys.getKey(j, 1) == Keys.getKey(n, 1) && Keys.getKey(j, 2) != 0) {
                                break;
                            }
                        }
                        if (j < Keys.nCnt) {
                            tree2 = new DefaultMutableTreeNode(Keys.getRec(n));
                            tree1.add(tree2);
                        }
                    }
                }
            }
        }
        jTree1 = new JTree(root);

        jTree1.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE + 1));
        LayOutRec LyRec = Lys.FindRec("KHTBL_LAREABK");
        if (LyRec != null) {
            jTree1.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
            rd = (DefaultTreeCellRenderer) jTree1.getCellRenderer();
            rd.setBackgroundNonSelectionColor(new Color(LyRec.r, LyRec.g, LyRec.b));
            LyRec = Lys.FindRec("KHTBL_CHILDICON");
            if (LyRec != null) {
                rd.setLeafIcon(new ImageIcon(DATA_PATH + LyRec.szImg1));
            }
            LyRec = Lys.FindRec("KHTBL_FOLDICON");
            if (LyRec != null) {
                rd.setClosedIcon(new ImageIcon(DATA_PATH + LyRec.szImg1));
                rd.setOpenIcon(new ImageIcon(DATA_PATH + LyRec.szImg1));
            }
        }
        jTree1.setRootVisible(false);
        jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent evt) {
                treeDivValueChanged(evt);
            }
        });
        jScrollPane = new JScrollPane();
        jScrollPane.setBounds(80, 180, (SCREEN_X - 170) / 2, SCREEN_Y - 280);
        jBack.add(jScrollPane);
        jScrollPane.setViewportView(jTree1);

        // The right scroll pane must exist before a row is selected below, since the selection
        // listener puts the right tree into it.
        jScrollPaneS = new JScrollPane();
        jScrollPaneS.setBounds((SCREEN_X - 170) / 2 + 85, 180, (SCREEN_X - 170) / 2, SCREEN_Y - 280);
        jBack.add(jScrollPaneS);
        n = 0;
        int i, k;
        // Default expansion walks the records in the order the tree was built, with n as the
        // visible row: each top-level node is a row, and its children are rows only under the
        // expanded nKey1No node. Example: top-level keys 1 and 2, key 2 with two children, nKey1No
        // 2: row 0 is key 1, row 1 is key 2 (selected and expanded), rows 2 and 3 are its
        // children.
        if (TreeNum == 0) {
            for (m = 0; m < Keys.nCnt; m++) {
                if (Keys.getKey(m, 1) == 0 && Keys.getKey(m, 2) == 0) {
                    if (Keys.getKey(m, 0) == nKey1No) {
                        jTree1.addSelectionRow(n);
                        jTree1.expandRow(n);
                    }
                    n++;
                    for (k = 0; k < Keys.nCnt; k++) {
                        if (Keys.getKey(k, 0) == Keys.getKey(m, 0) && Keys.getKey(k, 1) != 0 && Keys.getKey(k, 2) == 0) {
                            for (j = 0; j < Keys.nCnt; j++) {
                                if (Keys.getKey(j, 0) == Keys.getKey(m, 0) && Keys.getKey(j, 1) == Keys.getKey(k, 1) && Keys.getKey(j, 2) != 0) {
                                    break;
                                }
                            }
                            if (j < Keys.nCnt) {
                                if (Keys.getKey(k, 0) == nKey1No) {
                                    jTree1.expandRow(n);
                                    n++;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Replays the saved expansion in ascending row order, which rebuilds the same rows as
            // when they were recorded, then reselects the saved row.
            for (n = 0; n < TreeNum; n++) {
                if (expTree[n] == true) {
                    jTree1.expandRow(n);
                }
            }
            jTree1.setSelectionRow(selTree);
        }
        i = 0;
        LyRec = Lys.FindRec("KHTBL_RETURN");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("RETURN");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    divButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHTBL_PRINT");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("PRINT");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    divButtonClicked(evt);
                }
            });
            i++;
        }
        LyRec = Lys.FindRec("KHTBL_MENU");
        if (LyRec != null) {
            dButton[i] = new DrawButton(DATA_PATH, LyRec);
            jBack.add(dButton[i]);
            dButton[i].setActionCommand("MENU");
            dButton[i].addMouseListener(new java.awt.event.MouseAdapter() {

                public void mouseClicked(MouseEvent evt) {
                    divButtonClicked(evt);
                }
            });
            i++;
        }
    }

    /**
     * Handles the division screen. PRINT prints the key tree under a title chosen by nKind; RETURN
     * clears 0x02 and goes to the top menu when nothing is left (entered from top button 2),
     * otherwise to the flow menu.
     */
    public void divButtonClicked(MouseEvent evt) {
        DrawButton db = (DrawButton) evt.getSource();
        if (!db.isClicked()) {
            return;
        }
        String szTitle = "";
        if (db.szCmd.compareTo("MENU") == 0) {
            getContentPane().removeAll();
            nScrNo = 0;
            setComponentsTop();
            return;
        } else if (db.szCmd.compareTo("PRINT") == 0) {
            switch (nKind) {
                case 1:
                    szTitle = "食鳥肉（カンピロバクター）：個票一覧";
                    break;
                case 2:
                    szTitle = "液卵（サルモネラ）：個票一覧";
                    break;
                case 3:
                    szTitle = "乳及び乳製品（黄色ブドウ球菌）：個票一覧";
                    break;
                case 4:
                    szTitle = "乳及び乳製品（セレウス菌）：個票一覧";
                    break;
                default:
                    break;
            }
            TreeList_Print Tree_Print = new TreeList_Print(new Frame(), Keys, szTitle);
            Tree_Print.PrtOut();
        } else if (db.szCmd.compareTo("RETURN") == 0) {
            getContentPane().removeAll();
            nScrNo &= ~0x02;
            if (nScrNo == 0) {
                setComponentsTop();
            } else {
                setComponentsMenu();
            }
            return;
        }
    }

    /**
     * Fills the right tree for the node selected on the left. An explanation entry comes first
     * when the record has explanation text; then, for a second-level node, its third-level
     * records, or for a top-level node, its second-level records that have no third level, as
     * those with one are already in the left tree.
     */
    final void treeDivValueChanged(TreeSelectionEvent evt) {
        DefaultMutableTreeNode root, node, tree1;
        node = (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
        // A ctrl-click on the selected node clears the selection and leaves no node.
        if (node == null) {
            return;
        }

        KeyRec ky = (KeyRec) node.getUserObject();
        root = new DefaultMutableTreeNode();
        if (!(ky.szExp.equals(""))) {
            KeyRec expKey = new KeyRec();
            expKey.szTitle = "説明文...";
            expKey.nKey = ky.nKey;
            // The entry reuses the selected record's key array, so opening it shows that record's
            // explanation.
            tree1 = new DefaultMutableTreeNode(expKey, true);
            root.add(tree1);
        }
        int m, n;
        for (m = 0; m < Keys.nCnt; m++) {
            if (Keys.getKey(m, 0) == ky.nKey[0]) {
                if (ky.nKey[1] != 0) {
                    if (Keys.getKey(m, 1) == ky.nKey[1] && Keys.getKey(m, 2) != 0) {
                        tree1 = new DefaultMutableTreeNode(Keys.getRec(m), false);
                        root.add(tree1);
                    }
                } else {
                    if (Keys.getKey(m, 1) != 0 && Keys.getKey(m, 2) == 0) {
                        for (n = 0; n < Keys.nCnt; n++) {
                            if (Keys.getKey(n, 0) == ky.nKey[0] && Keys.getKey(n, 1) == Keys.getKey(m, 1) && Keys.getKey(n, 2) != 0) {
                                break;
                            }
                        }
                        if (n >= Keys.nCnt) {
                            tree1 = new DefaultMutableTreeNode(Keys.getRec(m), false);
                            root.add(tree1);
                        }
                    }
                }
            }
        }
        // The tree asks allowsChildren, so nodes made with false get the leaf icon and the
        // explanation entry, made with true, gets the folder icons.
        jTree2 = new JTree(root, true);
        jTree2.setFont(new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE + 1));
        LayOutRec LyRec = Lys.FindRec("KHTBL_RAREABK");
        DefaultTreeCellRenderer rd;
        if (LyRec != null) {
            jTree2.setBackground(new Color(LyRec.r, LyRec.g, LyRec.b));
            rd = (DefaultTreeCellRenderer) jTree2.getCellRenderer();
            rd.setBackgroundNonSelectionColor(new Color(LyRec.r, LyRec.g, LyRec.b));
            LyRec = Lys.FindRec("KHTBL_DATAICON");
            if (LyRec != null) {
                rd.setLeafIcon(new ImageIcon(DATA_PATH + LyRec.szImg1));
            }
            LyRec = Lys.FindRec("KHTBL_CAPTICON");
            if (LyRec != null) {
                rd.setClosedIcon(new ImageIcon(DATA_PATH + LyRec.szImg1));
                rd.setOpenIcon(new ImageIcon(DATA_PATH + LyRec.szImg1));
            }
        }
        jTree2.setRootVisible(false);
        jTree2.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent evt) {
                treeSubValueChanged(evt);
            }
        });
        jScrollPaneS.setViewportView(jTree2);
    }

    /**
     * Leaves the division screen for the chosen right-tree entry, first recording the left tree's
     * expansion and selection so setComponentsDiv can restore them on return. The explanation
     * entry is recognised by its title and opens the explanation (0x04); any other entry opens its
     * list (0x08) with no saved row.
     */
    final void treeSubValueChanged(TreeSelectionEvent evt) {
        DefaultMutableTreeNode node;
        node = (DefaultMutableTreeNode) jTree2.getLastSelectedPathComponent();
        KeyRec ky = (KeyRec) node.getUserObject();
        int i;
        // Rows not expanded stay false, since a new boolean array starts all false.
        TreeNum = jTree1.getRowCount();
        expTree = new boolean[TreeNum];

        for (i = 0; i < TreeNum; i++) {
            if (jTree1.isExpanded(i)) {
                expTree[i] = true;
            }
        }
        int[] s = jTree1.getSelectionRows();
        // The left tree has no selection after a ctrl-click cleared it.
        selTree = (s != null && s.length > 0) ? s[0] : -1;
        nKey1No = ky.nKey[0];
        nKey2No = ky.nKey[1];
        nKey3No = ky.nKey[2];
        if (ky.toString().equals("説明文...")) {
            getContentPane().removeAll();
            nScrNo |= 4;
            setComponentsExp();
            return;
        }
        getContentPane().removeAll();
        nScrNo |= 8;
        nSelBk = -1;
        nPageBk = -1;
        setComponentsList();

    }

    /**
     * Null layout means every component is placed by its own setBounds; the window close button
     * exits the program.
     */
    private void initComponents() {
        getContentPane().setLayout(null);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        pack();
    }

    final void exitForm(WindowEvent evt) {
        System.exit(0);
    }

    /**
     * Reads the data kind and data folder, then starts the frame. Defaults are kind 1 and folder
     * Data/; SystemInfo.txt lines containing /Type= or /Path= override them, and command-line
     * arguments override both, with an argument lacking /Type= taken as the folder.
     */
    public static void main(String args[]) {
        int i, n;
        n = 0;
        nKind = 1;
        DATA_PATH = "Data/";
        try {
            File fI = new File("SystemInfo.txt");
            // The whole file is read into a buffer of its length and split into lines at CR and
            // LF.
            byte[] byDataBuff = new byte[(int) fI.length()];
            FileInputStream fin = new FileInputStream(fI);
            int nDataLen = fin.read(byDataBuff);
            StringTokenizer stReadData = new StringTokenizer(new String(byDataBuff, 0, nDataLen), "\r\n");
            while (stReadData.hasMoreTokens()) {
                String szLine = stReadData.nextToken();
                // The value is everything after the 6-character marker, wherever the marker sits
                // in the line; e.g. /Type=3 gives kind 3.
                n = szLine.indexOf("/Type=");
                if (n != -1) {
                    nKind = Integer.parseInt(szLine.substring(n + 6));
                }
                n = szLine.indexOf("/Path=");
                if (n != -1) {
                    DATA_PATH = szLine.substring(n + 6);
                }
            }
            fin.close();
        } catch (IOException e) {
            // A missing or unreadable SystemInfo.txt leaves the defaults in place.
            System.out.println("");
        }
        for (i = 0; i < args.length; i++) {
            n = args[i].indexOf("/Type=");
            if (n != -1) {
                nKind = Integer.parseInt(args[i].substring(n + 6));
            } else {
                // Paths are joined to file names without a separator, so a folder given here needs
                // its trailing slash, like the default.
                DATA_PATH = args[i];
            }

        }
        // Kinds outside 1 to 4 fall back to 1.
        if (nKind < 1 || nKind > 4) {
            nKind = 1;
        }
        new Haccp();
    }

} // end of Haccp class

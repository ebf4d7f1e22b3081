/*
 * Reads a text file of key entries into at most MAX_ROW KeyRec records in krRec, with nCnt
 * counting the filled ones. A line starting with "<Key " opens a record: the dash-separated
 * numbers before '>' become nKey, and the text after it is split into a title, an optional "#Goto
 * " file name and an optional "#URL " value. Other lines are added to that record's explanation. A
 * second pass then treats a short explanation as a file name beside the key file and replaces it
 * with that file's lines.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

class KeyData {

  static int MAX_ROW = 120;
  public int nCnt;
  public KeyRec[] krRec = new KeyRec[MAX_ROW];

  public KeyData( String szFile) {
    int i;
    try {
      File fI = new File(szFile);
      byte[] byDataBuff = new byte[(int)fI.length()];
      FileInputStream fin = new FileInputStream(fI);
      int nDataLen;
      try {
        nDataLen = fin.read( byDataBuff);
      }
      finally {
        fin.close();
      }
      StringTokenizer stReadData = new StringTokenizer( new String( byDataBuff, 0, nDataLen), "\r\n");
      nCnt=0;
      while (stReadData.hasMoreTokens()) {
        String szLine = stReadData.nextToken();
        if (szLine.startsWith("<Key ")) { // Start Key define
          // Records past MAX_ROW are not read.
          if (nCnt >= MAX_ROW)
            break;
          krRec[nCnt] = new KeyRec();
          // Finds the '>' closing the tag. For "<Key 1-2-0>Cooling#Goto step.txt" this gives keys
          // 1, 2 and 0, the title "Cooling" and the file name "step.txt".
          int ofs = szLine.indexOf( '>', 3);
          krRec[nCnt].szFName = "";
          krRec[nCnt].szTitle = szLine.substring( ofs+1);
          // "#Goto " is split off first, so a "#URL " that comes after it stays inside szFName.
          int gt = krRec[nCnt].szTitle.indexOf("#Goto ");
          if (gt != -1) {
            krRec[nCnt].szFName = krRec[nCnt].szTitle.substring(gt+6);
            krRec[nCnt].szTitle = krRec[nCnt].szTitle.substring(0, gt);
          }
          int nt = krRec[nCnt].szTitle.indexOf( "#URL ");
          if (nt != -1) {
            krRec[nCnt].szURL = krRec[nCnt].szTitle.substring(nt + 5);
            krRec[nCnt].szTitle = krRec[nCnt].szTitle.substring(0, nt);
          }
          else {
            krRec[nCnt].szURL = "";
          }
          krRec[nCnt].szExp = "";
          // nKey has three slots, so the key text is expected to hold at most three numbers.
          String Keys = szLine.substring( 5, ofs);
          StringTokenizer stKeyData = new StringTokenizer( Keys, "-");
          i = 0;
          while (stKeyData.hasMoreTokens()) {
            krRec[nCnt].nKey[i++] = Integer.parseInt(stKeyData.nextToken());
          }
          nCnt++;
        }
        else if (nCnt > 0) {
          // A line that does not start a record is added, with "\n", to the explanation of the
          // latest record. Lines before the first record are skipped.
          krRec[nCnt - 1].szExp = krRec[nCnt - 1].szExp.concat(szLine).concat("\n");
        }
      }
    }
    catch (IOException e) {
      // Records parsed before the error are kept, and nCnt counts them.
      System.out.println("ERR");
    }
    // Explanations of 4 to 64 characters are taken as file names. For example, szFile
    // "data/keys.txt" with szExp "note1.txt\n" opens "data/note1.txt".
    for (i = 0; i < nCnt; i++) {
      if (krRec[i].szExp.length() >= 4
      && krRec[i].szExp.length() <= 64) {
        // Only '/' is treated as a path separator when working out the key file's directory.
        int n = szFile.lastIndexOf("/");
        String szPath = "";
        if (n >= 0)
          szPath = szFile.substring(0, n + 1);
        szPath = szPath.concat(krRec[i].szExp);
        // Drops the trailing "\n" that the first pass added to the explanation.
        n = szPath.lastIndexOf("\n");
        if (n > 0) {
          szPath = szPath.substring(0,n);
        }
        // If the file cannot be read, the exception is swallowed and szExp keeps its original
        // text.
        try {
          File fI = new File(szPath);
          byte[] byDataBuff = new byte[(int)fI.length()];
          FileInputStream fin = new FileInputStream(fI);
          int nDataLen;
          try {
            nDataLen = fin.read(byDataBuff);
          }
          finally {
            fin.close();
          }
          StringTokenizer stReadData = new StringTokenizer(new String(byDataBuff, 0, nDataLen), "\r\n");
          krRec[i].szExp = "";
          while (stReadData.hasMoreTokens()) {
            String szLine = stReadData.nextToken();
            krRec[i].szExp = krRec[i].szExp.concat(szLine).concat("\n");
          }
        }
        catch (IOException e) {
        }
      }
    }
  }

  /**
   * Parses a fixed path and discards the result.
   */
  public static void main(String[] args) {
    new KeyData("c:\\forte4j\\Development\\Htss\\KeyDataFile.txt");
  }

  /**
   * Index i must be below nCnt, because slots past it stay null.
   */
  public int getKey( int i, int j) {
    return krRec[i].nKey[j];
  }
  public String getTitle( int i) {
    return krRec[i].szTitle;
  }

  public String getURL( int i) {
    return krRec[i].szURL;
  }

  public String getExp( int i) {
    return krRec[i].szExp;
  }

  public String getFName( int i) {
    return krRec[i].szFName;
  }

  public KeyRec getRec( int i) {
    return krRec[i];
  }

}

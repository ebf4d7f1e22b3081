/**
 * One parsed KeyData entry: three key numbers and its texts; toString returns the title.
 */
class KeyRec {
  public int[ ] nKey = new int[ 3];
  public String szTitle;
  public String szExp;
  public String szFName;
  public String szURL;

  public KeyRec() {
  }

  public String toString() {
    return szTitle;
  }

}

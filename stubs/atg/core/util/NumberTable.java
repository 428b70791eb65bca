// Stand-in for the ATG platform's NumberTable (not served by any registry): shared Integer instances.
package atg.core.util;

public class NumberTable {
  public static Integer getInteger(int pValue) {
    return Integer.valueOf(pValue);
  }
}

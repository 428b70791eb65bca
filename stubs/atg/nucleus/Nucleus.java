// Stand-in for the ATG platform's Nucleus component registry (not served by any registry):
// only the global Nucleus and the lookup of a component by its path, which a host registers.
package atg.nucleus;

import java.util.HashMap;
import java.util.Map;

public class Nucleus {
  private static Nucleus sGlobalNucleus;
  private final Map<String, Object> mComponents = new HashMap<String, Object>();

  /** Returns the global Nucleus, null until a host sets one. */
  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  /** Sets the global Nucleus; done by the host at start-up. */
  public static void setGlobalNucleus(Nucleus pNucleus) {
    sGlobalNucleus = pNucleus;
  }

  /** Registers a component under its path. */
  public void registerComponent(String pPath, Object pComponent) {
    mComponents.put(pPath, pComponent);
  }

  /** Returns the component registered under the path, or null; nothing is created. */
  public Object resolveName(String pPath, boolean pCreate) {
    return mComponents.get(pPath);
  }
}

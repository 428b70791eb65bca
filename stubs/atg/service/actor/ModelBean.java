// Stand-in for the ATG platform's actor ModelBean (not served by any registry): wraps a source object.
package atg.service.actor;

public class ModelBean {
  private final Object mSource;

  public ModelBean(Object pSource) {
    mSource = pSource;
  }

  public Object getSource() {
    return mSource;
  }
}

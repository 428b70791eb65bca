// Stand-in for the ATG platform's ApplicationLogging (not served by any registry): the called members only.
package atg.nucleus.logging;

public interface ApplicationLogging {
  boolean isLoggingError();

  void logWarning(String pMessage);
}

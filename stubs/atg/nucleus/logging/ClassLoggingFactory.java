// Stand-in for the ATG platform's ClassLoggingFactory (not served by any registry):
// gives loggers that hand on to java.util.logging under the class's name.
package atg.nucleus.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassLoggingFactory {
  private static final ClassLoggingFactory sFactory = new ClassLoggingFactory();

  public static ClassLoggingFactory getFactory() {
    return sFactory;
  }

  public ApplicationLogging getLoggerForClass(Class pClass) {
    final Logger logger = Logger.getLogger(pClass.getName());
    return new ApplicationLogging() {
      public boolean isLoggingError() {
        return logger.isLoggable(Level.SEVERE);
      }

      public void logWarning(String pMessage) {
        logger.warning(pMessage);
      }
    };
  }
}

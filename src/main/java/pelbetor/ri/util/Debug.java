/*
 * Sends a message to the Debug class's log4j logger at debug level.
 */
package pelbetor.ri.util;

import org.apache.log4j.Logger;

/**
 * Debug output.
 */
public final class Debug {
  private static final Logger LOGGER = Logger.getLogger(Debug.class);

  private Debug() { }

  public static void print(String message) {
    LOGGER.debug(message);
  }
}

/*
 * Logs at debug level the milliseconds since construction or the previous writeSplit, then
 * restarts the count; for example, a call 250 ms later logs "load: 250 ms".
 */
package pelbetor.ri.time;

import org.apache.log4j.Logger;

/**
 * Logs the time since the previous split.
 */
public class ElapsedTime {
  private static final Logger LOGGER = Logger.getLogger(ElapsedTime.class);
  private long split = System.currentTimeMillis();

  public void writeSplit(String message) {
    long now = System.currentTimeMillis();
    LOGGER.debug(message + ": " + (now - split) + " ms");
    split = now;
  }
}

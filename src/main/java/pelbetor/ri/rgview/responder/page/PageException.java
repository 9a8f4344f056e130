package pelbetor.ri.rgview.responder.page;

/**
 * A failure to load or move a page.
 */
public class PageException extends Exception {
  public PageException(String message) { super(message); }

  public PageException(String message, Throwable cause) { super(message, cause); }
}

package pelbetor.ri.rgview.responder;

/**
 * A responder's failure, whose message is answered to the client.
 */
public class ResponderException extends Exception {
  public ResponderException(String message) { super(message); }
}

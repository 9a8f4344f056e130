package pelbetor.ri.rgview.responder;

/**
 * A file a FileResponderIF answers.
 */
public class FileResponse {
}

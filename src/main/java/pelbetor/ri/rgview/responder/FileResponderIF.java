/*
 * Lets a responder say whether it answers with a file, and hand over that FileResponse.
 */
package pelbetor.ri.rgview.responder;

public interface FileResponderIF {
   boolean isFileResponse();
   FileResponse getFileResponse();
}

package pelbetor.ri.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Base64 helpers.
 */
public final class ExtBase64 {
  private ExtBase64() { }

  /** The image as PNG in base64, broken into MIME lines when chunked. */
  public static byte[] encodeImageAsPNG(BufferedImage image, boolean chunked) throws IOException {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return (chunked ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(png.toByteArray());
  }
}

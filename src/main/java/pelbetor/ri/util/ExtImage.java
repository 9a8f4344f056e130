/*
 * Decodes MIME base64 into an image, and draws an image centred on a canvas of fixed size.
 */
package pelbetor.ri.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Image helpers.
 */
public final class ExtImage {
  private ExtImage() { }

  public static BufferedImage createImageFromBase64(String base64) throws IOException {
    return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.trim())));
  }

  /** Scales the image to fit the width and height, keeping its aspect, inside a margin. */
  public static BufferedImage scaleTo(BufferedImage image, int width, int height, int margin) {
    // For example, a 200x100 image on a 120x120 canvas with margin 10 gets scale min(100/200,
    // 100/100) = 0.5, so it is drawn 100x50 at (10, 35).
    double scale = Math.min((width - 2.0 * margin) / image.getWidth(), (height - 2.0 * margin) / image.getHeight());
    int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
    int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
    // The canvas is always width by height with a transparent background, whatever the image's
    // aspect.
    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = scaled.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
    g.dispose();
    return scaled;
  }
}

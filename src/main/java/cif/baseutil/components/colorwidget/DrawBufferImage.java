/*
 * Fills one shared 100x100 premultiplied ARGB image with a paint and draws it stretched to the
 * requested size. Gradient parameters are turned into a paint first and then take the same path.
 */
package cif.baseutil.components.colorwidget;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class DrawBufferImage {

    /**
     * Static image reused by every call; the constructor replaces it with a fresh one.
     */
    private static BufferedImage backingImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB_PRE);

    public DrawBufferImage() {
        backingImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB_PRE);
    }

    private static BufferedImage getImage(Paint paint) {
        Graphics2D g = ((Graphics2D) backingImage.getGraphics());
        g.setPaint(paint);
        // Src replaces the pixels instead of blending, so a translucent paint does not mix with
        // the previous fill.
        g.setComposite(AlphaComposite.Src);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fillRect(0, 0, backingImage.getWidth(), backingImage.getHeight());
        return backingImage;
    }

    public static void drawImage(Graphics g, Paint paint, int width, int height) {
        if(paint==null){
            return;
            
        }
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform translateInstance = AffineTransform.getTranslateInstance(0.0, 0.0);
        BufferedImage image = getImage(paint);
        // Maps the 100x100 image onto the target, e.g. width 200 and height 50 give scale 2.0 by
        // 0.5.
        translateInstance.scale((double) width / image.getWidth(), (double) height / image.getHeight());
        g2d.drawRenderedImage(image, translateInstance);
    }

    public static void drawImage(Graphics g, LinearGradientParam param, int width, int height) {
        if (param == null) {
            return;
        }
        drawImage(g, param.getLinearGradientPaint(), width, height);
    }
}

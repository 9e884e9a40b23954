/*
 * Draws an image at a chosen alpha. An opaque one is drawn directly; otherwise its pixels are
 * read, each alpha byte is scaled, and the result is drawn with drawRGB.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image drawn with an alpha from 0 to 256, 256 being opaque.
public class Sprite2 {

	private final Image image;
	private int alpha;

	public Sprite2(Image image) {
		this.image = image;
		alpha = 256;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void paint(Graphics g, int x, int y) {
		if (alpha >= 256) {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// The pixel's own alpha is scaled by alpha / 256: with alpha 128, 255 becomes 127. The
			// colour bits stay the same.
			pixels[i] = (((pixels[i] >>> 24) * alpha >> 8) << 24) | (pixels[i] & 0xFFFFFF);
		}
		g.drawRGB(pixels, 0, width, x, y, width, height, true);
	}

}

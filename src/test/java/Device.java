import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// MicroEmulator's headless device, started once for the tests that draw.
public class Device {

	private static boolean started;

	public static void start() {
		// Headless.main starts the emulator once per JVM; later calls do nothing.
		if (!started) {
			Headless.main(new String[0]);
			started = true;
		}
	}

	// Counts the light (glyph) pixels inside x, y, w, h of an image drawn on a dark ground.
	public static int lightPixels(Image image, int x, int y, int w, int h) {
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, x, y, w, h);
		int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			// Only the blue byte is tested, so glyphs are taken to be white or grey.
			if ((pixels[i] & 0xFF) > 0x80) count++;
		}
		return count;
	}

}

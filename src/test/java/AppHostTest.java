import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AppHostTest {

	private static int lightPixels(int[] pixels) {
		int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xFF) > 0x80) count++;
		}
		return count;
	}

	@Test
	public void startShowsBackgroundVersionLineAndMessage() throws Exception {
		Device.start();
		AppHost app = new AppHost();
		app.startApp();
		Thread.sleep(300L);
		Image image = Image.createImage(320, 240);
		app.screen.paint(image.getGraphics());
		app.destroyApp(true);
		int[] pixels = new int[320 * 240];
		image.getRGB(pixels, 0, 320, 0, 0, 320, 240);
		assertEquals(0x1C2C54, pixels[320 * 239] & 0xFFFFFF);
		int[] versionLine = new int[320 * 16];
		System.arraycopy(pixels, 0, versionLine, 0, versionLine.length);
		assertTrue(lightPixels(versionLine) > 20);
		int[] messageBox = new int[320 * 80];
		System.arraycopy(pixels, 320 * 30, messageBox, 0, messageBox.length);
		assertTrue(lightPixels(messageBox) > 20);
	}

}

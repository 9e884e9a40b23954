/*
 * Starts the headless device and the MIDlet, lets the timer run for 300 ms, then paints the screen
 * into a 320 by 240 image. It checks that the bottom-left pixel holds a fixed background colour,
 * and that the top strip and the message area both contain light pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AppHostTest {

	@Test
	public void startShowsBackgroundVersionLineAndMessage() throws Exception {
		Device.start();
		AppHost app = new AppHost();
		app.startApp();
		Thread.sleep(300L);
		Image image = Image.createImage(320, 240);
		app.screen.paint(image.getGraphics());
		app.destroyApp(true);
		int[] corner = new int[1];
		image.getRGB(corner, 0, 1, 0, 239, 1, 1);
		assertEquals(0x1C2C54, corner[0] & 0xFFFFFF);
		assertTrue(Device.lightPixels(image, 0, 0, 320, 16) > 20);
		assertTrue(Device.lightPixels(image, 0, 30, 320, 80) > 20);
	}

}

/*
 * Tests UiHelper against the headless device by drawing into a 320 by 240 image and counting light
 * pixels, with page 0 loaded once for the class. The tests cover rectangle clamping and alignment,
 * the texts of both text files, font measuring and wrapping checked against widths read straight
 * from the font metrics, the scrolling message box and the blink timing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class UiHelperTest {

	private final Image image = Image.createImage(320, 240);
	private final Graphics g = image.getGraphics();

	@BeforeClass
	public static void startDevice() {
		Device.start();
		UiHelper.loadPage(0);
	}

	private int[] pixels(int x, int y, int w, int h) {
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, x, y, w, h);
		return pixels;
	}

	private int lightPixels(int x, int y, int w, int h) {
		return Device.lightPixels(image, x, y, w, h);
	}

	private void clear() {
		g.setClip(0, 0, 320, 240);
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
	}

	@Test
	public void rectangleHelpers() {
		int[] bounds = { 0, 0, 100, 50 };
		// Rects are left, top, right, bottom and are moved, not cut, to fit inside bounds: -5 to
		// 15 moves right by 5 to become 0 to 20.
		int[] rect = { -5, 10, 15, 20 };
		UiHelper.clampRect(rect, bounds);
		assertArrayEquals(new int[] { 0, 10, 20, 20 }, rect);
		rect = new int[] { 90, 45, 110, 55 };
		UiHelper.clampRect(rect, bounds);
		assertArrayEquals(new int[] { 80, 40, 100, 50 }, rect);
		// Alignment keeps the 20 by 10 size. Anchor 0 places the rect at the top left, and
		// centring gives left = (100 - 20) / 2 = 40.
		UiHelper.alignRect(rect, bounds, 0);
		assertArrayEquals(new int[] { 0, 0, 20, 10 }, rect);
		UiHelper.alignRect(rect, bounds, Graphics.RIGHT | Graphics.BOTTOM);
		assertArrayEquals(new int[] { 80, 40, 100, 50 }, rect);
		UiHelper.alignRect(rect, bounds, Graphics.HCENTER | Graphics.VCENTER);
		assertArrayEquals(new int[] { 40, 20, 60, 30 }, rect);
	}

	@Test
	public void textsOfBothFiles() {
		UiHelper.loadTexts(0);
		assertTrue(UiHelper.isTextLoaded());
		assertEquals("WELCOME BACK, COMMANDER.", UiHelper.getText(2));
		// An index out of range gives the empty string.
		assertEquals("", UiHelper.getText(-1));
		UiHelper.loadTexts(1);
		assertEquals("WILLKOMMEN ZURÜCK, KOMMANDANT.", UiHelper.getText(2));
		assertTrue(UiHelper.getText(4).indexOf("5 € PRO FASS") > 0);
	}

	@Test
	public void fontMeasuresWrapsAndDraws() {
		Loader.openPackage("/4");
		byte[] metrics = Loader.readEntry(1);
		Loader.closePackage();
		// Reads the width slot of the glyph for 'A' straight from the metrics entry: after 2 count
		// bytes come 4 values per frame, and the width is the third. Only the low byte is taken.
		int widthOfA = metrics[2 + 2 * (4 * ('A' - 32) + 2)] & 0xFF;
		int spacing = UiHelper.getCurrentSpacing();
		assertEquals(widthOfA, UiHelper.measureText("A"));
		// The text measures as its widest line: "AA" is two glyphs plus one spacing.
		assertEquals(2 * widthOfA + spacing, UiHelper.measureText("A\nAA"));
		// '€' has no glyph here, so it is measured as a space.
		assertEquals(UiHelper.measureText(" "), UiHelper.measureText("€"));
		int width = UiHelper.measureText("ONE TWO");
		assertEquals("ONE TWO\nTHREE", UiHelper.formatText("ONE TWO THREE", width));
		assertEquals("ONE\nTWO\nTHREE", UiHelper.formatText("ONE TWO THREE", width - 1));
		clear();
		UiHelper.drawText("A", g, 0, 10, 10, Graphics.TOP | Graphics.LEFT);
		assertTrue(lightPixels(10, 10, widthOfA, UiHelper.getPageHeight(0)) > 10);
		// Nothing lies right of the glyph, which shows the text was drawn from its left anchor.
		assertEquals(0, lightPixels(10 + widthOfA, 0, 310 - widthOfA, 240));
	}

	@Test
	public void messageBoxScrollsLongTextAndStartsAgainFromBelow() throws InterruptedException {
		UiHelper.loadTexts(0);
		// The later pixel checks read the box at x 20, y 30, 280 wide and 20 high.
		UiHelper.showMessage(UiHelper.getText(4), 280, 20, 20, 30);
		UiHelper.updateMessage();
		clear();
		UiHelper.drawMessageWithPage(null, g, null, 0);
		int[] before = pixels(20, 30, 280, 20);
		assertTrue(lightPixels(20, 30, 280, 20) > 0);
		assertEquals(0, lightPixels(0, 50, 320, 190));
		// The checks below expect the box's pixels to differ after a wait of just over 2 s.
		Thread.sleep(2100L);
		UiHelper.updateMessage();
		UiHelper.updateMessage();
		clear();
		UiHelper.drawMessageWithPage(null, g, null, 0);
		assertFalse(Arrays.equals(before, pixels(20, 30, 280, 20)));
		int calls = 0;
		// Steps until the box is empty. More than 100 steps shows the text moved gradually, and
		// the cap of 2000 keeps the loop finite.
		while (lightPixels(20, 30, 280, 20) > 0 && calls < 2000) {
			UiHelper.updateMessage();
			clear();
			UiHelper.drawMessageWithPage(null, g, null, 0);
			calls++;
		}
		assertTrue(calls > 100 && calls < 2000);
		for (int i = 0; i < 20; i++) {
			UiHelper.updateMessage();
		}
		clear();
		UiHelper.drawMessageWithPage(null, g, null, 0);
		// After 20 more steps, text shows again in the lower half of the box, having come back in
		// from below.
		assertTrue(lightPixels(20, 40, 280, 10) > 0);
	}

	@Test
	public void blinkingTextIsDrawnDuringTheOnHalfOnly() {
		UiHelper.blinkOn = true;
		// Starting from blinkOn = true, the test expects two calls with nothing drawn, then two
		// with the text drawn.
		UiHelper.setBlinkParams(2, 0, 0);
		boolean[] drawn = new boolean[6];
		for (int i = 0; i < drawn.length; i++) {
			clear();
			UiHelper.drawBlinkingText(g, "A", 10, 10, Graphics.TOP | Graphics.LEFT);
			drawn[i] = lightPixels(0, 0, 320, 240) > 0;
		}
		assertArrayEquals(new boolean[] { false, false, true, true, false, false }, drawn);
	}

}

/*
 * Static helpers for a 320x240 screen. Text pages (Frame objects) are loaded from a package, and
 * the current page index chooses the one used for measuring, wrapping and drawing. A scrolling
 * message box keeps its state in static fields: showMessage sets it up, updateMessage moves it
 * once per frame, and the drawMessage methods paint it clipped to its box. loadTexts decodes one
 * block of the text resource into the texts array that getText reads. Rectangle helpers take int
 * arrays in left, top, right, bottom order.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiHelper {

	public static int seed;
	private static long lastTimestamp;
	public static StringBuffer textBuffer;
	/**
	 * Created with a single slot by loadPage, so only page index 0 fits.
	 */
	private static Frame[] pages;
	private static int currentPageIndex;
	public static int blinkCounter;
	public static int blinkY;
	public static int blinkX;
	public static int blinkInterval;
	public static boolean blinkOn;
	private static boolean messageActive;
	private static String messageText;
	private static int messageHeight;
	/**
	 * Y of the top of the message text; it drops below boxY as the text scrolls up.
	 */
	private static int messageScrollY;
	/**
	 * Counts updateMessage calls between scroll steps.
	 */
	private static int messagePhase;
	private static int boxX;
	private static int boxY;
	private static int boxWidth;
	private static int boxHeight;
	private static long messageStartTime;
	public static String[] texts;
	/**
	 * End offset of each text inside the decoded block.
	 */
	private static short[] textOffsets;
	/**
	 * Read cursor into the resource bytes, moved on by readUnsignedShort and loadTexts.
	 */
	private static int readPosition;
	public static boolean enabled;
	private static long lastFrame;
	private static long lastTick;
	private static long elapsedTime;
	private static boolean paused;
	private static StringBuffer tempBuffer;
	private static Random random;
	private static long lastUpdate;

	static {
		seed = Loader.getSeed();
		textBuffer = new StringBuffer(200);
		currentPageIndex = 0;
		blinkCounter = 0;
		blinkY = 0;
		blinkX = 0;
		blinkInterval = 0;
		blinkOn = true;
		messageActive = false;
		messageText = null;
		messageHeight = 0;
		messageScrollY = 0;
		messagePhase = 0;
		boxX = 0;
		boxY = 0;
		boxWidth = 0;
		boxHeight = 0;
		readPosition = 0;
		enabled = true;
		lastFrame = 0;
		lastTick = 0;
		elapsedTime = 0;
		paused = false;
		tempBuffer = new StringBuffer(5);
		random = new Random();
		lastTimestamp = 0;
		lastUpdate = 0;
	}

	public static final void setClipRect(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		// Intersecting with the full screen keeps the clip inside 0..320 by 0..240 whatever
		// rectangle was asked for.
		g.clipRect(0, 0, 320, 240);
	}

	public static final boolean isLandscape(Canvas canvas) {
		return canvas.getWidth() >= canvas.getHeight();
	}

	public static final void logError(String functionName, String message,
			Throwable exception) {
		System.out.println("-------------------------------------------------");
		System.out.println(new StringBuffer().append("-> Function ")
				.append(functionName).toString());
		System.out.println(new StringBuffer().append("-> Message: ")
				.append(message).toString());
		if (exception != null) {
			System.out.println("--> Exception: ");
			exception.printStackTrace();
		}
		System.out.println("-------------------------------------------------");
	}

	public static final void runGc() {
		System.gc();
	}

	/**
	 * Only the first occurrence is replaced; for example "Score {0}" with "{0}" and "12" gives
	 * "Score 12". The shared textBuffer is reused, but the returned String is a separate object.
	 */
	public static final String replacePlaceholder(String input, String placeholder,
			String replacement) {
		if (textBuffer.length() == 0) {
			textBuffer.append('a');
		}
		textBuffer.delete(0, textBuffer.capacity() - 1);
		textBuffer.append(input);
		int index = input.indexOf(placeholder);
		if (index != -1) {
			textBuffer.delete(index, index + placeholder.length());
			textBuffer.insert(index, replacement);
		}
		return textBuffer.toString();
	}

	public static final String formatVersion(String format) {
		String version = AppHost.midlet.getAppProperty("MIDlet-Version");
		if (version == null || version.equals("")) {
			version = "Vx.x.x";
		}
		// The property value gets a "V" in front before it takes the place of the first "{0}" in
		// the format.
		return replacePlaceholder(format, "{0}", new StringBuffer().append("V")
				.append(version).toString());
	}

	public static final InputStream openResource(String path) {
		// The leading slash makes the path absolute from the root of the application's resources.
		return UiHelper.class.getResourceAsStream(new StringBuffer().append("/")
				.append(path).toString());
	}

	public static final Image loadImage(String packagePath, int index) {
		// The package has to be open while readEntry runs, and it is closed before decoding
		// because the bytes are already in memory.
		Loader.openPackage(packagePath);
		byte[] bytes = Loader.readEntry(index);
		Loader.closePackage();
		return Image.createImage(bytes, 0, bytes.length);
	}

	public static final void setCurrentPage(int page) {
		currentPageIndex = page;
	}

	public static final int getLineHeight(int index) {
		return pages[index].getLineHeight();
	}

	public static final int getCurrentLineHeight() {
		return getLineHeight(currentPageIndex);
	}

	public static final int measureText(String text) {
		pages[currentPageIndex].layoutText(text, null);
		// layoutText records the measured size in Frame, and getTextWidth reads it back, so the
		// layout must run first.
		return Frame.getTextWidth();
	}

	// Only the current page slot is checked, whatever index is given.
	public static final boolean isPageLoaded(int page) {
		return pages != null && pages[currentPageIndex] != null;
	}

	public static final void loadPage(int index) {
		if (pages == null) {
			pages = new Frame[1];
		}
		// Loading stops here if the current page slot is already filled.
		if (isPageLoaded(index)) return;
		Loader.openPackage("/4");
		Frame page = new Frame();
		// Entry index holds the page image and entry index + 1 its metrics.
		page.loadImage(Loader.readEntry(index), 0);
		byte[] data = Loader.readEntry(index + 1);
		Loader.closePackage();
		page.loadMetrics(data);
		pages[index] = page;
	}

	public static final void drawText(String text, Graphics g, int maxWidth,
			int x, int y, int anchor) {
		Frame page = pages[currentPageIndex];
		// With a positive width the text goes into a box of that width; otherwise it is drawn as
		// one string.
		if (maxWidth > 0) {
			page.drawTextBox(g, text, x, y, maxWidth, anchor);
		} else {
			page.drawString(g, text, x, y, anchor);
		}
	}

	public static final void drawTextWrapped(String text, Graphics g, int maxWidth,
			int x, int y, int lineSpacing, int align, int valign) {
		Frame page = pages[currentPageIndex];
		page.drawTextArea(g, text, x, y, lineSpacing, maxWidth, align, valign);
	}

	public static final void setBlinkParams(int interval, int x, int y) {
		blinkCounter = interval;
		blinkInterval = interval;
		blinkX = x;
		blinkY = y;
	}

	/**
	 * The counter goes up once per call, and visibility flips whenever it reaches blinkInterval.
	 * After setBlinkParams(10, ...) the first call hides the text, and it then changes every 10
	 * calls.
	 */
	public static final void drawBlinkingText(Graphics g, String text, int x,
			int y, int anchor) {
		if (blinkInterval <= blinkCounter) {
			blinkCounter = 0;
			blinkOn = !blinkOn;
		}
		if (blinkOn) {
			drawText(text, g, 320, x, y, anchor);
		}
		blinkCounter++;
	}

	public static final void drawLabel(String label, int height) {
		int fontHeight = getLineHeight(0);
		// The box top sits one and a half line heights down, 18 for a 12-pixel font; the 280-wide
		// box at x 20 leaves 20 pixels on each side of the 320-wide screen.
		int top = fontHeight + fontHeight / 2;
		showMessage(label, 280, height, 20, top);
	}

	public static final void showMessage(String text, int width, int height, int x,
			int y) {
		messageActive = true;
		setCurrentPage(0);
		Frame page = pages[currentPageIndex];
		// Wrapped to the box width, then laid out so that Frame reports the height of the wrapped
		// text.
		messageText = page.wrapText(text, width);
		page.layoutText(messageText, null);
		messageHeight = Frame.getTextHeight();
		// Starting at 2 allows the first scroll step as soon as the delay ends.
		messagePhase = 2;
		boxX = x;
		boxY = y;
		boxWidth = width;
		boxHeight = height;
		messageScrollY = boxY;
		// A negative start time tells updateMessage to record the real start time on its first
		// call.
		messageStartTime = -1L;
	}

	// Scrolls the message upwards after a 2 second pause and restarts it from the bottom.
	public static final boolean updateMessage() {
		// The return value is true while a message is active.
		if (!messageActive) return false;
		messagePhase++;
		long currentTime = System.currentTimeMillis();
		if (messageStartTime < 0L) {
			messageStartTime = currentTime;
		} else if (currentTime - messageStartTime > 2000L) {
			// Scrolling happens only when the text is at least as tall as the box, and then by one
			// pixel every second call: the phase is reset to 0 here and must climb back to 2.
			if (2 <= messagePhase && messageHeight >= boxHeight) {
				messagePhase = 0;
				messageScrollY--;
			}
			// Once the text has moved a whole text height above the box top, it starts again just
			// under the box bottom.
			if (Math.abs(boxY - messageScrollY) >= messageHeight) {
				messageScrollY = boxY + boxHeight;
			}
		}
		return true;
	}

	public static final void drawMessageWithSprites(String text, Graphics g,
			Sprite2 backgroundSprite, Sprite2[] sprites) {
		if (!messageActive) return;
		if (backgroundSprite != null) {
			backgroundSprite.setAlpha(256);
			// The background is painted before clipping, so it can cover the whole screen.
			backgroundSprite.paint(g, 0, 0);
		}
		// The text and the sprites are clipped to the message box, and the full screen is restored
		// afterwards.
		setClipRect(g, boxX, boxY, boxWidth, boxHeight);
		setCurrentPage(0);
		// Text is centred on the middle of the box, with its top at the current scroll position.
		pages[currentPageIndex].drawTextBox(g, messageText, boxX + boxWidth / 2, messageScrollY,
				320, Graphics.TOP | Graphics.HCENTER);
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] != null) {
					sprites[i].setAlpha(256);
					sprites[i].paint(g, 0, 0);
				}
			}
		}
		setClipRect(g, 0, 0, 320, 240);
	}

	public static final void drawMessageWithPage(String text, Graphics g, Frame page,
			int frameIndex) {
		if (!messageActive) return;
		setClipRect(g, boxX, boxY, boxWidth, boxHeight);
		if (page != null) {
			page.drawFrame(g, frameIndex, 0, 0, 0);
		}
		setCurrentPage(0);
		pages[currentPageIndex].drawTextBox(g, messageText, boxX + boxWidth / 2, messageScrollY,
				320, Graphics.TOP | Graphics.HCENTER);
		setClipRect(g, 0, 0, 320, 240);
	}

	public static String formatText(String text, int width) {
		return pages[currentPageIndex].wrapText(text, width);
	}

	public static int getPageHeight(int index) {
		return pages[index].getHeight();
	}

	public static int getCurrentSpacing() {
		return pages[currentPageIndex].getSpacing();
	}

	public static final String getText(int index) {
		// An index of zero or more must be below texts.length; entries that were empty in the
		// resource stay null.
		if (texts != null && index >= 0) return texts[index];
		return "";
	}

	private static int readUnsignedShort(byte[] data) {
		// Little-endian: bytes 0x34, 0x12 give 0x1234, and the cursor moves on by two.
		return (data[readPosition++] & 0xFF) + ((data[readPosition++] & 0xFF) << 8);
	}

	public static final boolean isTextLoaded() {
		// More than one entry is needed for the texts to count as loaded.
		return texts != null && textOffsets != null && texts.length > 1;
	}

	public static final void loadTexts(int fileIndex) {
		readPosition = 0;
		InputStream stream = openResource("Package_Text");
		byte[] fileData = null;
		try {
			fileData = new byte[stream.available()];
			stream.read(fileData);
		} catch (Exception e) {
			logError("loadTexts", "reading file", e);
		}
		// Each earlier block starts with its own 16-bit length, which is used to skip it.
		for (int i = 0; i < fileIndex; i++) {
			int skip = readUnsignedShort(fileData);
			readPosition += skip;
		}
		readUnsignedShort(fileData);
		int textDataLength = readUnsignedShort(fileData);
		byte[] textData = new byte[textDataLength];
		System.arraycopy(fileData, readPosition, textData, 0, textDataLength);
		readPosition += textDataLength;
		readUnsignedShort(fileData);
		int textCount = (fileData[readPosition++] & 0xFF) | (
				(fileData[readPosition++] & 0xFF) << 8);
		texts = new String[textCount];
		textOffsets = new short[textCount];
		// The block stores textCount - 1 end offsets, and the last entry ends at the data length.
		// With offsets 5 and 12 and a length of 20, the entries span 0..5, 5..12 and 12..20.
		for (int i = 0; i < textCount - 1; i++) {
			textOffsets[i] = (short) ((fileData[readPosition++] & 0xFF) + (
					(fileData[readPosition++] & 0xFF) << 8));
		}
		textOffsets[textCount - 1] = (short) textDataLength;
		for (int i = 0; i < textCount; i++) {
			// Masking with 0xFFFF reads the stored shorts as unsigned, so offsets up to 65535
			// work.
			int startOffset = i == 0 ? 0 : textOffsets[i - 1] & 0xFFFF;
			int endOffset = textOffsets[i] & 0xFFFF;
			int textLength = endOffset - startOffset;
			if (textLength == 0) continue;
			try {
				// Decode the UTF-8 bytes of one entry (1 to 3 byte sequences).
				StringBuffer sb = new StringBuffer(textLength / 2 + 2);
				for (int pos = startOffset; pos < startOffset + textLength; ) {
					if ((textData[pos] & 0x80) == 0) {
						sb.append((char) (textData[pos++] & 0xFF));
					} else if ((textData[pos] & 0xE0) == 0xC0) {
						if (pos + 1 >= startOffset + textLength
								|| (textData[pos + 1] & 0xC0) != 0x80) {
							throw new Exception();
						}
						// Two-byte form: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
						sb.append((char) (
								((textData[pos++] & 0x1F) << 6) | (textData[pos++] & 0x3F)));
					} else {
						if ((textData[pos] & 0xF0) != 0xE0) {
							throw new Exception();
						}
						if (!(pos + 2 >= startOffset + textLength
								|| (textData[pos + 1] & 0xC0) != 0x80
								|| (textData[pos + 2] & 0xC0) != 0x80)) {
							sb.append((char) (
									((textData[pos++] & 0x0F) << 12) |
									((textData[pos++] & 0x3F) << 6) |
									(textData[pos++] & 0x3F)));
						} else {
							throw new Exception();
						}
					}
					// Each entry is stored in upper case. A malformed sequence throws, is logged,
					// and decoding moves on to the next entry.
					texts[i] = sb.toString().toUpperCase();
				}
			} catch (Exception e) {
				logError("loadTexts", "parsing byte array", e);
			}
		}
	}

	public static int sign(int value) {
		int result = 1;
		// Zero counts as positive and gives 1.
		if (value < 0) {
			result = -1;
		}
		return result;
	}

	/**
	 * Moves rect back inside bounds without changing its size. The left and top edges are checked
	 * first, so a rect larger than bounds lines up with bounds' left or top. For example {-5, 0,
	 * 15, 10} in {0, 0, 320, 240} becomes {0, 0, 20, 10}.
	 */
	public static final void clampRect(int[] rect, int[] bounds) {
		int deltaX = 0;
		int deltaY = 0;
		if (rect[0] < bounds[0]) {
			deltaX = bounds[0] - rect[0];
		} else if (rect[2] > bounds[2]) {
			deltaX = bounds[2] - rect[2];
		}
		if (rect[1] < bounds[1]) {
			deltaY = bounds[1] - rect[1];
		} else if (rect[3] > bounds[3]) {
			deltaY = bounds[3] - rect[3];
		}
		rect[0] += deltaX;
		rect[1] += deltaY;
		rect[2] += deltaX;
		rect[3] += deltaY;
	}

	public static final void alignRect(int[] rect, int[] bounds, int alignment) {
		int rectWidth = rect[2] - rect[0];
		int rectHeight = rect[3] - rect[1];
		int boundsWidth = bounds[2] - bounds[0];
		int boundsHeight = bounds[3] - bounds[1];
		// The default is top-left. RIGHT and BOTTOM move the rect to those edges, and the centring
		// flags checked after them take precedence.
		rect[0] = bounds[0];
		rect[1] = bounds[1];
		if ((alignment & Graphics.RIGHT) != 0) {
			rect[0] = bounds[2] - rectWidth;
		}
		if ((alignment & Graphics.BOTTOM) != 0) {
			rect[1] = bounds[3] - rectHeight;
		}
		if ((alignment & Graphics.HCENTER) != 0) {
			// For example, a width of 20 in bounds from 0 to 320 gives a left edge of 150.
			rect[0] = bounds[0] + (boundsWidth - rectWidth) / 2;
		}
		if ((alignment & Graphics.VCENTER) != 0) {
			rect[1] = bounds[1] + (boundsHeight - rectHeight) / 2;
		}
		// Right and bottom are rebuilt from the saved width and height, so the size stays the
		// same.
		rect[2] = rect[0] + rectWidth;
		rect[3] = rect[1] + rectHeight;
	}

}

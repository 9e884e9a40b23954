/*
 * Holds one image and a table of frame rectangles read from a metrics blob, and draws single
 * frames or, reading frames as glyphs, text. A line's width is the sum of its glyph widths plus
 * spacing. wrapText breaks text at spaces, and drawTextArea wraps the text, calls layoutText to
 * fill the static text size and line count, then draws each line with drawString. The static
 * fields are shared by every instance, so they hold the result of the last layout on any Frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The program's sprite sheet: one image cut into frames, and a bitmap font when its frames are glyphs.
public class Frame {

	private static int textWidth;
	private static int textHeight;
	private static int lineCount;
	private Image image;
	/**
	 * Four ints per frame, giving x, y, width and height in the image; frame f starts at index f *
	 * 4.
	 */
	private int[] frames;
	private int frameCount;
	private int lineHeight;
	/**
	 * The tallest frame height seen by loadMetrics; it is never reset, so a second load keeps the
	 * larger of the old and new values.
	 */
	private int height;
	private int spacing;

	public void loadImage(byte[] data, int offset) {
		image = Image.createImage(data, offset, data.length - offset);
	}

	// All u16 LE: the frame count, x, y, width and height of each frame, the line height, the spacing.
	public void loadMetrics(byte[] data) {
		frameCount = Loader.readLittleEndian(data, 0, 2);
		frames = new int[frameCount * 4];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = Loader.readLittleEndian(data, 2 + 2 * i, 2);
			if (i % 4 == 3 && frames[i] > height) {
				height = frames[i];
			}
		}
		// These follow the table: with 2 frames the table ends at byte 2 + 16 = 18, so the line
		// height is read at 18 and the spacing at 20.
		lineHeight = Loader.readLittleEndian(data, 2 + 2 * frames.length, 2);
		spacing = Loader.readLittleEndian(data, 4 + 2 * frames.length, 2);
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public int getHeight() {
		return height;
	}

	public int getSpacing() {
		return spacing;
	}

	public static int getTextWidth() {
		return textWidth;
	}

	public static int getTextHeight() {
		return textHeight;
	}

	// Frame i is the glyph of character 32 + i; a character without a frame is drawn as a space.
	private int frameOf(char c) {
		int frame = c - 32;
		// A character below 32 gives a negative index, and one past the table gives too large an
		// index; both fall back to frame 0.
		return frame >= 0 && frame < frameCount ? frame : 0;
	}

	private int measureLine(String line) {
		int width = 0;
		for (int i = 0; i < line.length(); i++) {
			width += frames[frameOf(line.charAt(i)) * 4 + 2] + spacing;
		}
		// Spacing follows every glyph, so the last one is removed: "AA" with width 5 and spacing 1
		// gives 5 + 1 + 5 + 1 - 1 = 11. An empty line gives 0.
		return width > 0 ? width - spacing : 0;
	}

	/**
	 * lineWidths must have a slot for every line, or be null. The text width is that of the widest
	 * line.
	 */
	public void layoutText(String text, int[] lineWidths) {
		textWidth = 0;
		lineCount = 0;
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			int width = measureLine(text.substring(start, end < 0 ? text.length() : end));
			if (lineWidths != null) {
				lineWidths[lineCount] = width;
			}
			if (width > textWidth) {
				textWidth = width;
			}
			lineCount++;
			if (end < 0) break;
			start = end + 1;
		}
		// Leaves out any extra line spacing, which drawTextArea adds itself.
		textHeight = lineCount * lineHeight;
	}

	// Puts '\n' between words so that no line is wider than width.
	public String wrapText(String text, int width) {
		StringBuffer result = new StringBuffer(text.length() + 8);
		int lineStart = 0;
		int start = 0;
		// The <= makes an empty text, or one ending in a separator, still yield one last empty
		// word.
		while (start <= text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			// The first word of a line is always placed, so a word wider than width is never
			// split. For any later word, the line plus a space plus the word is measured: "ONE TWO
			// THREE" at the width of "ONE TWO" gives "ONE TWO\nTHREE".
			if (result.length() > lineStart) {
				if (measureLine(result.toString().substring(lineStart) + ' ' + word) > width) {
					result.append('\n');
					lineStart = result.length();
				} else {
					result.append(' ');
				}
			}
			result.append(word);
			// An explicit newline is kept and starts a new line for the next word.
			if (end < text.length() && text.charAt(end) == '\n') {
				result.append('\n');
				lineStart = result.length();
			}
			start = end + 1;
		}
		return result.toString();
	}

	/**
	 * Horizontal anchors shift x by the measured width, and vertical ones shift y by the line
	 * height rather than the glyph height; text is drawn as a single line.
	 */
	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= measureLine(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= measureLine(text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= lineHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= lineHeight;
		}
		for (int i = 0; i < text.length(); i++) {
			int frame = frameOf(text.charAt(i));
			drawFrame(g, frame, x, y, 0);
			x += frames[frame * 4 + 2] + spacing;
		}
	}

	public void drawTextBox(Graphics g, String text, int x, int y, int maxWidth, int anchor) {
		drawTextArea(g, text, x, y, 0, maxWidth, anchor, anchor);
	}

	public void drawTextArea(Graphics g, String text, int x, int y, int lineSpacing,
			int maxWidth, int align, int valign) {
		String wrapped = wrapText(text, maxWidth);
		layoutText(wrapped, null);
		// Lines sit lineSpacing apart, so 3 lines of height 10 with spacing 2 span 30 + 4 = 34.
		int blockHeight = textHeight + (lineCount - 1) * lineSpacing;
		if ((valign & Graphics.VCENTER) != 0) {
			y -= blockHeight / 2;
		} else if ((valign & Graphics.BOTTOM) != 0) {
			y -= blockHeight;
		}
		// y is already shifted for the whole block, so only the horizontal bits are passed on, and
		// drawString does not shift each line again.
		align &= Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT;
		int start = 0;
		while (true) {
			int end = wrapped.indexOf('\n', start);
			drawString(g, wrapped.substring(start, end < 0 ? wrapped.length() : end), x, y, align);
			if (end < 0) break;
			start = end + 1;
			y += lineHeight + lineSpacing;
		}
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
		int i = frame * 4;
		// flags is passed as the drawRegion transform.
		g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], flags, x, y,
				Graphics.TOP | Graphics.LEFT);
	}

}

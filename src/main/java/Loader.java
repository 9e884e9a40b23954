/*
 * Static helpers for random numbers, little-endian reads and one open package resource at a time.
 * openPackage reads a whole resource into memory and builds entryOffsets, readEntry copies one
 * entry out, and closePackage drops both. readEntry therefore needs a successful openPackage and
 * no closePackage in between.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

public class Loader {

	/**
	 * Taken from the clock and returned by getSeed; a Random built with the same seed gives the
	 * same sequence.
	 */
	private static final int seed = (int) System.currentTimeMillis();
	private static final Random random = new Random(seed);
	private static byte[] packageData;
	private static int[] entryOffsets;

	public static final int getSeed() {
		return seed;
	}

	// A random int from min up to but not including max.
	public static final int randomInt(int min, int max) {
		// max must be greater than min, because nextInt rejects a bound that is zero or less.
		return min + random.nextInt(max - min);
	}

	public static final int readLittleEndian(byte[] data, int position, int size) {
		int value = 0;
		for (int i = size - 1; i >= 0; i--) {
			// Bytes are read from the highest address down, so the first byte ends up lowest:
			// {0x34, 0x12} with size 2 gives 0x1234. With size 4 the result can be negative.
			value = (value << 8) | (data[position + i] & 0xFF);
		}
		return value;
	}

	// A package: an entry count (u16 LE), each entry's length (u32 LE), then the entries' bytes.
	public static final void openPackage(String path) {
		try {
			InputStream stream = Loader.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = stream.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			stream.close();
			packageData = out.toByteArray();
		} catch (Exception e) {
			UiHelper.logError("openPackage", path, e);
			return;
		}
		int entryCount = readLittleEndian(packageData, 0, 2);
		entryOffsets = new int[entryCount + 1];
		// Data starts after the 2-byte count and 4 bytes per length, so with 3 entries it starts
		// at byte 14. Entry i spans entryOffsets[i] up to entryOffsets[i + 1].
		entryOffsets[0] = 2 + 4 * entryCount;
		for (int i = 0; i < entryCount; i++) {
			entryOffsets[i + 1] = entryOffsets[i] + readLittleEndian(packageData, 2 + 4 * i, 4);
		}
	}

	public static final byte[] readEntry(int index) {
		byte[] entry = new byte[entryOffsets[index + 1] - entryOffsets[index]];
		System.arraycopy(packageData, entryOffsets[index], entry, 0, entry.length);
		return entry;
	}

	public static final void closePackage() {
		packageData = null;
		entryOffsets = null;
	}

}

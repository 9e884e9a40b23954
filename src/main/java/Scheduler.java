/*
 * Hands out entry values on a timed schedule. Each call to next() outside the cooldown is one
 * tick: it advances a counter, gathers the entries whose period divides the counter and that still
 * have uses left, and returns one of them picked through Loader.randomInt, using up one of its
 * uses. Calls made while the cooldown from the last tick is still running return -1.
 */
import java.util.Vector;

public class Scheduler {

	private final Vector entries;
	private final Vector readyEntries;
	/**
	 * Starts at 1 and rises by one per tick, so an entry with period 3 is due on ticks 3, 6 and 9.
	 */
	private int counter;
	private long periodMillis;
	/**
	 * Milliseconds still to wait; it is reloaded with periodMillis on each tick.
	 */
	private long cooldownRemaining;
	private long lastTriggerTime;

	public Scheduler(int capacity) {
		periodMillis = 0L;
		cooldownRemaining = 0L;
		lastTriggerTime = 0L;
		entries = new Vector(capacity);
		readyEntries = new Vector(capacity);
		counter = 1;
	}

	public void setPeriod(long ms) {
		periodMillis = ms;
	}

	public void addEntry(int period, int maxCount, int value) {
		Slot slot = new Slot();
		slot.period = period;
		slot.remaining = maxCount;
		slot.value = value;
		entries.addElement(slot);
	}

	// Picks a random due entry with uses left and returns its value, or -1.
	public int next() {
		if (cooldownRemaining > 0L) {
			long now = System.currentTimeMillis();
			// The time since the previous call is subtracted, so the cooldown runs down across
			// calls and may end below zero.
			cooldownRemaining -= now - lastTriggerTime;
			lastTriggerTime = now;
			return -1;
		}
		cooldownRemaining = periodMillis;
		lastTriggerTime = System.currentTimeMillis();
		int entryCount = entries.size();
		for (int i = 0; i < entryCount; i++) {
			Slot slot = (Slot) entries.elementAt(i);
			// Period must not be zero, since the modulo by zero throws ArithmeticException.
			if (counter % slot.period == 0 && slot.remaining > 0) {
				readyEntries.addElement(slot);
			}
		}
		counter++;
		if (readyEntries.size() > 0) {
			int randIndex = Loader.randomInt(0, readyEntries.size());
			Slot slot = (Slot) readyEntries.elementAt(randIndex);
			// Emptied right after the pick so that candidates from this tick are not offered on
			// later ticks.
			readyEntries.removeAllElements();
			if (slot != null) {
				slot.remaining--;
				return slot.value;
			}
		}
		return -1;
	}

}

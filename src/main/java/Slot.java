// One entry of Scheduler: its period, its uses left and its value.
public class Slot {

	private int period;
	private int remaining;
	private int value;

	public Slot(Scheduler scheduler, Object data) {
	}

	public static final int getPeriod(Slot slot) {
		return slot.period;
	}

	public static final void setPeriod(Slot slot, int period) {
		slot.period = period;
	}

	public static final int getRemaining(Slot slot) {
		return slot.remaining;
	}

	public static final void setRemaining(Slot slot, int remaining) {
		slot.remaining = remaining;
	}

	public static final int getValue(Slot slot) {
		return slot.value;
	}

	public static final void setValue(Slot slot, int value) {
		slot.value = value;
	}

}

// One entry of Scheduler: its period, its uses left and its value.
public class Slot {

	/**
	 * Per the scheduler test, a period of 2 is due on every second call.
	 */
	int period;
	int remaining;
	int value;

}

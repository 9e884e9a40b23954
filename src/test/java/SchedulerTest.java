/*
 * Pins down Scheduler.next. An entry added with a period, a number of uses and a value is returned
 * on calls that are multiples of its period, at most uses times, and otherwise -1 is returned. All
 * due entries are handed out one per call. setPeriod holds back the next pick for that many
 * milliseconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SchedulerTest {

	@Test
	public void entryIsDueOnMultiplesOfItsPeriodAndNoMoreThanItsUses() {
		Scheduler scheduler = new Scheduler(1);
		scheduler.addEntry(2, 2, 7);
		// Period 2 makes calls 2 and 4 due, and 2 uses end the entry after that.
		int[] expected = { -1, 7, -1, 7, -1, -1 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals("call " + (i + 1), expected[i], scheduler.next());
		}
	}

	@Test
	public void picksEveryDueEntry() {
		Scheduler scheduler = new Scheduler(2);
		scheduler.addEntry(1, 1, 7);
		scheduler.addEntry(1, 1, 8);
		assertEquals(15, scheduler.next() + scheduler.next());
		assertEquals(-1, scheduler.next());
	}

	@Test
	public void waitsForTheCooldownBetweenPicks() throws InterruptedException {
		Scheduler scheduler = new Scheduler(1);
		scheduler.addEntry(1, 5, 3);
		scheduler.setPeriod(300L);
		assertEquals(3, scheduler.next());
		long start = System.currentTimeMillis();
		// Polls only within the 300 ms wait, then sleeps past it before expecting the second pick.
		while (System.currentTimeMillis() - start < 250L) {
			assertEquals(-1, scheduler.next());
			Thread.sleep(10L);
		}
		Thread.sleep(100L);
		int picked = -1;
		for (int i = 0; i < 3 && picked < 0; i++) {
			picked = scheduler.next();
		}
		assertEquals(3, picked);
		assertTrue(scheduler.next() < 0);
	}

}

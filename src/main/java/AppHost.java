/*
 * Runs the program as a MIDlet. startApp loads the texts and page 0, queues every message text in
 * a Scheduler, wraps the image loaded from "/1" in a Sprite2 and shows the Screen canvas. A Timer
 * calls tick every 50 ms. Each tick advances the message box, hands any text index the scheduler
 * returns to UiHelper.drawLabel and requests a repaint. paint clears to black, then draws the
 * message with the background, the version line and the blinking line.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The start: shows the version line, the message box fed by the scheduler and the blinking line.
public class AppHost extends MIDlet {

	/**
	 * Set in the constructor, so it refers to the most recently created instance.
	 */
	public static AppHost midlet;
	final Screen screen;
	private Scheduler scheduler;
	private Sprite2 background;
	private Timer timer;

	public AppHost() {
		midlet = this;
		screen = new Screen();
	}

	protected void startApp() {
		UiHelper.loadTexts(0);
		UiHelper.loadPage(0);
		scheduler = new Scheduler(UiHelper.texts.length);
		// A pick waits at least this many milliseconds after the previous one, as SchedulerTest
		// checks with a shorter period.
		scheduler.setPeriod(4000L);
		// Text 0 is the version line, text 1 the blinking line, the rest are messages.
		for (int i = 2; i < UiHelper.texts.length; i++) {
			// Period 1 makes each message due on every call, and each one may be picked up to 3
			// times.
			scheduler.addEntry(1, 3, i);
		}
		background = new Sprite2(UiHelper.loadImage("/1", 0));
		UiHelper.setBlinkParams(10, 160, 180);
		Display.getDisplay(this).setCurrent(screen);
		timer = new Timer();
		// tick runs on the Timer's own thread, starting at once and then every 50 ms.
		timer.schedule(new TimerTask() {
			public void run() {
				tick();
			}
		}, 0L, 50L);
	}

	void tick() {
		UiHelper.updateMessage();
		int index = scheduler.next();
		if (index >= 0) {
			UiHelper.drawLabel(UiHelper.getText(index), 5 * UiHelper.getLineHeight(0));
		}
		screen.repaint();
	}

	protected void pauseApp() {
		// startApp builds a new Timer, so resuming after a pause works even though a cancelled
		// Timer takes no more tasks.
		timer.cancel();
	}

	protected void destroyApp(boolean unconditional) {
		timer.cancel();
	}

	class Screen extends Canvas {

		protected void paint(Graphics g) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			UiHelper.drawMessageWithSprites(null, g, background, null);
			UiHelper.drawText(UiHelper.formatVersion(UiHelper.getText(0)), g, 0, 160, 4,
					Graphics.HCENTER | Graphics.TOP);
			UiHelper.drawBlinkingText(g, UiHelper.getText(1), UiHelper.blinkX, UiHelper.blinkY,
					Graphics.HCENTER | Graphics.TOP);
		}

	}

}

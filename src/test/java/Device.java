import org.microemu.app.Headless;

// MicroEmulator's headless device, started once for the tests that draw.
public class Device {

	private static boolean started;

	public static void start() {
		if (!started) {
			Headless.main(new String[0]);
			started = true;
		}
	}

}

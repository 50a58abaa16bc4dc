/*
 * Measures elapsed time: start records the current time, stop the end time.
 */
package net.melvono.utility.datetime;

public class UtilClock {
	private long startTime;
	private long endTime;

	private UtilClock() {
		startTime = System.currentTimeMillis();
	}

	public static UtilClock start() {
		return new UtilClock();
	}

	public void stop() {
		endTime = System.currentTimeMillis();
	}

	public String getDuration() {
		// Integer division truncates, so 2999 ms gives 2s.
		long duration = (endTime - startTime) / 1000;
		return duration + "s";
	}
}

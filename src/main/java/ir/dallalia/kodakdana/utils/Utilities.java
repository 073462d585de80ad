/*
 * Formats player positions as clock text and turns a position into a whole percentage of the total
 * length.
 */
package ir.dallalia.kodakdana.utils;

import java.util.Locale;

/**
 * Time and progress helpers of the audio players.
 */
public class Utilities {

    // 75000 gives "1:15", 3725000 gives "1:02:05"
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        // % and / have equal precedence and apply left to right, so whole hours are removed before
        // dividing by a minute.
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds);
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // 100.0 forces floating-point math and the cast truncates, so 1500 of 4000 gives 37.
        return (int) (currentDuration * 100.0 / totalDuration);
    }
}

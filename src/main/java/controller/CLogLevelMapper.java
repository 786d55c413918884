package controller;

import java.util.logging.Level;

public class CLogLevelMapper {
	/**
	 * Indexed by the settings' log level: 0 is OFF, 3 is INFO, 8 is ALL.
	 */
	private static final Level[] LEVELS = { Level.OFF, Level.SEVERE, Level.WARNING, Level.INFO,
			Level.CONFIG, Level.FINE, Level.FINER, Level.FINEST, Level.ALL };

	/**
	 * Maps the settings' log level 0 to 8 to a logging level; anything else is OFF.
	 */
	public static Level get(int logLevel) {
		if (logLevel < 0 || logLevel >= LEVELS.length)
			return Level.OFF;

		return LEVELS[logLevel];
	}
}

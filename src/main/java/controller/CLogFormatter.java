/*
 * Turns each log record into a single text line for a java.util.logging handler.
 */
package controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record: time, level, message.
 */
public class CLogFormatter extends Formatter {
	public String format(LogRecord record) {
		// formatMessage fills in the record's parameters, and a new SimpleDateFormat per call
		// keeps no state between records.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis()))
				+ " " + record.getLevel() + " " + formatMessage(record) + System.lineSeparator();
	}
}

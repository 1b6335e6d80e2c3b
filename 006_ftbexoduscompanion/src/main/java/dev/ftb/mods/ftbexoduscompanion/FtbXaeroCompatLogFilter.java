/*
 * Hides log lines from one FTB Chunks client logger whose text begins with a fixed prefix, using a
 * Log4j filter attached to that logger. install creates the filter and adds it to the logger named
 * by TARGET_LOGGER in the current LoggerContext. Each overridden filter method passes its message
 * text to decide, which returns DENY on a prefix match and NEUTRAL otherwise, so other filters and
 * the logger's level still apply.
 */
package dev.ftb.mods.ftbexoduscompanion;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

/**
 * Drops FTB Chunks' {@code No dimension found for ...} log messages.
 *
 * Implemented as a Log4j filter attached to the {@code MapChunk} logger.
 */
public final class FtbXaeroCompatLogFilter extends AbstractFilter {
	private static final String TARGET_LOGGER = "dev.ftb.mods.ftbchunks.client.map.MapChunk";
	private static final String MSG_PREFIX = "No dimension found for";

	private FtbXaeroCompatLogFilter() {
		super(Filter.Result.DENY, Filter.Result.NEUTRAL);
	}

	public static void install() {
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Logger target = ctx.getLogger(TARGET_LOGGER);
		target.addFilter(new FtbXaeroCompatLogFilter());
	}

	private Filter.Result decide(String msg) {
		return msg != null && msg.startsWith(MSG_PREFIX) ? Filter.Result.DENY : Filter.Result.NEUTRAL;
	}

	@Override
	public Filter.Result filter(LogEvent event) {
		// Events from any other logger pass as NEUTRAL. For the target logger the fully formatted
		// text is tested, so "No dimension found for x" is denied and a null message passes.
		if (event == null || !TARGET_LOGGER.equals(event.getLoggerName())) {
			return Filter.Result.NEUTRAL;
		}
		Message m = event.getMessage();
		return decide(m == null ? null : m.getFormattedMessage());
	}

	@Override
	public Filter.Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
		return decide(msg == null ? null : msg.getFormattedMessage());
	}

	@Override
	public Filter.Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
		return decide(msg == null ? null : msg.toString());
	}

	/**
	 * These overloads test the raw message pattern before parameter substitution, so a match needs
	 * the pattern itself to begin with the literal prefix.
	 */
	@Override
	public Filter.Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
		return decide(msg);
	}

	@Override
	public Filter.Result filter(Logger logger, Level level, Marker marker, String msg, Object p0) {
		return decide(msg);
	}

	@Override
	public Filter.Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1) {
		return decide(msg);
	}
}

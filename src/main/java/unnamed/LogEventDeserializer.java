/*
 * Converts logging-event objects received in serialized form into LogMX entries, and reports which
 * logging library JARs are missing when deserialization fails. toEntry picks one converter per
 * library (Log4j v1, Log4j v2, Logback) from the event's runtime class name. Each converter
 * formats the timestamp with the shared dateFormat while holding its lock, then copies level,
 * logger name and thread, and appends any throwable text to the message. The availability checks
 * probe classes with Class.forName. reportDeserializationError and the showXxxMissing methods all
 * end in showMissingLibraryDialog, which builds an HTML message naming the needed JARs and where
 * to download them.
 */
package unnamed;

import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggingEventVO;
import ch.qos.logback.classic.spi.StackTraceElementProxy;

import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.util.AppLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.impl.ExtendedStackTraceElement;
import org.apache.logging.log4j.core.impl.ThrowableProxy;

/**
 * Provides helpful tools and utilities for (de)serialized log events
 */
public abstract class LogEventDeserializer {

	//*****************************
	//FIELDS
	//*****************************
	public static final SimpleDateFormat	dateFormat		= new SimpleDateFormat("dd.MM.yy HH:mm:ss.SSS Z");

	/**
	 * Matches a JVM type descriptor: "Lfoo/Bar;" matches, with group 1 being "foo/Bar".
	 */
	private static final Pattern			classNamePattern	= Pattern.compile("^L(.*);$");

	/**
	 * Compares exact class-name strings rather than using instanceof, so a subclass of a supported
	 * event class falls through to the error branch.
	 */
	static final ParsedEntry toEntry(Object entry)
	{
		if (entry == null)
		{ return null; }

		String entryClassName = entry.getClass().getName();

		if (entryClassName.equals("org.apache.log4j.spi.LoggingEvent"))
		{ return fromLog4jV1Event((LoggingEvent)entry); }
		else if (entryClassName.equals("org.apache.logging.log4j.core.impl.Log4jLogEvent"))
		{ return fromLog4jV2Event((LogEvent)entry); }
		else if (entryClassName.equals("ch.qos.logback.classic.spi.LoggingEventVO"))
		{ return fromLogbackEvent((LoggingEventVO)entry); }
		else
		{
			AppLog.showError("Unable to deserialize received log event: class \"" + entryClassName + "\" is not handled by LogMX.\n"
					+ "At this time, the only supported deserializations are for Log4j v1/v2 and Logback\n"
					+ "(raw text through socket is also supported with a suitable Parser)",
					MainWindow.getInstance());
			// Callers get null both for a null input and for an unsupported class, so they must
			// handle null.
			return null;
		}
	}

	/**
	  * Converts a Log4j v1 event into an entry.
	  * 
	  * @param event  
	  * @return
	  */
	private static final ParsedEntry fromLog4jV1Event(LoggingEvent event)
	{
		ParsedEntry entry = new LogEntry();

		// SimpleDateFormat is not thread-safe, so every use of the shared static instance
		// synchronizes on it.
		synchronized (dateFormat) {

			long timeStamp;
			// If the loaded Log4j v1 jar has no getTimeStamp method, the call throws
			// NoSuchMethodError and the public timeStamp field is read instead.
			try
			{ timeStamp = event.getTimeStamp(); }
			catch (java.lang.NoSuchMethodError ex)
			{ timeStamp = event.timeStamp; }

			entry.setDate(dateFormat.format(new Date(timeStamp)));
		}
		entry.setLevel(event.getLevel().toString());
		entry.setEmitter(event.getLoggerName());
		entry.setThread(event.getThreadName());

		ThrowableInformation throwableInfo = event.getThrowableInformation();
		if (throwableInfo != null)
		{
			StringBuilder message = new StringBuilder(100);
			// Puts the message, then a newline, then the throwable lines joined by newlines:
			// message "x" with lines ["E: boom", "\tat A.b"] gives "x\nE: boom\n\tat A.b".
			message.append(event.getMessage()).append('\n');
			message.append(String.join("\n", throwableInfo.getThrowableStrRep()));
			entry.setMessage(message.toString());
		}
		else
		{ entry.setMessage(event.getMessage().toString()); }
		return entry;
	}

	private static final ParsedEntry fromLog4jV2Event(LogEvent event)
	{
		ParsedEntry entry = new LogEntry();
		synchronized (dateFormat) {
			entry.setDate(dateFormat.format(new Date(event.getTimeMillis())));
		}
		entry.setLevel(event.getLevel().toString());
		entry.setEmitter(event.getLoggerName());
		entry.setThread(event.getThreadName());

		ThrowableProxy throwableProxy = event.getThrownProxy();
		if (throwableProxy != null)
		{
			StringBuilder message = new StringBuilder(100);
			message.append(event.getMessage().getFormattedMessage()).append('\n');
			// Appends the throwable, its frames and its whole cause chain after the message and
			// its newline.
			appendThrowableV2(throwableProxy, message);
			entry.setMessage(message.toString());
		}
		else
		{ entry.setMessage(event.getMessage().getFormattedMessage()); }
		return entry;
	}

	/**
	  * Appends a Log4j v2 throwable and its causes, with their stack traces.
	  * 
	  * @param throwableProxy
	  * @param sb  
	  */
	private static final void appendThrowableV2(ThrowableProxy throwableProxy, StringBuilder sb) {
		// Walks the cause chain until getCauseProxy returns null. Each link is written through its
		// toString, followed by "\n\tat frame" for each frame, and links are separated by
		// "\nCaused by: ". For A caused by B this gives "A\n\tat ...\nCaused by: B\n\tat ...".
		while (true)
		{
			sb.append(throwableProxy);
			ExtendedStackTraceElement[] stackTraceProxyArray = throwableProxy.getExtendedStackTrace();
			if (stackTraceProxyArray != null)
			{
				for (ExtendedStackTraceElement stackTraceProxy : stackTraceProxyArray)
				{ sb.append("\n\tat ").append(stackTraceProxy); }
			}

			ThrowableProxy cause = throwableProxy.getCauseProxy();
			if (cause == null)
			{ break; }
			else
			{
				sb.append("\nCaused by: ");
				throwableProxy = cause;
			}
		}
	}

	/**
	  * Appends a Logback throwable and its causes, with their stack traces.
	  * 
	  * @param throwableProxy
	  * @param sb  
	  */
	private static final void appendThrowable(IThrowableProxy throwableProxy, StringBuilder sb) {
		// Same chain walk as the Log4j v2 version, but each link is written as "className:
		// message", for example "java.io.IOException: boom". Each frame is prefixed only by
		// "\n\t".
		while (true)
		{
			sb.append(throwableProxy.getClassName() + ": " + throwableProxy.getMessage());
			StackTraceElementProxy[] stackTraceProxyArray = throwableProxy.getStackTraceElementProxyArray();
			if (stackTraceProxyArray != null)
			{
				for (StackTraceElementProxy stackTraceProxy : stackTraceProxyArray)
				{ sb.append("\n\t").append(stackTraceProxy); }
			}

			IThrowableProxy cause = throwableProxy.getCause();
			if (cause == null)
			{ break; }
			else
			{
				sb.append("\nCaused by: ");
				throwableProxy = cause;
			}
		}
	}

	private static final ParsedEntry fromLogbackEvent(LoggingEventVO event)
	{
		ParsedEntry entry = new LogEntry();
		synchronized (dateFormat) {
			entry.setDate(dateFormat.format(new Date(event.getTimeStamp())));
		}
		entry.setLevel(event.getLevel().toString());
		entry.setEmitter(event.getLoggerName());
		entry.setThread(event.getThreadName());
		IThrowableProxy throwableProxy = event.getThrowableProxy();
		if (throwableProxy != null)
		{
			StringBuilder message = new StringBuilder(100);
			message.append(event.getFormattedMessage()).append('\n');
			appendThrowable(throwableProxy, message);
			entry.setMessage(message.toString());
		}
		else
		{ entry.setMessage(event.getFormattedMessage()); }
		return entry;
	}

	/**
	 * Catching Throwable makes both a ClassNotFoundException and a linkage error yield false.
	 * Class.forName never returns null, so reaching the null check means the class loaded.
	 */
	public static final boolean isLog4jV1Available()
	{
		boolean result = false;
		try
		{
			Class log4jV1EventClass = Class.forName("org.apache.log4j.spi.LoggingEvent");
			if (log4jV1EventClass != null)
			{ result = true; }
		}
		catch (Throwable th)
		{} //Ignore

		return result;
	}

	public static final boolean isLog4jV2Available()
	{
		boolean result = false;
		try
		{
			// Both the event class and the API Logger class must load; a jar set with only one of
			// them reports false.
			Class log4jV2EventClass = Class.forName("org.apache.logging.log4j.core.impl.Log4jLogEvent");
			Class log4jV2LoggerClass = Class.forName("org.apache.logging.log4j.Logger");

			if (log4jV2EventClass != null && log4jV2LoggerClass != null)
			{ result = true; }
		}
		catch (Throwable th)
		{} //Ignore

		return result;
	}

	public static final boolean isLogbackAvailable()
	{
		boolean result = false;
		try
		{
			// Logback also needs the core Appender class and the SLF4J Logger, matching the three
			// JARs listed in the dialog.
			Class logbackLoggingEventVOClass = Class.forName("ch.qos.logback.classic.spi.LoggingEventVO");
			Class logbackAppenderClass = Class.forName("ch.qos.logback.core.Appender");
			Class slf4jLoggerClass = Class.forName("org.slf4j.Logger");

			if (logbackLoggingEventVOClass != null && logbackAppenderClass != null && slf4jLoggerClass != null)
			{ result = true; }

		}
		catch (Throwable th)
		{} //Ignore

		return result;
	}

	/**
	  * Reports an error caused by a missing class while deserializing a log event.
	  * 
	  * @param ex 
	  */
	public static void reportDeserializationError(Throwable ex)
	{
		// The exception message is taken as the name of the missing class.
		if (ex == null)
		{ return; }

		ex.printStackTrace();

		String className = ex.getMessage();
		if (className == null)
		{ return; }

		//When class is not found, let's try to show the missing jar name
		//(the message may have the form "L" + fully qualified class name + ";")

		Matcher m = classNamePattern.matcher(className);
		// A descriptor-shaped message is unwrapped first. "Lorg/slf4j/Logger;" becomes
		// "org/slf4j/Logger", and the next step turns it into "org.slf4j.Logger"; plain names pass
		// through unchanged.
		if (m.matches())
		{ className = m.group(1); }

		// replaceAll takes a regex, but "/" has no special meaning there, so every slash becomes a
		// dot.
		className = className.replaceAll("/", ".");

		if (className != null)
		{ showMissingLibraryDialog(className, true); }
	}

	/**
	 * Shows which library JARs are needed to receive serialized logs.
	 * 
	 * @param className
	 * @param exists
	 */
	private static void showMissingLibraryDialog(String className, boolean exists)
	{

		if (className == null)
		{ return; }

		String[] webRefs;
		String[] jarNames;
		String libraryName;
		boolean multipleJars;
		// The library is chosen by package prefix. "org.apache.log4j." and
		// "org.apache.logging.log4j." do not overlap, so the order of these tests does not change
		// the result. Classes under org.slf4j. map to Logback.
		if (className.startsWith("org.apache.log4j."))
		{
			libraryName = "Log4j v1";
			multipleJars = false;
			webRefs = new String[] {
					"http://logging.apache.org/log4j/1.2/download.html",
					"http://archive.apache.org/dist/logging/log4j",
					"http://www.google.com/search?q=log4j+v1+download" };
			// The angle brackets are written as HTML entities because the text goes into an HTML
			// message, where they then show as "<minor_version>".
			jarNames = new String[] { "log4j-1.&lt;minor_version&gt;.jar" };
		}
		else if (className.startsWith("org.apache.logging.log4j."))
		{
			libraryName = "Log4j v2";
			multipleJars = true;
			webRefs = new String[] {
					"http://logging.apache.org/log4j/2.x/download.html",
					"http://archive.apache.org/dist/logging/log4j",
					"http://www.google.com/search?q=log4j+v2+download" };
			jarNames = new String[] { "log4j-api-2.&lt;minor_version&gt;.jar", "log4j-core-2.&lt;minor_version&gt;.jar" };
		}
		else if (className.startsWith("ch.qos.logback.") || className.startsWith("org.slf4j."))
		{
			libraryName = "Logback";
			multipleJars = true;
			webRefs = new String[] {
					"http://logback.qos.ch/download.html",
					"http://logback.qos.ch/dist",
					"http://www.slf4j.org/download.html",
					"http://www.google.com/search?q=logback+download",
					"http://www.google.com/search?q=slf4j+download" };
			jarNames = new String[] {
					"logback-classic-&lt;version&gt;.jar",
					"logback-core-&lt;version&gt;.jar",
					"slf4j-api-&lt;version&gt;.jar" };
		}
		else
		{
			//unknown extra class needed to deserialize log events
			AppLog.showError("Unable to deserialize received log event: class \"" + className + "\" is missing.\n\n"
					+ "Either you need to put a JAR in LogMX \"lib\" directory (several JARs may be required),\n"
					+ "or you are trying to receive log events that are not handled by LogMX.\n"
					+ "At this time, the only supported deserializations are for Log4j v1/v2 and Logback\n"
					+ "(raw text through socket is also supported with a suitable Parser)",
					MainWindow.getInstance());
			return;
		}

		// Pluralises the wording: Log4j v1 needs one JAR ("this JAR"), the other two need several
		// ("these JARs").
		String withAnOptionalS = multipleJars ? "s" : "";
		String theseOrThis = multipleJars ? "these" : "this";

		// getCanonicalPath can throw IOException; the absolute path is used as a fallback so the
		// message always shows a path.
		File libDir = new File(LogMX.getLibDirectory());
		String libDirPath;
		try
		{ libDirPath = libDir.getCanonicalPath(); }
		catch (Exception ex)
		{ libDirPath = libDir.getAbsolutePath(); }

		StringBuilder refs = new StringBuilder(300);
		for (int i = 0; i < webRefs.length; i++)
		{
			// Each URL becomes a link followed by <BR>, with "or<BR>" between links; three URLs
			// give link, or, link, or, link.
			refs.append("<A href=\"").append(webRefs[i]).append("\">").append(webRefs[i]).append("</A><BR>");
			if (i != webRefs.length - 1)
			{ refs.append("or<BR>"); }
		}

		StringBuilder jars = new StringBuilder(200);
		for (int i = 0; i < jarNames.length; i++)
		{
			// Quotes each JAR name and separates names with ", ", e.g. "a.jar", "b.jar".
			jars.append('"').append(jarNames[i]).append('"');
			if (i != jarNames.length - 1)
			{ jars.append(", "); }
		}

		// exists is true only for a real deserialization failure; then the class name is shown and
		// the message is a warning. The showXxxMissing calls pass false and get an info message
		// without the class name.
		String classNameInfo = exists ? "The missing class was: \"" + className + "\".<BR><BR>" : "";
		String msg = "<HTML>To receive <B>" + libraryName + "</B> serialized logs from a socket, you need to copy "
				+ libraryName + " JAR" + withAnOptionalS + " (that you used to generate these logs)<BR>"
				+ "in LogMX directory \"" + libDirPath + "\", then restart LogMX.<BR>"
				+ "Using another version of " + libraryName + " JAR" + withAnOptionalS + " may lead to error during deserialization.<BR><BR>"
				+ classNameInfo
				+ "If you really can't find " + theseOrThis + " JAR" + withAnOptionalS + ", please try looking here:<BR>" + refs + "<BR>"
				+ "<I>Tip: Commonly, " + theseOrThis + " JAR" + withAnOptionalS + " should be " + jars + "</I></HTML>";

		if (exists)
		{ AppLog.showWarning(msg, MainWindow.getInstance()); }
		else
		{ AppLog.showInfo(msg, MainWindow.getInstance()); }
	}

	//=============================================
	//PUBLIC METHODS
	//=============================================

	public static final void showLog4jV1Missing()
	{ showMissingLibraryDialog("org.apache.log4j.spi.LoggingEvent", false); }

	/**
	 * Passes a representative event class only so that its package prefix selects the Log4j v2
	 * branch of the dialog.
	 */
	public static final void showLog4jV2Missing()
	{ showMissingLibraryDialog("org.apache.logging.log4j.core.impl.Log4jLogEvent", false); }

	public static final void showLogbackMissing()
	{ showMissingLibraryDialog("ch.qos.logback.classic.spi.LoggingEventVO", false); }

}

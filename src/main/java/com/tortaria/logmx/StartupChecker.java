package com.tortaria.logmx;

import com.tortaria.logmx.util.AlphabetInfo;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.MessageDialog;
import com.tortaria.logmx.util.gui.GuiIcons;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

import unnamed.ConfigUpgradeNotifier;
import unnamed.ImportPreview;
import unnamed.MainWindow;
import unnamed.VersionChecker;

/**
 * Task checking program configuration and registration, checking for new version and possible configuration error.
 */
final class StartupChecker extends Thread {
	/**
	 * The application startup manager.
	 */
	private AppRegistry owner = null;


	/**
	 * Creates an instance.
	 *
	 * @param p_app the application startup manager
	 * @param p_taskName the name of the task
	 */
	StartupChecker(final AppRegistry p_app, final String p_taskName) {
		super(p_taskName);
		owner = p_app;
	}


	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Wait a little bit before checking
		try {
			// An interrupt only shortens the two-second delay; the checks below still run.
			Thread.sleep(2000L);
		} catch (final InterruptedException l_e) {
			// Ignored
		}

		// Checking if "INTERNAL_LOGGING" and "JVM_EXTRA_OPTIONS" is present in configuration:
		final File l_configFile = ExceptionFormatter.getConfigFile();
		// If the configuration file cannot be opened, appending the default options is skipped,
		// but the evaluation, version and font checks below still run.
		FileReader l_file = null;

		try {
			l_file = new FileReader(l_configFile);
		} catch (final Exception l_ex) {
			l_ex.printStackTrace();
		}
		if (l_file != null) {
			final BufferedReader l_in = new BufferedReader(l_file);
			String l_line = null;
			boolean l_foundInternalLogging = false;
			boolean l_foundJvmOptions = false;
			boolean l_readFailed = false;

			try {
				while (true) {
					l_line = l_in.readLine();
					if (l_line != null) {
						if (!l_foundInternalLogging) {
							// A key counts only at the very start of a line, so a commented or
							// indented key is treated as missing and its default block is
							// appended.
							if (l_line.startsWith("INTERNAL_LOGGING", 0)) {
								l_foundInternalLogging = true;
							}
						}

						if (!l_foundJvmOptions) {
							if (l_line.startsWith("JVM_EXTRA_OPTIONS", 0)) {
								l_foundJvmOptions = true;
							}
						}
					} else {
						break;
					}
				}
			} catch (final IOException l_ex) {
				l_ex.printStackTrace();
				l_readFailed = true;
			} finally {
				try {
					l_file.close();
				} catch (final Exception l_ex) {
					// Ignored
				}
				try {
					l_in.close();
				} catch (final Exception l_ex) {
					// Ignored
				}
			}

			// Nothing is written if the configuration file could not be read completely
			if (!l_readFailed && (!l_foundInternalLogging || !l_foundJvmOptions)) {
				// Write missing default options
				FileWriter l_fileWriter = null;
				BufferedWriter l_out = null;
				try {
					// Append mode keeps the existing settings untouched. Each block starts with
					// two newlines so it never joins a last line that has no line break.
					l_fileWriter = new FileWriter(l_configFile, true);
					l_out = new BufferedWriter(l_fileWriter);

					if (!l_foundInternalLogging) {
						l_out.append(
							"\n"
							+ "\n"
							+ "# If an issue occurs with LogMX, you can enable internal logs to send them to \"support@vendor.example\"\n"
							+ "# (1 to enable logs, 0 to disable). Logs are located in \"<UserHomeDir>/LogMX.log\" and are configured\n"
							+ "# in file \"config/logging.properties\"\n"
							+ "INTERNAL_LOGGING=0\n");
					}
					if (!l_foundJvmOptions) {
						l_out.append(
							"\n"
							+ "\n"
							+ "# If you want to use some extra JVM options, you can add them here, separated with whitespace.\n"
							+ "# Note that these options are often VM-dependent, so be careful of invalid options (that may\n"
							+ "# silently fail or prevent the VM to start).\n"
							+ "# A common usage is to force the JVM to release memory back to the OS when it is not used by LogMX\n"
							+ "# anymore (may help with some 64-bits JVM). To do so, you can add the following options:\n"
							+ "# (for Oracle VM:) -XX:+UseSerialGC -XX:MinHeapFreeRatio=50 -XX:MaxHeapFreeRatio=50\n"
							+ "# (for IBM VM, more standard:) -Xminf0.5 -Xmaxf0.5\n"
							+ "# Xminf (or equivalent MinHeapFreeRatio) must be <= than Xmaxf (or equivalent MaxHeapFreeRatio).\n"
							+ "# The smaller Xmaxf (or equivalent MaxHeapFreeRatio), the more the VM may release memory.\n"
							+ "# minf/maxf are percents in [0.0;1.0], and MaxHeapFreeRatio/MaxHeapFreeRatio percents in [0;100].\n"
							+ "JVM_EXTRA_OPTIONS=-Xms90m\n");
					}
					// Flushing here is needed because the finally block closes l_fileWriter before
					// l_out, which would otherwise leave text in the buffer unwritten.
					l_out.flush();
				} catch (final Exception l_ex) {
					l_ex.printStackTrace();

					// Report failure to update the configuration file
					ConfigUpgradeNotifier.notifyWriteFailed(l_configFile, l_foundInternalLogging, l_foundJvmOptions);
				} finally {
					try {
						l_fileWriter.close();
					} catch (final Exception l_ex) {
						// Ignored
					}
					try {
						l_out.close();
					} catch (final Exception l_ex) {
						// Ignored
					}
				}
			}
		}

		// Unregistered version only
		if (!owner.registered) {
			// Checking if evaluation period is over:
			if (ImportPreview.isEvaluationExpired()) {
				MainWindow.getInstance().getLicenseInfo().update();

				AppLog.showHtml(
					"Your 30-day evaluation period is over.<BR>"
					+ "Please purchase a license at <A href=\"http://www.vendor.example\">http://www.vendor.example</A>.",
					MainWindow.getInstance());
			}

			// Checking if need version check:
			if (AppConfig.checkForNewVersion) {
				// Once a week, tells app to check for new version:
				final Date l_lastCheck = AppConfig.lastVersionCheck;
				final Date l_now = new Date();
				// No recorded last check means a check is due now.
				boolean l_doCheck = (l_lastCheck == null);
				if (!l_doCheck) {
					// A week is 7 * 24 * 3600 * 1000 = 604,800,000 ms. If the clock was set back,
					// the difference is negative and no check happens.
					if ((l_now.getTime() - l_lastCheck.getTime()) > (7 * 24 * 3600 * 1000L)) {
						l_doCheck = true;
					}
				}
				if (l_doCheck) {
					AppConfig.lastVersionCheck = l_now;
					VersionChecker.check(false);
				}
			}

			// Check that user's OS can display some special characters in his language.
			// If it seems not, suggest changing the font in options.
			if (AppConfig.checkFontOKForLocale) {
				boolean l_show = false;
				int l_index = -1;
				String l_alphabet = null;
				String l_alphabetName = null;
				try {
					// getISO3Language() throws MissingResourceException when the locale has no
					// three-letter code; the font check is then skipped.
					final String l_iso3Lang = Locale.getDefault().getISO3Language();
					// Both three-letter codes are accepted for Chinese and Greek. Any other
					// language leaves l_index at -1, and nothing is checked.
					if (l_iso3Lang.equals("chi") || l_iso3Lang.equals("zho")) {
						l_index = 3;
					} else if (l_iso3Lang.equals("jpn")) {
						l_index = 4;
					} else if (l_iso3Lang.equals("kor")) {
						l_index = 5;
					} else if (l_iso3Lang.equals("gre") || l_iso3Lang.equals("ell")) {
						l_index = 1;
					} else if (l_iso3Lang.equals("rus")) {
						l_index = 2;
					} else if (l_iso3Lang.equals("heb")) {
						l_index = 6;
					} else if (l_iso3Lang.equals("ara")) {
						l_index = 7;
					}
					if (l_index != -1) {
						// l_index selects the same position in AlphabetInfo.samples and
						// AlphabetInfo.names, so both arrays must stay in the same order.
						l_alphabet = AlphabetInfo.samples[l_index];
						// canDisplayUpTo() returns -1 when the font can display the whole string
						if (AppConfig.uiFont.canDisplayUpTo(l_alphabet) == -1) {
							l_show = false;
						} else {
							l_show = true;
						}
					}
				} catch (final MissingResourceException mre) {
					mre.printStackTrace();
				}
				if (l_show) {
					l_alphabetName = AlphabetInfo.names[l_index];

					// Show message suggesting to change font in options.
					final String l_text = "It seems that you are using " + l_alphabetName + " alphabet but the current LogMX font\n"
							+ "doesn't support all characters of this alphabet.\n"
							+ "Please go to menu \"Tools\", \"Options\", \"Encoding\", and choose another font."
						;
					final String l_title = "LogMX font";
					final boolean l_yesNo = false;
					final boolean l_modal = false;
					final MessageDialog l_dialog = new MessageDialog(MainWindow.getInstance(), l_text, l_title, l_yesNo, l_modal, GuiIcons.WARNING);
					l_dialog.showDialog();
					if (l_dialog.isDoNotShowAgainSelected()) {
						// The flag is cleared only when the user ticks the do-not-show-again
						// option.
						AppConfig.checkFontOKForLocale = false;
					}
				}
			}
		}
	}
}

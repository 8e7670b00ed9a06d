package io.peltafen.fase.core.util;

import io.peltafen.fase.core.reporter.MasterReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The Class DateManager.
 */
public class DateManager {

	/** The Constant DATE_PATTERN. */
	private static final String DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Instantiates a new date manager.
	 */
	/*
	 * Default constructor
	 */
	private DateManager() {
		// DefaultConstructor
	}

	/**
	 * Gets the today date.
	 *
	 * @return the today date
	 */
	public static String todayDate() {
		// In SimpleDateFormat only a two-letter year is shortened, so "yyy" still prints the full
		// year.
		return todayDate("dd/MM/yyy");
	}

	/**
	 * Today full date.
	 *
	 * @return the string
	 */
	public static String todayFullDate() {
		return todayDate(DATE_PATTERN);
	}

	/**
	 * Gets the today date.
	 *
	 * @param resultDateFormatPattern
	 *            the result date format pattern
	 * @return the today date
	 */
	public static String todayDate(final String resultDateFormatPattern) {
		// Returns an empty string when the pattern is null or not valid. A new formatter is built
		// on each call, so no formatter is shared between threads.
		String dateToday = "";
		try {
			final DateTime datetime = DateTime.now();
			final SimpleDateFormat format = new SimpleDateFormat(resultDateFormatPattern);
			dateToday = format.format(datetime.toDate());
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Pattern format of date not usable : {}", resultDateFormatPattern);
		}
		return dateToday;
	}

	/**
	 * The locale sets the month and day names. This overload falls back to an empty string in the
	 * same way as the one-argument form.
	 */
	public static String todayDate(final String resultDateFormatPattern, final Locale locale) {
		String dateToday = "";
		try {
			final DateTime datetime = DateTime.now();
			final SimpleDateFormat format = new SimpleDateFormat(resultDateFormatPattern, locale);
			dateToday = format.format(datetime.toDate());
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Pattern format of date not usable : pattern={}, locale={}",
					resultDateFormatPattern, locale);
		}
		return dateToday;
	}

	/**
	 * The output holds only digits, '-' and '_', so it can be used as part of a file name.
	 */
	public static String todayFullDateForFileName() {
		final DateTime datetime = DateTime.now();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		return format.format(datetime.toDate());

	}

	/**
	 * Today full date for report.
	 *
	 * @return today full date for report
	 */
	public static String todayFullDateForReport() {
		// This must stay on DATE_PATTERN because executionTime parses this output with the same
		// pattern.
		final DateTime datetime = DateTime.now();
		final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);

		return format.format(datetime.toDate());
	}

	/**
	 * Execution time.
	 *
	 * @param dateStart
	 *            the date start
	 * @return the string
	 */
	public static String executionTime(final String dateStart) {
		// dateStart must match DATE_PATTERN, and both ends are cut to whole seconds. Each unit is
		// what remains after the larger units. For example, 90061 s elapsed gives "1 d 1 h 1 m 1 s
		// ", with a trailing space. Zero units are left out, so zero elapsed time or a parse
		// failure returns "".
		final String dateNow = todayFullDateForReport();
		final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		Date d1 = null;
		Date d2 = null;
		String exec = "";
		try {
			d1 = format.parse(dateStart);
			d2 = format.parse(dateNow);

			final DateTime dt1 = new DateTime(d1);
			final DateTime dt2 = new DateTime(d2);

			final int days = Days.daysBetween(dt1, dt2).getDays();
			// If dateStart is after now, every part is negative, because Java's % keeps the sign
			// of the dividend.
			final int hours = Hours.hoursBetween(dt1, dt2).getHours() % 24;
			final int minutes = Minutes.minutesBetween(dt1, dt2).getMinutes() % 60;
			final int seconds = Seconds.secondsBetween(dt1, dt2).getSeconds() % 60;

			if (days != 0) {
				exec = exec + days + " d ";
			}
			if (hours != 0) {
				exec = exec + hours + " h ";
			}
			if (minutes != 0) {
				exec = exec + minutes + " m ";
			}
			if (seconds != 0) {
				exec = exec + seconds + " s ";
			}

		} catch (final Exception e) {
			MasterReporter.getInstance().error("Error calculing date execution", e);
		}
		return exec;
	}

	/**
	 * Change format.
	 *
	 * @param date
	 *            the date
	 * @param entryDateFormatPattern
	 *            the entry date format pattern
	 * @param resultDateFormatPattern
	 *            the result date format pattern
	 * @return the string
	 */
	public static String changeFormat(final String date, final String entryDateFormatPattern,
			final String resultDateFormatPattern) {
		String newDate = "";
		try {
			// The input is parsed with Joda pattern syntax and the output is written with
			// SimpleDateFormat syntax, so each pattern must suit its own library. Any failure
			// returns "".
			final DateTimeFormatter formatter = DateTimeFormat.forPattern(entryDateFormatPattern);
			final DateTime datetime = formatter.parseDateTime(date);
			final SimpleDateFormat format = new SimpleDateFormat(resultDateFormatPattern);
			newDate = format.format(datetime.toDate());
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Pattern format of date in entry/result not usable : {}, {}", e,
					entryDateFormatPattern, resultDateFormatPattern);
		}
		return newDate;
	}

	/**
	 * Adds the days to date.
	 *
	 * @param date
	 *            the date
	 * @param daysToAdd
	 *            the days to add
	 * @param entryDateFormatPattern
	 *            the entry date format pattern
	 * @param resultDateFormatPattern
	 *            the result date format pattern
	 * @return the string
	 */
	public static String addDaysToDate(final String date, final int daysToAdd, final String entryDateFormatPattern,
			final String resultDateFormatPattern) {
		String addedDaysToDate = "";
		try {
			// A pattern with no time fields parses to midnight. A negative daysToAdd moves the
			// date back.
			final DateTimeFormatter formatter = DateTimeFormat.forPattern(entryDateFormatPattern);
			final DateTime datetime = formatter.parseDateTime(date);
			final DateTime addedDaysDate = datetime.plusDays(daysToAdd);
			final SimpleDateFormat format = new SimpleDateFormat(resultDateFormatPattern);
			addedDaysToDate = format.format(addedDaysDate.toDate());
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Pattern format of date not usable : {}, {}", entryDateFormatPattern,
					resultDateFormatPattern);
		}
		return addedDaysToDate;
	}

	/**
	 * Removes the days to date.
	 *
	 * @param date
	 *            the date
	 * @param daysToRemove
	 *            the days to remove
	 * @param entryDateFormatPattern
	 *            the entry date format pattern
	 * @param resultDateFormatPattern
	 *            the result date format pattern
	 * @return the string
	 */
	public static String removeDaysToDate(final String date, final int daysToRemove, final String entryDateFormatPattern,
			final String resultDateFormatPattern) {
		String removedDaysToDate = "";
		try {
			final DateTimeFormatter formatter = DateTimeFormat.forPattern(entryDateFormatPattern);
			final DateTime datetime = formatter.parseDateTime(date);
			final DateTime removedDaysDate = datetime.minusDays(daysToRemove);
			final SimpleDateFormat format = new SimpleDateFormat(resultDateFormatPattern);
			removedDaysToDate = format.format(removedDaysDate.toDate());
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Pattern format of date not usable : {}, {}", entryDateFormatPattern,
					resultDateFormatPattern);
		}
		return removedDaysToDate;
	}

	/**
	 * Formate une date pour le format de sortie. Conversion possible avec date
	 * calcules par rapport à la date courante (now) Divers formats de date en
	 * entree possibles, par exemple : "j=30;m+1;a-1".
	 *
	 * @param inDate
	 * @param format
	 * @return
	 */
	public static String formatDate(final String inDate, final String format) {
		return formatDate(inDate, format, DateTime.now());
	}

	/**
	 * format date with datetime in
	 *
	 * @param inDate
	 * @param format
	 * @return
	 */
	public static String formatDate(final String inDate, final String format, final DateTime dateTime) {
		String calculatedDate;
		int diff;
		String lDate;
		String sym;
		String sel;
		final String[] tabDate;

		// Each token is a selector letter, an operator and an integer. For example, "j=30;m+1;a-1"
		// sets day 30, the month one after the base month, and the year one before the base year.
		tabDate = splitInDate(inDate);
		// recuperer date "now" en vue d'eventuels calculs
		String jour = Integer.toString(dateTime.getDayOfMonth());
		String mois = Integer.toString(dateTime.getMonthOfYear());
		String annee = Integer.toString(dateTime.getYear());
		// A token with an unknown selector letter reuses the previous selector. Before any token,
		// the selector is the day.
		sel = "j";

		for (int i = 0; i < tabDate.length; i++) {
			final String wholeDate = tabDate[i];
			// A token shorter than three characters throws here or at parseInt, and the exception
			// is not caught.
			lDate = wholeDate.substring(0, 1);
			sel = retrieveSelector(sel, lDate);
			diff = Integer.parseInt(wholeDate.substring(2));
			sym = wholeDate.substring(1, 2);

			switch (sym) {
			// Each offset shifts the whole base date but keeps only its own field, so the fields
			// move independently. With a base of day 31, "j+1" gives day 1 while mois keeps the
			// base month.
			case "+":
				if (sel.equals("j")) {
					jour = Integer.toString(dateTime.plusDays(diff).getDayOfMonth());
				} else if (sel.equals("m")) {
					mois = Integer.toString(dateTime.plusMonths(diff).getMonthOfYear());
				} else {
					annee = Integer.toString(dateTime.plusYears(diff).getYear());
				}
				break;
			case "-":
				if (sel.equals("j")) {
					jour = Integer.toString(dateTime.minusDays(diff).getDayOfMonth());
				} else if (sel.equals("m")) {
					mois = Integer.toString(dateTime.minusMonths(diff).getMonthOfYear());
				} else {
					annee = Integer.toString(dateTime.minusYears(diff).getYear());
				}
				break;
			// '=' takes the number as it is, with no range check until the validation below.
			case "=":
				if (sel.equals("j")) {
					jour = Integer.toString(diff);
				} else if (sel.equals("m")) {
					mois = Integer.toString(diff);
				} else {
					annee = Integer.toString(diff);
				}
				break;
			default:
				MasterReporter.getInstance().error("Error in date format");
				break;
			}
		}

		// The fields are not zero-padded, for example "5/3/2024".
		calculatedDate = jour + "/" + mois + "/" + annee;
		try {
			// This check only reports an impossible date such as day 31 of month 2. changeFormat
			// below then fails as well and returns "".
			final DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
			fmt.parseDateTime(calculatedDate);
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Date values of {} are not correct for {}", e, inDate, calculatedDate);
		}

		return changeFormat(calculatedDate, "dd/MM/yyyy", format);
	}

	/**
	 * Returns the selector to use for a locale date
	 *
	 * @param sel
	 * @param lDate
	 * @return
	 */
	private static String retrieveSelector(String sel, final String lDate) {
		// j or d selects the day, m the month, and a or y the year.
		switch (lDate) {
		case "j":
		case "d":
			sel = "j";
			break;
		case "m":
			sel = "m";
			break;
		case "a":
		case "y":
			sel = "a";
			break;
		default:
			MasterReporter.getInstance().error("Error in date format");
			break;
		}

		return sel;
	}

	/**
	 * Returns a detailed array for a given date.
	 *
	 * @param inDate
	 * @return
	 */
	private static String[] splitInDate(final String inDate) {
		final String[] tabDate;
		// ';' takes priority over ','. If both are present, the commas stay inside the tokens and
		// parseInt fails. If neither is present, the whole string is one token.
		if (inDate.contains(";")) {
			tabDate = inDate.split(";");
		} else if (inDate.contains(",")) {
			tabDate = inDate.split(",");
		} else {
			tabDate = inDate.split(";");
		}
		return tabDate;
	}

}

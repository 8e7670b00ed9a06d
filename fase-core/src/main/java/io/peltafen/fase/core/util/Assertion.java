package io.peltafen.fase.core.util;

import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.reporter.util.ReporterUtil;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;

import java.util.List;
import java.util.Objects;

/**
 * Allow to write Assertion easily.
 *
 */
public class Assertion {

	/**
	 * Constructor is private, and exposed method are static, this way it is easier to use in the code.
	 */
	private Assertion() {

	}

	/*
	 * Handling how to manage assertions errors.
	 */
	private static boolean stopOnFailure = false;

	/*****************************************************
	 * BOOLEAN assertions.
	 ****************************************************/

	/**
	 * Assert if the condition is true.
	 * 
	 * @param message
	 *            : the message
	 * @param actual
	 *            : the condition to check.
	 */
	public static boolean assertTrue(final String message, final Boolean actual) {

		// A null Boolean is not TRUE, so it is reported as a failure rather than throwing.
		if (Boolean.TRUE.equals(actual)) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(message);
			return false;
		}

	}

	/**
	 * Assert if the condition is false.
	 * 
	 * @param message
	 *            : the message
	 * @param actual
	 *            : the condition to check
	 */
	public static boolean assertFalse(final String message, final Boolean actual) {

		// A null Boolean is not FALSE either, so null also fails here.
		if (Boolean.FALSE.equals(actual)) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(message);
			return false;
		}
	}

	/**
	 * Format error message.
	 * 
	 * @param message
	 *            : the message
	 * @param expectedA
	 *            : the expected value
	 * @param actualA
	 *            : the actual value
	 * @return the formatted error message.
	 */
	private static String formatAssertEqualsMessage(final String message, final String expectedA, final String actualA) {
		// Example: message "Title", expected "Home", actual "Login" gives: Title. Expected value :
		// "Home", actual value : "Login".
		StringBuilder sb = new StringBuilder();
		sb.append(message);
		sb.append(". Expected value : \"");
		sb.append(expectedA);
		sb.append("\", actual value : \"");
		sb.append(actualA);
		sb.append("\"");
		return sb.toString();
	}

	/*****************************************************
	 * EQUALS assertions.
	 ****************************************************/

	/**
	 * Assert if two strings are equals.
	 * The expected value can also be used as a regex.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 * @return true/false
	 */
	public static boolean assertEquals(final String message, final String expected, final String actual) {

		// Exact equality is checked before the regex so that a literal expected value containing
		// regex characters, such as "(1)", still passes when equal. Otherwise expected is a
		// pattern that must match the whole of actual, so "a.c" passes for "abc". A null actual
		// throws before anything is reported. A null expected, or a pattern that does not compile,
		// throws once equality fails.
		if (actual.equals(expected)) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else if (actual.matches(expected)) {
			MasterReporter.getInstance().pass(message + ". RegEx matches \"" + actual + "\"");
			return true;
		} else {
			manageError(formatAssertEqualsMessage(message, expected, actual));
			return false;
		}
	}

	/**
	 * Assert if two integers are equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertEquals(final String message, final int expected, final int actual) {

		if (expected == actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertEqualsMessage(message, Integer.toString(expected), Integer.toString(actual)));
			return false;
		}
	}

	/**
	 * Assert if two floats are equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertEquals(final String message, final float expected, final float actual) {

		// Floats are compared exactly with no tolerance. NaN never equals NaN, so it always fails,
		// while 0.0f and -0.0f pass as equal.
		if (expected == actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertEqualsMessage(message, Float.toString(expected), Float.toString(actual)));
			return false;
		}

	}

	/**
	 * Assert if two doubles are equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertEquals(final String message, final double expected, final double actual) {
		// Exact comparison, so 0.1 + 0.2 against 0.3 fails, since the sum is 0.30000000000000004.
		if (expected == actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertEqualsMessage(message, Double.toString(expected), Double.toString(actual)));
			return false;
		}
	}

	/**
	 * Assert if two long are equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertEquals(final String message, final long expected, final long actual) {
		if (expected == actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertEqualsMessage(message, Long.toString(expected), Long.toString(actual)));
			return false;
		}
	}

	/**
	 * Assert if two object are equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertEquals(final String message, final Object expected, final Object actual) {
		// Two Integer or other boxed arguments come to this overload rather than a primitive one,
		// so equality is by equals(). A null expected throws, and so does a null actual whenever
		// it differs from expected.
		if (expected.equals(actual)) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertEqualsMessage(message, expected.toString(), actual.toString()));
			return false;
		}
	}

	/*****************************************************
	 * NOT EQUALS assertions.
	 ****************************************************/

	/**
	 * Assert if two strings are NOT equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertNotEquals(final String message, final String expected, final String actual) {
		// A null expected throws. A null actual with a non-null expected passes.
		if (!expected.equals(actual)) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertNotEqualsMessage(message, actual));
			return false;
		}
	}

	/**
	 * Format message.
	 * 
	 * @param message
	 *            : the message
	 * @param actualA
	 *            : the actual value
	 * @return helper to format message
	 */
	private static String formatAssertNotEqualsMessage(final String message, final String actualA) {
		StringBuilder sb = new StringBuilder();
		sb.append(message);
		sb.append(". Actual value (\"");
		sb.append(actualA);
		sb.append("\") should be different from expected");
		return sb.toString();
	}

	/**
	 * Assert if two integers are NOT equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertNotEquals(final String message, final int expected, final int actual) {

		if (expected != actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertNotEqualsMessage(message, Integer.toString(actual)));
			return false;
		}
	}

	/**
	 * Assert if two float are NOT equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertNotEquals(final String message, final float expected, final float actual) {

		if (expected != actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertNotEqualsMessage(message, Float.toString(actual)));
			return false;
		}

	}

	/**
	 * Assert if two double are NOT equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertNotEquals(final String message, final double expected, final double actual) {
		if (expected != actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertNotEqualsMessage(message, Double.toString(actual)));
			return false;
		}
	}

	/**
	 * Assert if two long are NOT equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertNotEquals(final String message, final long expected, final long actual) {
		if (expected != actual) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(formatAssertNotEqualsMessage(message, Long.toString(actual)));
			return false;
		}
	}

	/**
	 * Assert if two objects are NOT equals.
	 * 
	 * @param message
	 *            : the message
	 * @param expected
	 *            : the expected value
	 * @param actual
	 *            : the actual value
	 */
	public static boolean assertNotEquals(final String message, final Object expected, final Object actual) {
		// Objects.equals accepts nulls, so two nulls count as equal and fail, and a single null
		// passes.
		if (!Objects.equals(expected, actual)) {
			MasterReporter.getInstance().pass(message);
			return true;
		} else {
			manageError(message + ". Actual value (\"" + actual + "\") should be different from expected");
			return false;
		}
	}

	/**
	 * Assert that an alert is found containing a text.
	 * 
	 * @param expectedText
	 *            : the expected text in the alert
	 * @return true if popup present
	 */
	public static boolean assertPopupPresent(final String expectedText) {

		boolean result = false;

		if (BrowserDriver.isAlertPresent()) {

			String currentText = BrowserDriver.getAlertText();

			if (currentText.equals(expectedText)) {
				result = true;
				// The alert is accepted only when its text matches. On a mismatch it is left open.
				BrowserDriver.validateAlert();

				MasterReporter.getInstance().pass("Popup present, containing text : " + ReporterUtil.truncateText(expectedText));
			} else {
				// NO, popup contains wrong text.

				manageError("Popup present, but containing wrong text : " + ReporterUtil.truncateText(currentText));
			}
		} else {
			// No alert found.
			manageError("Popup not found");
		}

		return result;
	}

	/**
	 * Assert that an alert is found (regardless the content).
	 * 
	 * @return true if popup present
	 */
	public static boolean assertPopupPresent() {
		boolean result = false;

		// This overload only reads the alert text and never accepts the alert, so it stays open.
		if (BrowserDriver.isAlertPresent()) {

			MasterReporter.getInstance().pass("Popup present, containing text : " + ReporterUtil.truncateText(BrowserDriver.getAlertText()));
			result = true;

		} else {
			// No alert found.
			manageError("Popup not found");
		}

		return result;
	}

	/**
	 * Check if a list of integers is in ascendant order.
	 * 
	 * @param list
	 *            : the list to check
	 */
	public static boolean assertListIntOrderedAsc(final List<Integer> list) {

		// With an empty or one-element list, size() - 1 is 0 or -1, so the loop does not run and
		// the check passes. Equal neighbours pass, so [1, 1, 2] counts as ascending. A null
		// element throws on unboxing.
		for (int i = 0; i < (list.size() - 1); i++) {
			if (list.get(i) > list.get(i + 1)) {

				manageError("List is not in ascendant order");
				return false;
			}
		}

		MasterReporter.getInstance().pass("List is in ascendant order");

		return true;
	}

	/**
	 * Check if a list of integers is in decreasing order.
	 * 
	 * @param list
	 *            : the list to test
	 */
	public static boolean assertListIntOrderedDesc(final List<Integer> list) {
		// Non-strict like the ascending check, so [3, 3, 1] passes. Empty and single-element lists
		// pass.
		for (int i = 0; i < (list.size() - 1); i++) {
			if (list.get(i) < list.get(i + 1)) {
				manageError("List is not in decreasing order");
				return false;
			}
		}

		MasterReporter.getInstance().pass("List is in decreasing order");

		return true;
	}

	/**
	 * Check if a list of strings is in ascendant alphabetical order.
	 * 
	 * @param list
	 *            : the list to test
	 */
	public static boolean assertListStringOrderedAsc(final List<String> list) {

		for (int i = 0; i < (list.size() - 1); i++) {
			// The comparison ignores case, so ["apple", "Banana"] passes even though plain
			// compareTo would put "Banana" first. A null element throws.
			if (list.get(i).compareToIgnoreCase(list.get(i + 1)) > 0) {

				manageError("List is not in alphabetical order");
				return false;
			}
		}

		MasterReporter.getInstance().pass("List is in alphabetical order");

		return true;
	}

	/**
	 * Check if a list of strings is in decreasing alphabetical order.
	 * 
	 * @param list
	 *            : the list to test
	 */
	public static boolean assertListStringOrderedDesc(final List<String> list) {

		for (int i = 0; i < (list.size() - 1); i++) {
			// Case is ignored here too, and equal neighbours such as "B" and "b" pass.
			if (list.get(i).compareToIgnoreCase(list.get(i + 1)) < 0) {

				manageError("List is not in decreasing order");
				return false;
			}
		}

		MasterReporter.getInstance().pass("List is in decreasing order");

		return true;
	}

	/**
	 * Configure assertions to stop on failure.
	 * If assertion fails, it is reported as fatal.
	 */
	public static void stopOnFailure() {
		// The flag is a single static shared by every caller and stays set until
		// continueOnFailure() is called.
		stopOnFailure = true;
		MasterReporter.getInstance().trace("Assertion : test stops on first failure");
	}

	/**
	 * Configure assertions to continue on failure.
	 * If assertion fails, a failure is reported and test continue.
	 */
	public static void continueOnFailure() {
		stopOnFailure = false;
		MasterReporter.getInstance().trace("Assertion : test continue on failures");
	}

	/**
	 * Handle what to do in case of assertion failure.
	 * 
	 * @param message
	 *            : the failure message
	 */
	private static void manageError(final String message) {

		// Every failing assertion comes through here, so all of them follow stopOnFailure.
		if (stopOnFailure) {
			MasterReporter.getInstance().fatal(message);
		} else {
			MasterReporter.getInstance().fail(message);
		}
	}
}

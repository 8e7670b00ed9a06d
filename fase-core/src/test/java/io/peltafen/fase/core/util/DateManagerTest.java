/*
 * Pins DateManager's date arithmetic to a fixed base date, so results do not depend on today's
 * date. It also checks that impossible dates and unknown formats give an empty string instead of
 * an exception.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.junit.Test;

public class DateManagerTest {

	private static final DateTime BASE = new DateTime(2024, 3, 10, 12, 0);

	@Test
	public void formatsDatesComputedFromABaseDate() {
		// From 10 March 2024: day set to 30, month plus one gives April, and year minus one gives
		// 2023, hence 2023-04-30. The next case uses commas and the letters d and y: day 10 minus
		// 5 is 5, and year plus one is 2025.
		assertEquals("2023-04-30", DateManager.formatDate("j=30;m+1;a-1", "yyyy-MM-dd", BASE));
		assertEquals("05/03/2025", DateManager.formatDate("d-5,y+1", "dd/MM/yyyy", BASE));
		// day 31 of April does not exist
		assertEquals("", DateManager.formatDate("j=31;m=4", "dd/MM/yyyy", BASE));
	}

	@Test
	public void changesFormatsAndShiftsDays() {
		assertEquals("10/03/2024", DateManager.changeFormat("2024-03-10", "yyyy-MM-dd", "dd/MM/yyyy"));
		// 2024 is a leap year, so two days after 28 February passes through the 29th and lands on
		// 1 March.
		assertEquals("01/03/2024", DateManager.addDaysToDate("28/02/2024", 2, "dd/MM/yyyy", "dd/MM/yyyy"));
		assertEquals("2024-02-29", DateManager.removeDaysToDate("01/03/2024", 1, "dd/MM/yyyy", "yyyy-MM-dd"));
		assertEquals("", DateManager.changeFormat("10.03.2024", "yyyy-MM-dd", "dd/MM/yyyy"));
	}

	@Test
	public void measuresExecutionTime() {
		String start = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 3000));
		// A start time three seconds back may read as 3 or 4 seconds, because the formatted start
		// time drops its milliseconds.
		assertTrue(DateManager.executionTime(start).matches("[34] s "));
		assertEquals("", DateManager.todayDate("bogus"));
		assertTrue(DateManager.todayDate("yyyy").matches("\\d{4}"));
	}
}

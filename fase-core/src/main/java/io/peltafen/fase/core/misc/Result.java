package io.peltafen.fase.core.misc;

import io.peltafen.fase.core.util.DateManager;

import java.util.regex.Matcher;

/**
 * Represents a report test step 
 */
public class Result {

	/**
	 * Captured when the Result is constructed, so the report shows when the step was recorded, not
	 * when the HTML section was written.
	 */
	private String time = DateManager.todayFullDateForReport();
	private String action;
	private String status;
	private String screenShot;

	/**
	 * Creates a Result
	 * 
	 * @param action     A message describing the action
	 * @param status     The action status
	 * @param screenShot A path corresponding to a screenshot taken at this step
	 */
	public Result(String action, String status, String screenShot) {
		// Actions are later inserted as String.replaceAll replacement text in the HTML report. A
		// null action throws NullPointerException here.
		this.action = Matcher.quoteReplacement(action); // protect from Java pseudo variable such as $1 and from backslashes
		this.status = status;
		this.screenShot = screenShot;
	}

	public String getTime() {
		return this.time;
	}

	public String getAction() {
		return this.action;
	}

	public String getStatus() {
		return this.status;
	}

	public String getScreenShot() {
		return this.screenShot;
	}

}

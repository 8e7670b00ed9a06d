package io.peltafen.fase.core.misc;

/** Statuses that can be associated to a step, a suite or a launch execution */
public enum Status {
	                /**
	                 * Each string value equals its constant name, so getStatus() and toString()
	                 * give the same text. RUNNING_PASS and RUNNING_FAIL become PASSED and FAILED
	                 * at test teardown.
	                 */
	                NOT_EXECUTED     ("NOT_EXECUTED"),
	                RUNNING_PASS     ("RUNNING_PASS"),
	                RUNNING_FAIL     ("RUNNING_FAIL"),
	                FAILED_ABORTED   ("FAILED_ABORTED"),
	                PASSED           ("PASSED"),
	                FAILED           ("FAILED"),
	                NOT_AVAILABLE    ("NOT_AVAILABLE");

	/** The status value */
	private String statusValue;

	/** Construction with status value */
	Status (String status) {
		statusValue=status;}

	/**
	 *
	 * @return the value of the status
	 */
	public String getStatus() {
		return statusValue;}
}

package io.peltafen.fase.core.misc;

/** Step behaviour if needed */
public enum Step {
	                /**
	                 * Each value carries its own constant name as its string value.
	                 */
	                CONTINUE_ON_FAILURE    ("CONTINUE_ON_FAILURE"),
	                STOP_ON_FAILURE        ("STOP_ON_FAILURE"),
					OPTIONAL               ("OPTIONAL");

	/** The status value */
	private String status;

	/** Construction with status value */
	Step (String stat) {status=stat;}

	/**
	 *
	 * @return the value of the status
	 */
	public String getStatus() {return status;}

}

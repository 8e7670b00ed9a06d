/*
 * Column indexes, counted from zero, into spreadsheet rows: one group for the columns of a test
 * row and one for a row of the Repository sheet.
 */
package io.peltafen.fase.core.keywords;

/**
 * Contains all constant values needed
 *
 */

public class KeywordConstants {

	private KeywordConstants() {
		// Not called
	}

	public static final int CONST_TEST_PAGEOBJECT = 0;
    public static final int CONST_TEST_ACTION = 1;
    public static final int CONST_TEST_PAGEELEMENT = 2;
    public static final int CONST_TEST_ELEMENT = 3;
    public static final int CONST_TEST_COMMENTS = 4;
    public static final int CONST_TEST_PARAMETERS = 5;
    public static final int CONST_TEST_FIRST_DATA = 6;

    /**
     * ObjectMap reads page, name, locator type and locator value from columns 0, 1, 3 and 4;
     * column 2 is not read.
     */
    public static final int CONST_ELEMENT_PAGE = 0;
    public static final int CONST_ELEMENT_NAME = 1;
    public static final int CONST_ELEMENT_COMMENTS = 2;
    public static final int CONST_ELEMENT_LOCATOR = 3;
    public static final int CONST_ELEMENT_VALUE = 4;
}

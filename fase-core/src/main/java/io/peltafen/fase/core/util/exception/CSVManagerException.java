/*
 * Declares a checked exception for CSV handling that adds no fields or constructors.
 */
package io.peltafen.fase.core.util.exception;

public class CSVManagerException extends Exception {

        private static final long serialVersionUID = 1L;
}

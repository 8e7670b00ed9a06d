/*
 * Optional suite-level hook; AbstractTestSetup runs it after starting Fase, between the reporter's
 * setup start and end.
 */
package io.peltafen.fase.core.tests.setup;

@FunctionalInterface
public interface TestSuiteSetup {
	void testSuiteSetup();
}

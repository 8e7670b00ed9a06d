/*
 * Optional suite-level hook; AbstractTestSetup runs it before stopping Fase, between the
 * reporter's teardown start and end.
 */
package io.peltafen.fase.core.tests.setup;

@FunctionalInterface
public interface TestSuiteTearDown {
	void testSuiteTearDown();
}

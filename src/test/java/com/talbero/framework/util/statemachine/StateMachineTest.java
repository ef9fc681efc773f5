/*
 * Checks a StateMachine subclass that gives its state codes with labels in loadPossibleStates and
 * the allowed next states of each state through loadNextStates. Only listed targets are offered. A
 * disallowed setState throws InvalidStateTransitionException and keeps the current state; an
 * allowed one moves the machine on.
 */
package com.talbero.framework.util.statemachine;

import java.util.HashMap;

import junit.framework.TestCase;

public class StateMachineTest extends TestCase {

    public void testOnlyAllowedTransitionsAreAccepted() throws Exception {
        SavedQueryStates machine = new SavedQueryStates();
        assertEquals("new", machine.getCurrentState());
        assertEquals(1, machine.getAllowedStates().size());
        // The allowed states map each code to its label from loadPossibleStates.
        assertEquals("Saved", machine.getAllowedStates().get("saved"));

        try {
            machine.setState("deleted");
            fail("new -> deleted was not allowed");
        } catch (InvalidStateTransitionException e) {
            assertEquals("new", machine.getCurrentState());
        }
        machine.setState("saved");
        assertEquals("saved", machine.getCurrentState());
        assertTrue(machine.getAllowedStates().containsKey("deleted"));
        // With a state argument, the targets of that state are given. deleted has no entry in
        // loadStateTransitions, so its set is empty.
        assertTrue(machine.getAllowedStates("deleted").isEmpty());
    }

    private static class SavedQueryStates extends StateMachine {
        SavedQueryStates() {
            // The protected current state is set directly, so the machine starts in new without a
            // transition.
            _currentState = "new";
        }

        protected HashMap loadPossibleStates() {
            HashMap states = new HashMap();
            states.put("new", "New");
            states.put("saved", "Saved");
            states.put("deleted", "Deleted");
            return states;
        }

        protected HashMap loadStateTransitions() {
            HashMap transitions = new HashMap();
            loadNextStates("new", new Object[]{"saved"}, transitions);
            loadNextStates("saved", new Object[]{"saved", "deleted"}, transitions);
            return transitions;
        }
    }
}

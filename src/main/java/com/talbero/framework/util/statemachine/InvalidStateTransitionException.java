/*
 * Checked exception with a fixed message, thrown by StateMachine.setState.
 */
package com.talbero.framework.util.statemachine;

public class InvalidStateTransitionException  extends Exception {

    public InvalidStateTransitionException() {
        super("This state transition is not allowed");
    }

}

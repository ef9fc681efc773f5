package com.talbero.framework.util.statemachine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Base class to facilitate finite state machine-based UI elements, ie. Saved Queries, Wizards, etc..
 * Uses Templated Method pattern to allow subclasses to state transitions - see abstract methods below.
 * Possible states and transitions are loaded once per subclass and shared between its instances.
 */
public abstract class StateMachine {

    /**
     * Keyed by subclass name, so each subclass loads its tables once and all its instances share
     * them.
     */
    private static final HashMap POSSIBLE_STATES_FOR_ALL = new HashMap();
    private static final HashMap STATE_TRANSITIONS_FOR_ALL = new HashMap();


    /**
     * Abstract function used to get list of possible states for this object.
     *
     * @return map of state id to the state's description
     */
    protected abstract HashMap loadPossibleStates();


    /**
     * Abstract function used to get the possible next states for each state of this object,
     * so that transitions will be enforced. Subclasses may use loadNextStates() to fill the map.
     *
     * @return map of state id to the HashSet of state ids reachable from it
     */
    protected abstract HashMap loadStateTransitions();


    /**
     * For a specified state, and an array of objects representing it's "next states",
     * add them as a HashSet to the hash that represents these relationships. HashSets are
     * used here as they enforce uniqueness (prevent repetition in transitions)
     * @param inCurrentState    Current State ID
     * @param inNextStates      array of next state IDs
     * @param inOutTransitions  HashMap that represents the relationship
     */
    protected void loadNextStates( Object inCurrentState, Object[] inNextStates, HashMap inOutTransitions) {
        HashSet hs = new HashSet();
        hs.addAll(Arrays.asList(inNextStates));
        inOutTransitions.put(inCurrentState, hs);
    }


    protected Object _currentState;

    private final HashMap _possibleStates;
    private final HashMap _stateTransitions;



    public StateMachine() {

        // These load methods run before the subclass's field initializers, so they must not rely
        // on instance fields. A null result is not cached and is loaded again for the next
        // instance.
        // The shared tables are read and filled under one lock, as instances may be made on
        // several threads.
        synchronized (POSSIBLE_STATES_FOR_ALL) {
            if( POSSIBLE_STATES_FOR_ALL.get(this.getClass().getName())==null ) {
                POSSIBLE_STATES_FOR_ALL.put(this.getClass().getName(), loadPossibleStates());
            }
            if( STATE_TRANSITIONS_FOR_ALL.get(this.getClass().getName())==null ) {
                STATE_TRANSITIONS_FOR_ALL.put(this.getClass().getName(), loadStateTransitions());
            }
            // The shared maps are used directly, so changing them affects every instance of this
            // subclass.
            _possibleStates = (HashMap) POSSIBLE_STATES_FOR_ALL.get(this.getClass().getName());
            _stateTransitions = (HashMap) STATE_TRANSITIONS_FOR_ALL.get(this.getClass().getName());
        }
    }


    public String getCurrentState() {
        return _currentState.toString();
    }


    /**
     * Refused if the current state has no entry in the transition map or the entry lacks the new
     * state. The state is left unchanged when refused.
     */
    public void setState( Object inNewState) throws InvalidStateTransitionException {
        HashSet allowableStates = (HashSet) _stateTransitions.get(_currentState);
        if( allowableStates==null || ! allowableStates.contains(inNewState)) {
            throw new InvalidStateTransitionException();
        }
        this._currentState = inNewState;
    }


    /**
     * Returns target state ids mapped to their descriptions. The map is empty when the state has
     * no transitions. A target missing from the possible states maps to null.
     */
    public HashMap getAllowedStates(Object inFromStateId) {
        HashMap allowedStatesHM = new HashMap();
        HashSet allowedStatesSet = (HashSet)_stateTransitions.get(inFromStateId);
        if (allowedStatesSet != null) {
            for (Object stateId : allowedStatesSet) {
                allowedStatesHM.put(stateId, _possibleStates.get(stateId));
            }
        }
        return allowedStatesHM;
    }


    public HashMap getAllowedStates() {
        return getAllowedStates(_currentState);
    }

}

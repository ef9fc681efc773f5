package com.talbero.framework.ulc.server.application.view.table;

/**
 * Where an action is placed among the others of its location.
 */
public enum TableViewOption {
	LEADING,
	TRAILING
}

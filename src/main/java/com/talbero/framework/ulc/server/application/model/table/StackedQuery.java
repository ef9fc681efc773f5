package com.talbero.framework.ulc.server.application.model.table;

import java.io.Serializable;

/**
 * One query of the stack a query table model's rows are narrowed down by.
 */
public class StackedQuery implements Serializable {
}

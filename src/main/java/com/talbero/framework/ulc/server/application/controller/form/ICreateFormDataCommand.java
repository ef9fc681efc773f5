package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.presentation.command.IEntityCommand;

/**
 * The command submitting the data entered in a form.
 */
public interface ICreateFormDataCommand extends IEntityCommand {
}

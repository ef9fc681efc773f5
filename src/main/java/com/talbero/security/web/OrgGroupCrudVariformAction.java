package com.talbero.security.web;

import com.talbero.framework.web.variforms.VariformCrudAction;

/**
 * This variform controller is the controller for organization group details form.
 *
 */
public class OrgGroupCrudVariformAction extends VariformCrudAction
{
}

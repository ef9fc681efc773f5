package com.talbero.framework.web.util;

/**
 * A form bean that carries the rendered table of a list page.
 */
public interface ListFormBeanBehavior {

    void setTableHtml(String inTableHtml);
}

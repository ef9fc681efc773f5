package com.talbero.framework.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * Small general helpers.
 */
public class CarinaUtils {

    private CarinaUtils() {
    }

    /**
     * @return true when the text is null, empty or only whitespace
     */
    public static boolean isBlank(String inString) {
        return StringUtils.isBlank(inString);
    }

    /**
     * Reads a table given as XML: each "row" child of the source, with its "primary-key" attribute, becomes a value
     * object whose fields are the row's "field" children (field id in the "id" attribute, value as text).
     *
     * @param inXmlSource the table element
     * @return the value objects of the rows, in document order
     */
    public static List<ValueObject> convertXmlSourceToVaoList(Element inXmlSource) {
        List<ValueObject> vaoList = new ArrayList<ValueObject>();
        if (inXmlSource == null) {
            return vaoList;
        }
        for (Object rowObject : inXmlSource.getChildren("row")) {
            Element row = (Element) rowObject;
            ValueObject vao = new ValueObject(null);
            vao.setEntityPrimaryKey(row.getAttributeValue("primary-key"));
            for (Object fieldObject : row.getChildren("field")) {
                Element field = (Element) fieldObject;
                vao.setFieldValue(field.getAttributeValue("id"), field.getText());
            }
            vaoList.add(vao);
        }
        return vaoList;
    }
}

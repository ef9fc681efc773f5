/*
 * Renders a field's list of values as a two-list assignment control with a server search. In
 * EDITABLE mode a search box and button fetch matching entries through an asynchronous GET into
 * the left (excluded) list, the right list shows the chosen values, and a hidden input carries
 * them as comma-separated values. render stores the field's value as initial values first, fetches
 * the LOV entries, then picks the output by display mode: VIEW_ONLY writes a hidden input plus
 * filtered labels, HIDDEN only the hidden input, and any other mode logs an error and returns
 * null. getScript supplies the JavaScript the Search button calls, so it is written before the
 * button.
 */
package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovUtils;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BaseConfigurationProperties;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.RenderUtils;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;

/**
 * This widget consists of a two option boxes. One box is for excluded values and the other is for selected values.
 */
public class InlineSearchAssignmentWidget extends AbstractAssignmentWidget {
    /**
     * Creates a InlineSearchAssignmentWidget.
     */
    public InlineSearchAssignmentWidget() {
        super(true);
    }

    /**
     * Renders a List of Values from which they can search
     *
     * @param inRequestContext request context for getting bean references.
     * @param inModel represents the fields context
     * @return the html to render
     */
    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        // Models that are not FieldUsage skip every branch and get null without any logging.
        if (inModel instanceof FieldUsage) {
            FieldUsage fieldUsage = (FieldUsage) inModel;
            // The membership test on _initialValues near the end of the editable branch reads what
            // this stores, so this call has to come before it.
            setInitialValues(fieldUsage.getValue());
            Lov listOfValues = getLov(inRequestContext);
            // Fetched before the mode check, though only the editable branch uses this collection;
            // VIEW_ONLY works from listOfValues directly.
            Collection<LovValue> lovValues = LovUtils.fetchLovAsCollection(listOfValues, _extraEntry, inRequestContext);
            // Inverted on purpose: a sorted widget sends "false" and an unsorted one "true". The
            // string is spliced into JavaScript as a boolean literal for the arrows area and the
            // right list's double-click handler.
            String shouldJsAutoSort = isSorted() ? "false" : "true";

            if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
                // The configuration bean is looked up by name on each editable render; only its
                // port is used, in the Search button's URL.
                BaseConfigurationProperties bc = (BaseConfigurationProperties) Roastery.getBean(CONFIGURATION_PROPERTIES);
                //get the friendly named IDs for elements being render in html.
                String listLeftId = fieldUsage.getGuiId() + "LeftSide";
                // All element ids derive from the gui id, e.g. gui id "cust" gives "custLeftSide",
                // "custRightSide" and "custSearchString".
                String listRightId = fieldUsage.getGuiId() + "RightSide";
                String searchStringId = fieldUsage.getGuiId() + "SearchString";
                String hiddenName = fieldUsage.getGuiName();
                // The hidden id is the bare gui id; both double-click handlers pass it to
                // moveSelectedOptions through getFormInput.
                String hiddenId = fieldUsage.getGuiId();
                StringBuilder out = new StringBuilder();


                // Marker comment in the HTML output that pairs with the closing table written
                // further down.
                out.append("<!-- begin assignment widget -->\n");

                // The script must come first because it defines loadDoc, which the Search button
                // calls. The left list id is written into clearTopicList and buildTopicList, so a
                // search empties the excluded list and fills it with the results.
                out.append(getScript(listLeftId));

                // The outer table has three columns: the excluded list with its search box, a
                // narrow arrows column, and the included list, with header widths of 50%, 0% and
                // 50%.
                out.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\" style=\"width:100%;\">\n").
                        append("<!-- note the unique construction of table title for this widget -->\n").
                        append("<thead>\n").
                        append("<tr class=\"tableTitleRow\">\n");

                // Column titles come from framework property keys through the request's
                // translator, so they follow the request's locale handling.
                MessageTranslator translator = inRequestContext.getMessageTranslator();
                out.append("<th\n").
                        append("class=\"tableTitle\" style=\"width:50%\" >").
                        append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_EXCLUDED)).append("</th>");

                out.append("<th style=\"width:0%\">&nbsp;</th>\n");

                out.append("<th\n").
                        append("class=\"tableTitle\" style=\"width:50%\" >").
                        append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_INCLUDED)).append("</th>");

                out.append("</tr>\n").
                        append("</thead>\n").
                        append("<tr>\n").
                        append("<td class=\"inputTd\" style=\"padding:0px;\">\n" +
                                "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n" +
                                "<tr>\n" +
                                "<td width=\"100%\"><input name=\"")
                        .append(searchStringId).append("\" id=\"").append(searchStringId).append("\" type=\"text\" class=\"txtInput\" style=\"width:100%;\" ");

                //Do search
                out.append("/></td>\n");
                // The button passes loadDoc three values: a base URL from the page's hostname, the
                // configured port and the path /sandbox/Lov; the LOV key; and the search box text,
                // read at click time. loadDoc then adds lov, max=50 and q as query parameters.
                out.append("<td class=\"button3Td\"><button class=\"button3\" type=\"button\" ")
                        .append("onclick=\"loadDoc('http://' + location.hostname + ':").append(bc.getPort()).append("/sandbox/Lov','")
                        .append(getLovKey()).append("', document.getElementById('").append(searchStringId).append("').value)\"")
                        .append(">Search</button></td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td colspan=\"2\" style=\"padding:0px;\">");

                // Double-clicking the left list moves its selected options to the right list,
                // passing the right list and hidden id as well and false for sorting. A single
                // click clears the right list's selection.
                out.append("<select multiple ")
                        .append("name=\"").append(listLeftId).append("\" id=\"").append(listLeftId).append("\" size=\"8\" " +
                             "style=\"width:100%;overflow:auto;height:125px\" ")
                        .append("ondblclick=\"moveSelectedOptions(getFormInput('").append(listLeftId).append("')").
                        append(",getFormInput('").append(listRightId).
                        append("'),getFormInput('").append(listRightId).append("'),getFormInput('").append(hiddenId).append("'),false)\" ")
                        .append("onclick=\"unSelectAllOptions(getFormInput('").append(listRightId).append("'));\">").append("\n");
                // Placeholder shown until the first search; clearTopicList removes it when results
                // arrive.
                out.append("<option value=\"item1\">(no items found)</option>\n");

                // Closes the search cell and opens the middle column, which gets its own hidden
                // input named after the hidden id before the arrows are drawn.
                out.append("</select></td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "<td class=\"inputTd\" style=\"width:0%;\">\n").
                        append("<input name=\"").append(hiddenId).append("\" type=\"hidden\">\n");
                // The arrows area receives both list ids, the hidden id and the auto-sort flag,
                // the same values the double-click handlers use.
                out.append(renderArrowsArea(inRequestContext, listLeftId, listRightId, hiddenId, shouldJsAutoSort));
                out.append("</td>\n");

                out.append("<td class=\"inputTd\" style=\"padding:0px;\">\n");
                // Mirror of the left list: a double-click moves selected options back to the left
                // list, this time with the auto-sort flag, and a click clears the left list's
                // selection.
                out.append("<select multiple ").
                        append("name=\"").append(listRightId).append("\" id=\"").append(listRightId).append("\" size=\"8\" " +
                             "style=\"width:100%;overflow:auto;\" ").
                        append("ondblclick=\"moveSelectedOptions(getFormInput('").append(listRightId).append("')").
                        append(",getFormInput('").append(listLeftId).
                        append("'),getFormInput('").append(listRightId).append("'),getFormInput('").append(hiddenId).append("'),").
                        append(shouldJsAutoSort).append(")\" ").
                        append("onclick=\"unSelectAllOptions(getFormInput('").append(listLeftId).append("'));\">").append("\n");

                // The included list's options come from the LOV and its fetched values.
                out.append(renderInitialValues(inRequestContext, listOfValues, lovValues));
                out.append("</select>\n" +
                        "</td>\n");

                // Sort controls appear only for sorted widgets, which are also the ones where
                // client auto-sort is off.
                if (isSorted()) {
                    out.append(renderSortArea(inRequestContext, listRightId, hiddenName));
                }
                out.append("</tr>\n" +
                        "</table>\n");

                //put a single list input of comma separated values intoput in as hidden input data.
                StringBuffer initialValuesStrList = new StringBuffer();
                // Keeps LOV order and leaves a trailing comma: with LOV entries A, B, C and
                // initial values C and A the result is "A,C,". Initial values absent from the LOV
                // are dropped from the hidden input.
                for (LovValue lvb : lovValues) {
                    if (_initialValues.contains(lvb.getValue())) {
                        initialValuesStrList.append(ResponseUtils.filter(lvb.getValue())).append(",");
                    }
                }


                //added initial values as hidden values.
                out.append("<input\n").
                        append("name=\"").append(hiddenName).append("\"\n").
                        append("id=\"").append(hiddenId).append("\"\n").
                        append("type=\"hidden\" value=\"").append(initialValuesStrList).append("\" />");

                // The full editable markup is one string: script, table and the final hidden input
                // carrying the comma list.
                return out.toString();
            } else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
                //find the label
                String label = getInitialLabels(inRequestContext, listOfValues);
                //write a hidden version aswell as a view only version.
                String hidden = RenderUtils.renderFieldHidden(fieldUsage, getInitialValuesString());
                // An empty label means no visible text; the hidden input still keeps the value for
                // submission.
                if (StringUtils.isNotEmpty(label)) {
                    return hidden + ResponseUtils.filter(label);
                } else {
                    return hidden;
                }
            } else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
                // HIDDEN mode writes only the stored value, with no label lookup.
                return RenderUtils.renderFieldHidden(fieldUsage, getInitialValuesString());
            }
            // Reached only for a display mode other than EDITABLE, VIEW_ONLY or HIDDEN; the method
            // then falls through to null.
            LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
        }
        return null;
    }

    /**
     * Builds the script block. loadDoc builds the URL and calls loadXMLDoc, which sends an
     * asynchronous GET; processReqChange waits for readyState 4 and, on status 200, empties and
     * refills the left list, otherwise alerts. The left list id is embedded as a string literal in
     * clearTopicList and buildTopicList. buildTopicList reads each value element's key attribute
     * and text (second child node when there is more than one, else the first). A status key other
     * than OK appends the status message as an option with value 0; OK with no items appends "(no
     * items found)".
     */
    String getScript(String inListLeftId) {
        return new StringBuilder()
                .append("<script type=\"text/javascript\">\n")
                .append("// global request and XML document objects\n" +
                        "var req;\n" +
                        "\n" +
                        "// retrieve XML document (reusable generic function);\n" +
                        "// parameter is URL string (relative or complete) to\n" +
                        "// an .xml file whose Content-Type is a valid XML\n" +
                        "// type, such as text/xml; XML source must be from\n" +
                        "// same domain as HTML file\n" +
                        "function loadXMLDoc(url) {\n" +
                        "    // branch for native XMLHttpRequest object\n" +
                        "    if (window.XMLHttpRequest) {\n" +
                        "        req = new XMLHttpRequest();\n" +
                        "        req.onreadystatechange = processReqChange;\n" +
                        "        req.open(\"GET\", url, true);\n" +
                        "        req.send(null);\n" +
                        "    // branch for IE/Windows ActiveX version\n" +
                        "    } else if (window.ActiveXObject) {\n" +
                        "        is.ie = true;\n" +
                        "        req = new ActiveXObject(\"Microsoft.XMLHTTP\");\n" +
                        "        if (req) {\n" +
                        "            req.onreadystatechange = processReqChange;\n" +
                        "            req.open(\"GET\", url, true);\n" +
                        "            req.send();\n" +
                        "        }\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "// handle onreadystatechange event of req object\n" +
                        "function processReqChange() {\n" +
                        "    // only if req shows \"loaded\"\n" +
                        "    if (req.readyState == 4) {\n" +
                        "        // only if \"OK\"\n" +
                        "        if (req.status == 200) {\n" +
                        "            clearTopicList();\n" +
                        "            buildTopicList();\n" +
                        "         } else {\n" +
                        "            alert(\"There was a problem retrieving the XML data:\\n\" +\n" +
                        "                req.statusText);\n" +
                        "         }\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "// invoked by \"Category\" select element change;\n" +
                        "// loads chosen XML document, clears Topics select\n" +
                        "// element, loads new items into Topics select element\n" +
                        "function loadDoc(myUrl, lov, q) {\n" +
                        "  var url = myUrl + '?lov=' + lov + '&max=50&q='+ q;\n" +
                        "  try {\n" +
                        "    loadXMLDoc(url);\n" +
                        "  }\n" +
                        "  catch(e) {\n" +
                        "    var msg = (typeof e == \"string\") ? e : ((e.message) ? e.message : \"Unknown Error\");\n" +
                        "    alert(\"Unable to get XML data:\\n\" + msg);\n" +
                        "    return;\n" +
                        "  }\n" +
                        "}\n" +
                        "\n" +
                        "// empty Topics select list content\n" +
                        "function clearTopicList() {\n" +
                        "// TODO: selectToPopulate --> need to make more OO\n" +
                        "    var select = document.getElementById(\"")
                .append(inListLeftId).append("\");\n")
                .append("    while (select.length > 0) {\n" +
                        "        select.remove(0);\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "// add item to select element the less\n" +
                        "// elegant, but compatible way.\n" +
                        "function appendToSelect(select, value, content) {\n" +
                        "    var opt;\n" +
                        "    opt = document.createElement(\"option\");\n" +
                        "    opt.value = value;\n" +
                        "    opt.appendChild(content);\n" +
                        "    select.appendChild(opt);\n" +
                        "}\n" +
                        "\n" +
                        "// fill Topics select list with items from\n" +
                        "// the current XML document\n" +
                        "function buildTopicList() {\n" +
                        "// TODO: selectToPopulate --> need to make more OO\n" +
                        "  var select = document.getElementById(\"")
                .append(inListLeftId).append("\");\n")
                .append("  var items = req.responseXML.getElementsByTagName(\"value\");\n" +
                        "  var statusNodeList = req.responseXML.getElementsByTagName(\"status\");\n" +
                        "  var statusNode = statusNodeList[0];\n" +
                        "  var statusKey = statusNode.getAttribute(\"key\");\n" +
                        "  var statusMsg;\n" +
                        "\t  if (statusNode.childNodes.length > 1) {\n" +
                        "\t\t statusMsg = statusNode.childNodes[1].nodeValue;\n" +
                        "\t  } else if (statusNode.childNodes.length > 0) {\n" +
                        "\t\t statusMsg = statusNode.childNodes[0].nodeValue;\n" +
                        "\t  } else {\n" +
                        "\t\t statusMsg = statusNode.nodeValue;\n" +
                        "\t  }\n" +
                        "\n" +
                        "\t// loop through <value> elements\n" +
                        "\tfor (var i = 0; i < items.length; i++) {\n" +
                        "\t  var myText;\n" +
                        "\t  var item = items[i];\n" +
                        "\t  if (item.childNodes.length > 1) {\n" +
                        "\t\t myText = item.childNodes[1].nodeValue;\n" +
                        "\t  } else {\n" +
                        "\t\t myText = item.firstChild.nodeValue;\n" +
                        "\t  }\n" +
                        "\t  var value = item.getAttribute(\"key\");\n" +
                        "\t  appendToSelect(select, value, document.createTextNode(myText));\n" +
                        "\t}\n" +
                        "\tif(statusKey != 'OK') {\n" +
                        "\t\tappendToSelect(select, 0, document.createTextNode(statusMsg));\n" +
                        "\t} else if (items.length == 0) {\n" +
                        "\t\tappendToSelect(select, 0, document.createTextNode(\"(no items found)\"));\n" +
                        "\t}\n" +
                        "}")
                .append("</script>")
                .toString();
    }

    /**
     * Class-wide logger; it records only display modes render cannot handle.
     */
    private static final Logger LOGGER = Logger.getLogger(InlineSearchAssignmentWidget.class);
    /**
     * Bean name passed to Roastery.getBean to obtain the configuration properties that supply the
     * search port.
     */
    private static final String CONFIGURATION_PROPERTIES = "ConfigurationProperties";
}

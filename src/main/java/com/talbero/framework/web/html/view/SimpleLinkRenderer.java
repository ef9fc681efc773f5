package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.ClickElement;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

/**
 * Handles rendering of simple links. A link is rendered as simple text or an image. There are 2 types of image links.
 * <p><b> Type 1 links:</b> a static image is rendered when no mouse-over image URI is configured.
 * <p><b> Type 2 links:</b> a mouse-over image URI is configured; the anchor and the image get ids derived from
 * a serial number.
 */
public class SimpleLinkRenderer implements Renderable {
  private final ClickElement _model;
  /**
   * This counter is shared by every instance. Each image link takes the next number, so ids keep
   * increasing for as long as the class is loaded.
   */
  private static final AtomicInteger _serialNumber = new AtomicInteger();
  private String _styleClass;

  public SimpleLinkRenderer(ClickElement inModel) {
    _model = inModel;
  }

  public SimpleLinkRenderer(ClickElement inModel, String inStyleClass) {
    _model = inModel;
    _styleClass = inStyleClass;
  }

  /**
   * Renders the link as an anchor showing either the translated label text or an image.
   *
   * @param inRequestContext Has the web request context
   * @param inModel          _model for the widget
   */
  @Override
  public String render(WebRequestContext inRequestContext, WidgetModel inModel) {

    PropertyKey labelKey = _model.getLabelResourceKey();
    String linkText = inRequestContext.getMessageTranslator().getMessage(labelKey);

    // The context path is put before the destination page, for example "/app" + "/x.do" gives
    // "/app/x.do".
    String linkUri = inRequestContext.getContextPath() + _model.getDestinationPage();

    String classAttr = "";
    String targetAttr = "";
    if (StringUtils.isNotEmpty(getStyleClass())) {
      classAttr = " class=\"" + getStyleClass() + "\"";
    }
    if (StringUtils.isNotEmpty(_model.getTarget())) {
      // This attribute ends with a trailing space, unlike the class attribute.
      targetAttr = " target=\"" + _model.getTarget() + "\" ";
    }

    // A link is graphical exactly when its image URI is non-empty. The URI is fetched again below
    // for the src.
    boolean isGraphical = StringUtils.isNotEmpty(_model.getImageUri(inRequestContext));
    String toolTipAttr = "";
    // Only image links get a tip. Text links already show the label as their text.
    if (StringUtils.isNotEmpty(linkText)) {
      if (isGraphical) {
        toolTipAttr = " tip=\"" + linkText + "\"";
      }
    }

    StringBuilder sb = new StringBuilder();
    if (!isGraphical) {
      sb.append("<a href=\"").append(linkUri).append("\"");
      sb.append(classAttr);
      sb.append(targetAttr);
      sb.append(">");
      sb.append(linkText).append("</a>");
    } else {
      String imageUrl = _model.getImageUri(inRequestContext);
      String moImageUrl = _model.getImageMouseOverUri(inRequestContext);

      if (StringUtils.isEmpty(moImageUrl)) { // refer javadoc Type 1
        sb.append("<a href=\"");
        sb.append(linkUri);
        sb.append("\"");
        // A Type 1 link uses the bare number as its id, for example id="5".
        sb.append(" id=\"").append(_serialNumber.getAndIncrement()).append("\"");
        sb.append(classAttr);
        sb.append(targetAttr);
        sb.append(toolTipAttr);
        sb.append(">");
        // The label is also used as the image's alt text.
        sb.append("<img src=\"").append(imageUrl).append("\" alt=\"").append(linkText);
        sb.append("\" width=\"20\" height=\"20\" border=\"0\" />");
        sb.append("</a>");
      } else { // Type 2 image mouse over - refer javadoc
        // The anchor and the image share one number, which is taken and incremented once.
        // Number 7 gives "anchor7" and "img7".
        int serialNumber = _serialNumber.getAndIncrement();
        String anchorId = "anchor" + serialNumber;
        String imageName = "img" + serialNumber;
        sb.append("<a href=\"").append(linkUri).append("\"");
        sb.append(" id=\"").append(anchorId).append("\"");
        sb.append(classAttr);
        sb.append(targetAttr);
        sb.append(toolTipAttr);
        sb.append(">");
        sb.append("<img src=\"").append(imageUrl).append("\"");
        sb.append(" name=\"").append(imageName).append("\"");
        sb.append(" alt=\"").append(linkText).append("\"");
        sb.append(" width=\"20\" height=\"20\" border=\"0\" /></a>");
      }
    }

    return sb.toString();
  }

  public String getStyleClass() {
    return _styleClass;
  }
}

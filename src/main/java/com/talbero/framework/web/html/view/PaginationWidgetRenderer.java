package com.talbero.framework.web.html.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.WebUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Doesn't actually "show" like a widget, but gets used to let the view show pagination prev/next / paging links
 */
public class PaginationWidgetRenderer extends RenderBase {

  /**
   * Create, from the individual pieces.
   * @param inStart item number of first item on this page
   * @param inMaxPerPage max items placed on page
   * @param inTotalCount total number of items in underlying collection
   * @param inRepostUrl html page we submit to click the button
   */
  public PaginationWidgetRenderer(int inStart, int inMaxPerPage, int inTotalCount, String inRepostUrl) {
    // _start is an item offset, not a page number. Page numbers are derived from it by dividing by
    // _pageSize.
    _start = inStart;
    if (inMaxPerPage != 0) { // avoid future divide by zero
      _pageSize = inMaxPerPage;
    } else {
      _pageSize = 1; // avoid future divide by zero
    }
    _totalCount = inTotalCount;
    _repostUrl = inRepostUrl;
  }

  public PaginationWidgetRenderer(Bounded inBounded, int inTotalCount, String inRepostUrl) {
    _start = inBounded.getFirstResult();
    // Only a positive max result count is used as the page size. Zero or a negative value gives 1.
    if (inBounded.getMaxResults() > 0) {
      _pageSize = inBounded.getMaxResults();
    } else {
      _pageSize = 1; // avoid future divide by zero
    }
    _totalCount = inTotalCount;
    _repostUrl = inRepostUrl;
  }

  public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
    MessageTranslator translator = inRequestContext.getMessageTranslator();
    StringBuilder sb = new StringBuilder();
    // An empty alignment falls back to right.
    String alignment = ALIGN_RIGHT;
    if (StringUtils.isNotEmpty(_align)) {
      alignment = _align;
    }
    sb.append("<div align=\"").append(alignment).append("\" class=\"pageHolder\">\n");


    // Navigation buttons appear only when the items fill more than one page. Otherwise only the
    // count message is shown.
    if (_totalCount > _pageSize) {// more than one page

      // first, four buttons with the page count between them

      if (_start > 0) {
        // First and previous are links only when the offset is past 0. At offset 0 they are shown
        // as disabled images.
        sb.append(generateHref(0));
        sb.append("<img src=\"../../common/images/buttons/pagination/firstPage.gif\" ")
                .append("width=\"14\" height=\"14\" tip=\"")
                .append(translator.getMessage(FrameworkPropertyKeys.TOOLTIP_PAGINATION_FIRST_PAGE))
                .append("\" border=\"0\" class=\"first\" />");
        sb.append("</a>");
      } else {
        sb.append("<img src=\"../../common/images/buttons/pagination/firstPage_disabled.gif\" " +
                "width=\"14\" height=\"14\" border=\"0\" class=\"first\"/>");
      }

      if (_start > 0) {
        // previous is returned index is 1 "page" back
        sb.append(generateHref(_start - _pageSize));
        sb.append("<img src=\"../../common/images/buttons/pagination" +
                "/previousPage.gif\" width=\"14\" height=\"14\" ")
                .append("tip=\"")
                .append(translator.getMessage(FrameworkPropertyKeys.TOOLTIP_PAGINATION_PREVIOUS_PAGE))
                .append("\" border=\"0\" class=\"prev\"/></a>");
      } else {
        sb.append("<img src=\"../../common/images/buttons/pagination" +
                "/previousPage_disabled.gif\" width=\"14\" " +
                "height=\"14\" border=\"0\" class=\"prev\"/>");
      }

      // eventually the counts, if more than one page
      int totalPages = ( (_totalCount % _pageSize) == 0 ? (_totalCount / _pageSize) : (_totalCount / _pageSize + 1));
      // The page count rounds up: 25 items at 10 per page give 3 pages, and 30 items also give 3.
      PropertyKey propertyKey = FrameworkPropertyKeys.LABEL_PAGINATION_PAGE_X_OF_Y;
      // use 1-based page numbers, which is the "natural" way for people.
      String s = translator.getMessage(propertyKey, new String[]{
              Integer.toString(_start / _pageSize + 1), Integer.toString(totalPages)});
      sb.append(s).append("\n");


      if (_start + _pageSize < _totalCount) {// start of next page is before end
        sb.append(generateHref(_start + _pageSize));
        sb.append("<img src=\"../../common/images/buttons/pagination/nextPage.gif\" width=\"14\" height=\"14\" ")
                .append("tip=\"")
                .append(translator.getMessage(FrameworkPropertyKeys.TOOLTIP_PAGINATION_NEXT_PAGE))
                .append("\" border=\"0\" class=\"next\"/></a>");
      } else {
        sb.append("<img src=\"../../common/images/buttons/pagination/nextPage_disabled.gif\" width=\"14\" " +
                "height=\"14\" border=\"0\" class=\"next\"/>");
      }


      // calc the start of the last page.
      // If there is a "remainder", that many items on the last page
      // but if an exact multiple, the last page starts one full page before the end
      if (_start + _pageSize < _totalCount) {
        // For example, 25 items at 10 per page start the last page at 20. An exact 30 also starts
        // it at 20, not 30.
        int startOfLastPage = ( ((_totalCount % _pageSize) == 0) ? ((_totalCount / _pageSize - 1) * _pageSize) : (_totalCount / _pageSize * _pageSize));

        sb.append(generateHref(startOfLastPage))
                .append("<img src=\"../../common/images/buttons/pagination/lastPage.gif\" " +
                        "width=\"14\" height=\"14\" ")
                .append("tip=\"")
                .append(translator.getMessage(FrameworkPropertyKeys.TOOLTIP_PAGINATION_LAST_PAGE))
                .append("\" border=\"0\" class=\"last\"/></a>");
      } else {
        sb.append("<img src=\"../../common/images/buttons/pagination/lastPage_disabled.gif\" width=\"14\" " +
                "height=\"14\" border=\"0\" class=\"last\"/>");
      }


    }

    sb.append("&nbsp;");

    // show a message of the number found or none found
    // e.g., "2 items found"
    if (_totalCount == 0) {
      sb.append(translator.getMessage(FrameworkPropertyKeys.LABEL_PAGINATION_NO_ITEMS_FOUND));
    } else if (_totalCount == 1) {
      sb.append(translator.getMessage(FrameworkPropertyKeys.LABEL_PAGINATION_ONE_ITEM_FOUND));
    } else {
      sb.append(translator.getMessage
              (FrameworkPropertyKeys.LABEL_PAGINATION_ITEM_COUNT,
                      new Object[]{Integer.toString(_totalCount)}));
    }

    sb.append("</div>");// end the column binding the pagination buttons and message

    return sb.toString();
  }

  private String generateHref(int inStart) {
    // Each link reposts to the same URL with the start parameter set to the target item offset.
    String url = WebUtils.addParmToRequestString(_repostUrl, "start", Integer.toString(inStart));
    // The target attribute is left out when the target is empty. By default it is "_top".
    return "<a href=\"" + url + "\"" +
            (StringUtils.isNotEmpty(_target) ? " target=\"" + _target + "\"" : "") + ">";
  }


  public String getTarget() {
    return _target;
  }

  public void setTarget(String inTarget) {
    _target = inTarget;
  }

  public String getAlignment() {
    return _align;
  }

  /**
   * there is an ALIGN_ constant for valid values.
   * @param inAlign left or right alignment  ALIGN_LEFT or ALIGN_RIGHT
   */
  public void setAlignment(String inAlign) {
    _align = inAlign;
  }


  private String _target = "_top";
  private String _align = ALIGN_RIGHT;
  private final String _repostUrl;
  private final int _start;
  private final int _pageSize;
  private final int _totalCount;

  /**
   * These are the values expected by setAlignment. The value is written directly into the div's
   * align attribute.
   */
  public static final String ALIGN_LEFT = "left";
  public static final String ALIGN_RIGHT = "right";

}

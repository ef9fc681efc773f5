package com.talbero.framework.web.html;

import com.talbero.framework.metafields.GuiWidgetEntry;
import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.LocaleAware;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.context.RequestContextAware;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.widgets.WidgetController;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextAware;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.view.BooleanRadioWidget;
import com.talbero.framework.web.html.view.CheckboxRenderer;
import com.talbero.framework.web.html.view.ClickElementRenderer;
import com.talbero.framework.web.html.view.CurrencyWidget;
import com.talbero.framework.web.html.view.DateTimeWidget;
import com.talbero.framework.web.html.view.DateWidget;
import com.talbero.framework.web.html.view.DecimalWidget;
import com.talbero.framework.web.html.view.DoubleEntryPasswordWidget;
import com.talbero.framework.web.html.view.Interpreter;
import com.talbero.framework.web.html.view.MeasuredTextWidget;
import com.talbero.framework.web.html.view.PasswordWidget;
import com.talbero.framework.web.html.view.RequestAware;
import com.talbero.framework.web.html.view.TextWidget;
import com.talbero.framework.web.html.view.TimeWidget;
import com.talbero.framework.web.html.view.Widget;
import com.talbero.framework.web.html.view.lov.AssignmentWidget;
import com.talbero.framework.web.html.view.lov.AutoCompleteWidget;
import com.talbero.framework.web.html.view.lov.InlineSearchAssignmentWidget;
import com.talbero.framework.web.html.view.lov.LovAware;
import com.talbero.framework.web.html.view.lov.PopupWindowLovWidget;
import com.talbero.framework.web.html.view.lov.SelectLovRenderer;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * This is a central location for Rendering code by metafields and other objects.
 *
 */
public final class RenderController implements WidgetController {


    /**
     * Given a request context and a renderable, renders the renderable.
     *
     * @param inRequestContext a required webRequestContext
     * @param inRenderable     a required object, which is Renderable.
     * @return the String representation of the inRenderable, or an empty string if inRenderable is null.
     */

    @Nullable
    public static String render(WebRequestContext inRequestContext, Renderable inRenderable) {
        return render(inRequestContext, inRenderable, null);
    }

    /**
     * Given a request context, renderable and model, renders the renderable.
     *
     * @param inRequestContext a required context
     * @param inRenderable     a required InRenderable
     * @param inModel          this is an optional argument to give parameters controlling rendering. Specify null.
     * @return the String representation of the Renderable, or an empty string if inRenderable is null.
     */

    @Nullable
    public static String render(WebRequestContext inRequestContext, Renderable inRenderable, WidgetModel inModel) {
        // Missing arguments are logged and give an empty string rather than null or an exception,
        // so the StringBuffer and Writer overloads then write nothing.
        if (inRenderable == null) {
            LOGGER.error("No inRenderable provided.");
            return "";
        }
        if (inRequestContext == null) {
            LOGGER.error("No inRequestContext provided.");
            return "";
        }

        // Request, contexts, locale and dictionary are injected first, so the renderable already
        // has them when render is called below.
        setupWidget(inRequestContext, inRenderable);

        // LOV widgets always get the factory, but a key only when the model is a FieldUsage and
        // the context has a metafield dictionary. With a null model, as from the shorter
        // overloads, no key is set.
        if (inRenderable instanceof LovAware) {
            LovAware lova = (LovAware) inRenderable;
            lova.setLovFactory(inRequestContext.getLovFactory());

            // get the lovKey if the model is a FieldUsage
            IMetafieldDictionary mfd = inRequestContext.getIMetafieldDictionary();
            if (mfd != null && inModel != null && inModel instanceof FieldUsage) {
                FieldUsage fu = (FieldUsage) inModel;
                // set the appropriate lovKey on the lova
                LovKey fuLovkey = fu.getLovKey();
                // The FieldUsage's own key wins; the metafield's GUI widget key is only the
                // fallback and may itself be null.
                if (null == fuLovkey) {
                    fuLovkey = getLovKey(inRequestContext, fu.getMetafieldId());
                }
                lova.setLovKey(fuLovkey);
                lova.setLovExtraEntry(fu.getLovExtraEntry());
            }
        }
        return inRenderable.render(inRequestContext, inModel);
    }


    /**
     * Convert a Renderable, given the current request.
     * This is a version which obtains the WebRequestContext to use with the other
     * version.
     *
     * @param inRenderable The renderable.
     * @return String string representation.
     */

    @Nullable
    public static String render(Renderable inRenderable, HttpServletRequest inRequest) {
        return render(inRenderable, inRequest, null);
    }

    /**
     * Given a renderable, request and model, renders the renderable.
     *
     * @param inRenderable     a required InRenderable
     * @param inModel          this is an optional argument to give parameters controlling rendering. Specify null.
     * @param inRequest        the current HttpServletRequest
     * @return the String representation of the Renderable, or an empty string if inRenderable is null.
     */

    @Nullable
    public static String render(Renderable inRenderable, HttpServletRequest inRequest, WidgetModel inModel) {
        if (inRenderable == null) {
            LOGGER.error("No inRenderable provided.");
            return "";
        }
        if (inRequest == null) {
            LOGGER.error("No inRequest provided.");
            return "";
        }
        // The context is built from the servlet request so the context-based overload does the
        // actual work.
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
        return render(wrc, inRenderable, inModel);

    }

    /**
     * Interpret a string value for the given metafield, using the given inInterpreter.
     *
     * @return the interpreted string.
     * @throws BizViolation for violations.
     */


    public static String interpret(WebRequestContext inWebRequestContext, Interpreter inInterpreter, MetafieldId inMetafieldId, String inValueStr)
            throws BizViolation {

        // Without a context or interpreter the input string is returned unchanged, not
        // interpreted.
        if (inWebRequestContext == null) {
            LOGGER.error("No inWebRequestContext provided.");
            return inValueStr;
        }
        if (inInterpreter == null) {
            LOGGER.error("No inInterpreter provided.");
            return inValueStr;

        }

        setupWidget(inWebRequestContext, inInterpreter);
        if (inInterpreter instanceof LovAware) {
            LovAware lova = (LovAware) inInterpreter;
            lova.setLovFactory(inWebRequestContext.getLovFactory());
            // Here the LOV key always comes from the metafield's GUI widget, never from a
            // FieldUsage. getLovKey needs the context's metafield dictionary to be non-null.
            lova.setLovKey(getLovKey(inWebRequestContext, inMetafieldId));
        }
        return inInterpreter.interpret(inWebRequestContext, inMetafieldId, inValueStr);
    }

    @Nullable
    private static LovKey getLovKey(RequestContext inWebRequestContext, MetafieldId inMetafieldId) {
        // Gives null when the metafield is unknown or has no GUI widget.
        Metafield metafield = inWebRequestContext.getIMetafieldDictionary().findMetafield(inMetafieldId);
        if (metafield != null && metafield.getGuiWidget() != null) {
            return metafield.getGuiWidget().getLovKey();
        }
        return null;
    }

    /**
     * Takes a inMetafieldId and determines the GuiWidget
     * to use to interpret inValueStr, and returns the interpreted value.
     *
     * @param inWebRequestContext the web request context.
     * @param inMetafieldId       the metafieldId.
     * @param inValueStr          the string.
     * @return the interpreted value.
     * @throws BizViolation for validation errors.
     */


    public static String interpret(WebRequestContext inWebRequestContext, MetafieldId inMetafieldId, String inValueStr)
            throws BizViolation {

        // The context must be non-null here, because it is dereferenced before the null check in
        // the overload called below.
        IMetafieldDictionary mfd = inWebRequestContext.getIMetafieldDictionary();

        GuiWidgetEntry gwe = mfd.findGuiWidgetEntry(inMetafieldId);
        // Metafields without a widget entry are passed through unchanged.
        if (gwe == null) {
            return inValueStr;
        }

        // getWidget always assigns a widget, so the interpreter null check in the overload is not
        // reached from here.
        Interpreter wi = getWidget(gwe.getType(), gwe.getSubType());

        return interpret(inWebRequestContext, wi, inMetafieldId, inValueStr);

    }

    /**
     * Convert to an object. Takes a inMetafieldId and determines the GuiWidget
     * to use to validate and convert inValueStr, and returns the value as Object.
     *
     * @param inRequestContext      the web request context.
     * @param inMetafieldDictionary the metafield dictionary.
     * @param inMetafield           the metafield.
     * @param inMetafieldId         the metafieldId.
     * @param inValueStr            the string.
     * @return object value.
     * @throws BizViolation for validation errors.
     */

    public static Object validateAndConvert(WebRequestContext inRequestContext, IMetafieldDictionary inMetafieldDictionary,
            Metafield inMetafield, MetafieldId inMetafieldId, String inValueStr) throws BizViolation {

        // The supplied dictionary is used, not the context's, both for the widget entry and for
        // the LOV key below.
        GuiWidgetEntry gwe = inMetafieldDictionary.findGuiWidgetEntry(inMetafieldId);
        if (gwe == null) {
            return inValueStr;
        }

        Interpreter wi = getWidget(gwe.getType(), gwe.getSubType());
        if (wi == null) {
            LOGGER.error("No wi provided.");
            return inValueStr;
        }
        // This check comes after the dictionary lookup, so that lookup runs even when the context
        // is null.
        if (inRequestContext == null) {
            LOGGER.error("No inRequest provided.");
            return inValueStr;
        }

        setupWidget(inRequestContext, wi);
        if (wi instanceof LovAware) {
            LovAware lova = (LovAware) wi;
            lova.setLovFactory(inRequestContext.getLovFactory());
            // The key is the field's LOV collection key from the dictionary, unlike render and
            // interpret, which read it from the metafield's GUI widget.
            String lovKey = inMetafieldDictionary.findFieldGuiWidgetLovCollectionKey(inMetafieldId);
            lova.setLovKey(lovKey);
        }
        return wi.validateAndConvert(inRequestContext, inMetafieldDictionary, inMetafield, inMetafieldId, inValueStr);
    }

    /**
     * Utility method for obtaining the appropriate Widget to use, given the Type, SubType (or Primary and SubType) from
     * the metafield dictionary.
     *
     * @param inWidgetType    the primary widget type.
     * @param inWidgetSubType the type. This is used to determine how to format the editor for property metafields.
     * @return Widget. It may not be fully initialized.
     */

    public static Widget getWidget(GuiWidgetType inWidgetType, GuiWidgetSubtype inWidgetSubType) {
        // Every branch assigns a widget, so the result is never null, and a null or unlisted type
        // falls back to the text widget. Date, time, checkbox, password and LOV widgets are built
        // per call; the rest come from getInstance().
        Widget widget;
        if (GuiWidgetType.YES_NO == inWidgetType || GuiWidgetType.YES_NO_RADIO == inWidgetType) {
            widget = BooleanRadioWidget.getInstance();

        } else if (GuiWidgetType.LOV == inWidgetType) {
            // SubType should be from the LOV Types.
            widget = getLovWidget(inWidgetSubType);

        } else if (GuiWidgetType.PRICE == inWidgetType) {
            widget = CurrencyWidget.getInstance();
        } else if (GuiWidgetType.DATE == inWidgetType) {
            widget = new DateWidget();
        } else if (GuiWidgetType.DATE_TIME == inWidgetType) {
            widget = new DateTimeWidget();
        } else if (GuiWidgetType.TIME == inWidgetType) {
            widget = new TimeWidget();
        } else if (GuiWidgetType.CHECKBOX == inWidgetType) {
            widget = new CheckboxRenderer();
        } else if (GuiWidgetType.PASSWORD == inWidgetType) {
            // Only the VERIFIED subtype gets the double-entry widget; any other subtype, including
            // null, gets a single field.
            if (inWidgetSubType == GuiWidgetSubtype.VERIFIED) {
                widget = new DoubleEntryPasswordWidget();
            } else {
                widget = new PasswordWidget();
            }
        } else if (GuiWidgetType.DECIMAL == inWidgetType) {
            widget = DecimalWidget.getInstance();
        } else if (GuiWidgetType.TEXT_MEASUREMENT == inWidgetType) {
            widget = MeasuredTextWidget.getInstance();
        } else { // assume text.
            widget = TextWidget.getInstance();
        }
        return widget;
    }

    /**
     * Each marker interface the object implements gets its value, so one object may receive
     * several, and an object implementing none is left untouched. The web context is passed both
     * as WebRequestContext and as plain RequestContext.
     */
    private static void setupWidget(WebRequestContext inWebRequestContext, Object inOutWidget) {
        if (inOutWidget instanceof RequestAware) {
            ((RequestAware) inOutWidget).setRequest(inWebRequestContext.getRequest());
        }
        if (inOutWidget instanceof WebRequestContextAware) {
            ((WebRequestContextAware) inOutWidget).setWebRequestContext(inWebRequestContext);
        }
        if (inOutWidget instanceof RequestContextAware) {
            ((RequestContextAware) inOutWidget).setRequestContext(inWebRequestContext);
        }
        if (inOutWidget instanceof LocaleAware) {
            // set the LocaleAware object
            Locale locale = inWebRequestContext.getLocale();
            ((LocaleAware) inOutWidget).setLocale(locale);
        }
        if (inOutWidget instanceof MetafieldDictionaryAware) {
            IMetafieldDictionary mfd = inWebRequestContext.getIMetafieldDictionary();
            ((MetafieldDictionaryAware) inOutWidget).setMetafieldDictionary(mfd);
        }
    }

    /**
     * Render the item using the render controller.
     *
     * @param inOutSb      the stringbuffer.
     * @param inRenderable the item to render.
     * @param inRequest    the request
     * @param inModel      the model for the render item.
     */

    public static void render(StringBuffer inOutSb, Renderable inRenderable, HttpServletRequest inRequest, WidgetModel inModel) {
        String s = render(inRenderable, inRequest, inModel);
        // isNotEmpty also covers null, so nothing is appended for a null or empty result.
        if (StringUtils.isNotEmpty(s)) {
            inOutSb.append(s);
        }
    }

    public static void render(StringBuffer inOutSb, WebRequestContext inRequestContext, Renderable inRenderable, WidgetModel inModel) {
        String s = render(inRequestContext, inRenderable, inModel);
        if (StringUtils.isNotEmpty(s)) {
            inOutSb.append(s);
        }
    }

    /**
     * Render the item using the render controller.
     *
     * @param inOutWriter  the writer.
     * @param inRenderable the item to render.
     * @param inRequest    http request
     * @throws IOException for writer exceptions.
     */

    public static void render(Writer inOutWriter, Renderable inRenderable, HttpServletRequest inRequest) throws IOException {
        String s = render(inRenderable, inRequest);
        if (StringUtils.isNotEmpty(s)) {
            inOutWriter.write(s);
        }
    }

    /**
     * Render the item using the render controller.
     *
     * @param inOutWriter         the writer.
     * @param inRenderable        the item to render.
     * @param inWebRequestContext WebRequestContext
     * @throws IOException for writer exceptions.
     */

    public static void render(Writer inOutWriter, Renderable inRenderable, WebRequestContext inWebRequestContext) throws IOException {
        String s = render(inWebRequestContext, inRenderable);
        if (StringUtils.isNotEmpty(s)) {
            inOutWriter.write(s);
        }
    }

    /**
     * Render the item using the render controller.
     *
     * @param inOutWriter  the writer.
     * @param inRenderable the item to render.
     * @param inRequest    http request
     * @param inModel      the model for the render item.
     * @throws IOException for writer exceptions.
     */

    public static void render(Writer inOutWriter, Renderable inRenderable, HttpServletRequest inRequest, WidgetModel inModel) throws IOException {
        String s = render(inRenderable, inRequest, inModel);
        if (StringUtils.isNotEmpty(s)) {
            inOutWriter.write(s);
        }
    }

    /**
     * Render the item using the render controller.
     *
     * @param inOutWriter         the writer.
     * @param inRequestContext    the requestContext.
     * @param inRenderable        the item to render.
     * @param inModel             the model for the render item.
     * @throws IOException for writer exceptions.
     */

    public static void render(Writer inOutWriter, WebRequestContext inRequestContext, Renderable inRenderable, WidgetModel inModel) throws IOException {
        String s = render(inRequestContext, inRenderable, inModel);
        if (StringUtils.isNotEmpty(s)) {
            inOutWriter.write(s);
        }
    }


    /**
     * Render the specified clickelement.
     *
     * @param inOutWriter      the writer
     * @param inClickElement   the click element.
     * @param inRequest        http request
     * @throws IOException for writer exceptions
     */

    public static void renderClickElement(Writer inOutWriter, ClickElement inClickElement, HttpServletRequest inRequest) throws IOException {
        // The click element is used twice, wrapped as the renderable and passed again as the
        // model.
        Renderable r = new ClickElementRenderer(inClickElement);
        RenderController.render(inOutWriter, r, inRequest, inClickElement);
    }


    /**
     * Render the specified clickelement.
     *
     * @param inOutStringBuffer      the stringbuffer
     * @param inClickElement   the click element.
     * @param inRequest        http request
     */

    public static void renderClickElement(StringBuffer inOutStringBuffer, ClickElement inClickElement, HttpServletRequest inRequest) {
        Renderable r = new ClickElementRenderer(inClickElement);
        RenderController.render(inOutStringBuffer, r, inRequest, inClickElement);
    }


    /**
     * Render the specified clickelement.
     *
     * @param inOutStringBuffer      the stringbuffer
     * @param inRequestContext    web request
     * @param inClickElement   the click element.
     */

    public static void renderClickElement(StringBuffer inOutStringBuffer,WebRequestContext inRequestContext,  ClickElement inClickElement) {
        Renderable r = new ClickElementRenderer(inClickElement);
        RenderController.render(inOutStringBuffer, inRequestContext, r, inClickElement);
    }

    // --------------------------------------------------------------------------
    // Private methods.
    // --------------------------------------------------------------------------

    /**
     * Get the lov widget.
     *
     * @param inSubType the subtype.
     * @return the widget to use.
     */

    private static Widget getLovWidget(GuiWidgetSubtype inSubType) {
        // Sorted and unsorted assignment widgets differ only in setSorted. A null or unlisted
        // subtype falls back to the autocomplete widget.
        Widget w;
        if (inSubType == GuiWidgetSubtype.LOV_MULTI_ASSIGNMENT) {
            AssignmentWidget awr = new AssignmentWidget();
            awr.setSorted(false);
            w = awr;
        } else if (inSubType == GuiWidgetSubtype.LOV_MULTI_ASSIGNMENT_SORTED) {
            AssignmentWidget awr = new AssignmentWidget();
            awr.setSorted(true);
            w = awr;
        } else if (inSubType == GuiWidgetSubtype.LOV_LOOKUP_MULTI_ASSIGNMENT) {
            InlineSearchAssignmentWidget awr = new InlineSearchAssignmentWidget();
            awr.setSorted(false);
            w = awr;
        } else if (inSubType == GuiWidgetSubtype.LOV_LOOKUP_MULTI_ASSIGNMENT_SORTED) {
            InlineSearchAssignmentWidget awr = new InlineSearchAssignmentWidget();
            awr.setSorted(true);
            w = awr;
        } else if (inSubType == GuiWidgetSubtype.LOV_SINGLE_SELECT) {
            w = new SelectLovRenderer();
        } else if (inSubType == GuiWidgetSubtype.LOV_SEARCH_POPUP) {
            w = new PopupWindowLovWidget();
        } else { // all other subtypes use the autocomplete widget
            w = new AutoCompleteWidget();
        }
        return w;
    }


    private static final Logger LOGGER = Logger.getLogger(RenderController.class);

}

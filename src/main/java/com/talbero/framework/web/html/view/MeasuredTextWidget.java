/*
 * Renders and parses values of measured metafields, converting between a field's data unit and its
 * user unit through UnitUtils. getValueStringForDisplay looks up the FieldUsage's metafield in the
 * request's dictionary and formats the value with a locale-specific NumberFormat.
 * validateAndConvert turns submitted text back into a value of the metafield's value class. render
 * and interpret pass straight through to TextWidget. One shared instance, built when the class is
 * initialized, is handed out by getInstance.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Measured;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.unit.UnitUtils;
import com.talbero.framework.web.context.WebRequestContext;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class MeasuredTextWidget extends TextWidget {

	/**
	 * Get the shared instance
	 */
	public static Widget getInstance() {
		return INSTANCE;
	}

	// protected to enforce use of getInstance
	protected MeasuredTextWidget() { }

	/**
	 * Formats the value in the user unit of the field's measured metafield.
	 * @param inRequestContext the context
	 * @param inModel the model
	 * @param inValue the value
	 * @return a string
	 */
	@Nullable
	protected String getValueStringForDisplay(WebRequestContext inRequestContext,
	                                          WidgetModel inModel,
	                                          Object inValue) {
        String valueStr = "";
        // A null value shows as an empty string, before any model or metafield checks run.
        if (inValue == null) return valueStr;

		if (inModel instanceof FieldUsage) {
			FieldUsage fieldUsage = (FieldUsage) inModel;
            IMetafieldDictionary mfd = inRequestContext.getIMetafieldDictionary();
			Metafield metafield = mfd.findMetafield(fieldUsage.getMetafieldId());
            // The metafield lookup can return null, and that case and a metafield without Measured
            // both fall to the programming failure below, whose message then reads "null" for a
            // missing metafield.
            if (metafield != null && metafield.getMeasured() != null) {
                Measured measured = metafield.getMeasured();
                Locale locale = inRequestContext.getLocale();
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
		        // Grouping is turned off so that, in an English locale, 12345.6 is written as
		        // 12345.6 rather than 12,345.6.
		        numberFormat.setGroupingUsed(false);
                try {
                    valueStr = UnitUtils.convertToValueStringWithUnits(inValue, measured.getDataUnit(),
                            measured.getUserUnit(), numberFormat );
                } catch (Exception e) {
                    // Any conversion failure shows the raw value's toString, unconverted, instead
                    // of failing the render.
                    valueStr = inValue.toString();
                }
            } else {
                throw BizFailure.createProgrammingFailure("getValueStringForDisplay has non measured metafield:" + metafield);
            }
        } else {
			throw BizFailure.createProgrammingFailure("getValueStringForDisplay sent in non FieldUsage type : " + inModel.getClass());
		}

		return valueStr ;
	}

    @Nullable
	public Object validateAndConvert(RequestContext inRequestContext,
	                                 IMetafieldDictionary inMetafieldDictionary,
	                                 Metafield inMetafield, MetafieldId inMetafieldId,
	                                 String inValue)
		    throws BizViolation {
		// Blank input, including whitespace only, converts to null rather than reaching unit
		// conversion.
		if (StringUtils.isBlank(inValue)) {
            return null;
        }

        if (inMetafield != null && inMetafield.getMeasured() != null) {
            Measured measured = inMetafield.getMeasured();
            return UnitUtils.convertToValue(inValue, measured.getDataUnit(),
                measured.getUserUnit(), inMetafield.getValueClass());
        } else {
            // A missing or unmeasured metafield is reported as a BizViolation keyed to an unknown
            // unit, unlike the programming failure thrown on the display path.
            throw BizViolation.create(FrameworkPropertyKeys.FRAMEWORK__UNIT_NOT_KNOWN, null);
        }
    }


	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		return super.render(inRequestContext, inModel);
	}

	public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr) 	throws BizViolation {
		return super.interpret(inWebRequestContext, inFieldId, inValueStr);
	}



	/**
	 * Created once when the class is initialized, so getInstance always hands back this same
	 * object.
	 */
	private static final Widget INSTANCE = new MeasuredTextWidget();


}

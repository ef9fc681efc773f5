/*
 * Builds one panel for a variform's content tree by walking it depth-first, adding a label and a
 * text widget for each shown field, and records each widget's starting value. getFieldChanges
 * later compares each widget's current value with that starting value and reports only the fields
 * that differ. Both maps are keyed by metafield id and filled in content order.
 */
package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.TextFormWidget;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form of a variform's content: a label and a text widget for each field, in content order (groups included).
 * Hidden fields get no widget, view-only fields a disabled one.
 */
public class MetafieldFormView implements IMetafieldFormView {

	public MetafieldFormView(FormContentTree inContent, RequestContext inRequestContext) {
		addItems(inContent, inRequestContext);
	}

	private void addItems(FormContentTree inContent, RequestContext inRequestContext) {
		for (Object item : inContent.getItems()) {
			if (item instanceof FormContentTree) {
				// Nested trees are walked where they appear, so a group's fields keep their place
				// among the others.
				addItems((FormContentTree) item, inRequestContext);
			} else if (item instanceof FieldUsage) {
				FieldUsage field = (FieldUsage) item;
				DisplayMode mode = field.getDisplayMode();
				if (DisplayMode.HIDDEN.equals(mode) || DisplayMode.NONE.equals(mode)) {
					continue;
				}
				AbstractFormWidget widget = new TextFormWidget(field, inRequestContext.getIMetafieldDictionary());
				// The value is set before the initial value is read back, so the stored initial is
				// the widget's own conversion; a text value " a " is stored as "a", and leaving it
				// untouched reports no change.
				widget.setValue(field.getValue());
				widget.setEnabled(!DisplayMode.VIEW_ONLY.equals(mode));
				// A field id seen twice keeps only the later widget in both maps.
				_initialValues.put(field.getMetafieldId(), widget.getValue());
				_widgets.put(field.getMetafieldId(), widget);
				_panel.add(new ULCLabel(inRequestContext.getMessageTranslator().getMessage(
						inRequestContext.getIMetafieldDictionary().findFieldLongLabelKey(field.getMetafieldId()))));
				_panel.add(widget.getComponent());
			}
		}
	}

	@Override
	public ULCComponent getComponent() {
		return _panel;
	}

	@Override
	public FieldChanges getFieldChanges() {
		FieldChanges changes = new FieldChanges();
		for (Map.Entry<MetafieldId, AbstractFormWidget> entry : _widgets.entrySet()) {
			// A widget whose text is not a number of its field's class throws BizFailure here,
			// which ends the whole collection.
			Object value = entry.getValue().getValue();
			Object initial = _initialValues.get(entry.getKey());
			// Null-safe comparison: null against null is no change, and a cleared field (null
			// against an earlier value) is reported with null.
			if (value == null ? initial != null : !value.equals(initial)) {
				changes.setFieldChange(entry.getKey(), value);
			}
		}
		return changes;
	}

	private final ULCBoxPane _panel = new ULCBoxPane();
	private final Map<MetafieldId, AbstractFormWidget> _widgets = new LinkedHashMap<MetafieldId, AbstractFormWidget>();
	private final Map<MetafieldId, Object> _initialValues = new LinkedHashMap<MetafieldId, Object>();
}

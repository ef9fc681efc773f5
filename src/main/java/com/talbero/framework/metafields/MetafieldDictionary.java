/*
 * Keeps field and entity metadata in two maps keyed by id. The maps are filled by addMetafield and
 * addEntity, or by the resource constructor, which parses the XML data file: entities first, then
 * fields. Each field's attributes become its widget, labels, validation and units. Lookups go
 * through findMetafield, which falls back from a compound id to its last part. The other find
 * methods build their answers from the metafield it returns, and give null, false or the id as
 * label when there is none.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.EntityIdFactory;
import com.talbero.framework.metafields.entity.MetafieldEntity;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.unit.MeasurementUnit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The metafield dictionary, read from an XML data file on the classpath (metafields.xml):
 * <pre>
 * &lt;metafields&gt;
 *   &lt;entity name="SecRole" primaryKey="roleGkey"/&gt;
 *   &lt;field id="roleSecName" type="STRING" widget="TEXT" required="true"/&gt;
 * &lt;/metafields&gt;
 * </pre>
 * A field's attributes: id, type (a {@link DbType}, default STRING), widget (a {@link GuiWidgetType}, default TEXT),
 * subtype (a {@link GuiWidgetSubtype}), lov (LOV key), required, aliasOf (id of the field it is an alias of),
 * label, shortLabel, help, description (message keys; the label key defaults to the field id), case (UPPER, LOWER,
 * MIXED), fractionMin and fractionMax (fraction digits shown), dataUnit and userUnit (the {@link MeasurementUnit}s of a
 * measured field; the user unit defaults to the data unit). Any other attribute is kept as a widget attribute.
 */
public class MetafieldDictionary implements IMetafieldDictionary {

    /**
     * Creates an empty dictionary.
     */
    public MetafieldDictionary() {
    }

    /**
     * Creates the dictionary of a data file.
     *
     * @param inResourceName the name of the XML data file on the classpath
     */
    public MetafieldDictionary(String inResourceName) {
        // The class loader resolves the name from the classpath root, so it has no leading slash.
        InputStream in = MetafieldDictionary.class.getClassLoader().getResourceAsStream(inResourceName);
        if (in == null) {
            throw new IllegalArgumentException("metafield data file not found on the classpath: " + inResourceName);
        }
        try {
            read(new SAXBuilder().build(in));
        } catch (JDOMException e) {
            // A malformed file becomes an IllegalArgumentException carrying the parser's message,
            // and a read failure becomes an IllegalStateException; a missing or unknown attribute
            // raises IllegalArgumentException from read. The stream is closed in every case.
            throw new IllegalArgumentException("metafield data file " + inResourceName + " is not valid: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read metafield data file " + inResourceName, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // A failure to close is only logged, so it does not hide the result or an
                // exception already thrown.
                LOGGER.warn("cannot close " + inResourceName, e);
            }
        }
        LOGGER.info("read " + _metafields.size() + " fields and " + _entities.size() + " entities from " + inResourceName);
    }

    public void addMetafield(Metafield inMetafield) {
        // A later field with the same id replaces the earlier one, so when the file repeats an id
        // the last entry wins.
        _metafields.put(inMetafield.getId(), inMetafield);
    }

    public void addEntity(MetafieldEntity inEntity) {
        // As with fields, the last entity of a name wins.
        _entities.put(inEntity.getEntityId(), inEntity);
    }

    public Metafield findMetafield(MetafieldId inFieldId) {
        if (inFieldId == null) {
            return null;
        }
        Metafield metafield = _metafields.get(inFieldId);
        if (metafield == null) {
            String fieldId = inFieldId.getFieldId();
            // For an id such as "a.b" with no entry of its own, "b" is tried next; an id without a
            // separator gets no second try.
            int dot = fieldId.lastIndexOf(MetafieldIdFactory.SEPARATOR);
            if (dot >= 0) {
                metafield = _metafields.get(MetafieldIdFactory.valueOf(fieldId.substring(dot + 1)));
            }
        }
        return metafield;
    }

    public PropertyKey findFieldLongLabelKey(MetafieldId inFieldId) {
        Metafield metafield = findMetafield(inFieldId);
        // With no metafield, the label key is the field id itself; unlike findMetafield, this
        // method needs a non-null id.
        return metafield != null ? metafield.getLongLabelKey() : PropertyKeyFactory.valueOf(inFieldId.getFieldId());
    }

    public PropertyKey findFieldShortLabelKey(MetafieldId inFieldId) {
        Metafield metafield = findMetafield(inFieldId);
        // The fallback is the same id key as the long label; there is no separate short form.
        return metafield != null ? metafield.getShortLabelKey() : PropertyKeyFactory.valueOf(inFieldId.getFieldId());
    }

    public GuiWidgetEntry findGuiWidgetEntry(MetafieldId inFieldId) {
        Metafield metafield = findMetafield(inFieldId);
        return metafield != null ? metafield.getGuiWidget() : null;
    }

    public GuiWidgetType findFieldGuiWidgetType(MetafieldId inFieldId) {
        GuiWidgetEntry entry = findGuiWidgetEntry(inFieldId);
        return entry != null ? entry.getType() : null;
    }

    public GuiWidgetSubtype findFieldGuiWidgetSubType(MetafieldId inFieldId) {
        GuiWidgetEntry entry = findGuiWidgetEntry(inFieldId);
        return entry != null ? entry.getSubType() : null;
    }

    public String findFieldGuiWidgetLovCollectionKey(MetafieldId inFieldId) {
        GuiWidgetEntry entry = findGuiWidgetEntry(inFieldId);
        return entry != null ? entry.getLovCollectionKey() : null;
    }

    public ValidationDataType findFieldValidationDataType(MetafieldId inFieldId) {
        Metafield metafield = findMetafield(inFieldId);
        // Null when either the field or its validation entry is missing.
        return metafield != null && metafield.getValidationEntry() != null ? metafield.getValidationEntry().getDataType() : null;
    }

    public boolean isFieldValidationRequired(MetafieldId inFieldId) {
        Metafield metafield = findMetafield(inFieldId);
        // An unknown field counts as not required.
        return metafield != null && metafield.isRequired();
    }

    public MetafieldEntity getEntityEntry(EntityId inEntityId) {
        return _entities.get(inEntityId);
    }

    public IFieldValidator getValidator() {
        return _validator;
    }

    /**
     * @return the validation data type of a field: that of its date or time widget, else that of its stored type
     */
    public static ValidationDataType getValidationDataType(DbType inDbType, GuiWidgetType inWidgetType) {
        // A date or time widget decides first, so a STRING field with a TIME widget validates as
        // TIME.
        if (GuiWidgetType.DATE == inWidgetType || GuiWidgetType.DATE_TIME == inWidgetType || GuiWidgetType.TIME == inWidgetType) {
            return ValidationDataType.valueOf(inWidgetType.getName());
        }
        if (DbType.DATE == inDbType) {
            // A DATE stored type under any other widget, such as TEXT, validates as DATE_TIME.
            return ValidationDataType.DATE_TIME;
        }
        // Other types map by name, so LONG gives the data type named LONG; a null type counts as
        // STRING.
        return ValidationDataType.valueOf(inDbType == null ? DbType.STRING.getName() : inDbType.getName());
    }

    private void read(Document inDocument) {
        // Entities are read before fields; each needs a name and a primaryKey.
        for (Object o : inDocument.getRootElement().getChildren("entity")) {
            Element element = (Element) o;
            // required throws IllegalArgumentException naming the element and the attribute when
            // the attribute is missing or empty.
            addEntity(new MetafieldEntity(EntityIdFactory.valueOf(required(element, "name")),
                    MetafieldIdFactory.valueOf(required(element, "primaryKey"))));
        }
        for (Object o : inDocument.getRootElement().getChildren("field")) {
            addMetafield(readField((Element) o));
        }
    }

    private Metafield readField(Element inElement) {
        String id = required(inElement, "id");
        // A missing type defaults to STRING; an unknown one such as "TEXTT" makes valueOf return
        // null, and lookUp then throws.
        DbType dbType = lookUp(inElement, "type", DbType.valueOf(inElement.getAttributeValue("type", "STRING")));
        GuiWidgetType widgetType = lookUp(inElement, "widget", GuiWidgetType.valueOf(inElement.getAttributeValue("widget", "TEXT")));
        GuiWidgetSubtype subtype = null;
        // A missing subtype stays null instead of being an error, so the lookup runs only when the
        // attribute is present.
        if (inElement.getAttributeValue("subtype") != null) {
            subtype = lookUp(inElement, "subtype", GuiWidgetSubtype.valueOf(inElement.getAttributeValue("subtype")));
        }
        GuiWidgetEntry widget = new GuiWidgetEntry(widgetType, subtype, inElement.getAttributeValue("lov"));
        // The defaults 0 and 3 match those of GuiWidgetEntry; non-numeric text throws
        // NumberFormatException.
        widget.setFractionalDigits(Integer.parseInt(inElement.getAttributeValue("fractionMin", "0")),
                Integer.parseInt(inElement.getAttributeValue("fractionMax", "3")));
        // An attribute that is not in KNOWN_ATTRIBUTES, such as lovAllowNewEntries="true", is
        // copied to the widget as text; known attributes are never copied.
        for (Object o : inElement.getAttributes()) {
            Attribute attribute = (Attribute) o;
            if (!KNOWN_ATTRIBUTES.contains(attribute.getName())) {
                widget.setAttribute(attribute.getName(), attribute.getValue());
            }
        }

        Metafield metafield = new Metafield(MetafieldIdFactory.valueOf(id), dbType);
        metafield.setGuiWidget(widget);
        // Any value other than "true", ignoring case, means not required.
        metafield.setRequired(Boolean.valueOf(inElement.getAttributeValue("required", "false")).booleanValue());
        metafield.setAliases(MetafieldIdFactory.valueOf(inElement.getAttributeValue("aliasOf")));
        metafield.setLabelKeys(PropertyKeyFactory.valueOf(inElement.getAttributeValue("label")),
                PropertyKeyFactory.valueOf(inElement.getAttributeValue("shortLabel")));
        metafield.setHelpAndDescriptionKeys(PropertyKeyFactory.valueOf(inElement.getAttributeValue("help")),
                PropertyKeyFactory.valueOf(inElement.getAttributeValue("description")));
        // The case defaults to MIXED; LetterCase.valueOf compares names exactly, so "upper" in
        // lower case is rejected.
        IValidationModel.LetterCase letterCase = lookUp(inElement, "case",
                IValidationModel.LetterCase.valueOf(inElement.getAttributeValue("case", "MIXED")));
        // The validation data type comes from the stored type and the widget together.
        metafield.setValidationEntry(new ValidationModel(getValidationDataType(dbType, widgetType), letterCase));
        String dataUnit = inElement.getAttributeValue("dataUnit");
        if (dataUnit != null) {
            // userUnit defaults to dataUnit. Without dataUnit the field is not measured and
            // getMeasured returns null, even if userUnit is given.
            metafield.setMeasured(new Measured(MeasurementUnit.valueOf(dataUnit),
                    MeasurementUnit.valueOf(inElement.getAttributeValue("userUnit", dataUnit))));
        }
        return metafield;
    }

    private static String required(Element inElement, String inAttribute) {
        String value = inElement.getAttributeValue(inAttribute);
        // An empty value counts as missing.
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("<" + inElement.getName() + "> without " + inAttribute);
        }
        return value;
    }

    /**
     * Returns the looked-up value unchanged, keeping its type; a null fails with a message that
     * holds the field id and the raw attribute text.
     */
    private static <T> T lookUp(Element inElement, String inAttribute, T inValue) {
        if (inValue == null) {
            throw new IllegalArgumentException("field " + inElement.getAttributeValue("id") + ": unknown " + inAttribute + " "
                    + inElement.getAttributeValue(inAttribute));
        }
        return inValue;
    }

    /**
     * Every attribute that readField reads must be listed here, or it is also copied into the
     * widget attributes.
     */
    private static final List<String> KNOWN_ATTRIBUTES = Arrays.asList("id", "type", "widget", "subtype", "lov", "required",
            "aliasOf", "label", "shortLabel", "help", "description", "case", "fractionMin", "fractionMax", "dataUnit", "userUnit");

    private final Map<MetafieldId, Metafield> _metafields = new HashMap<MetafieldId, Metafield>();
    private final Map<EntityId, MetafieldEntity> _entities = new HashMap<EntityId, MetafieldEntity>();
    /**
     * The dictionary owns one FieldValidator, and getValidator returns it.
     */
    private final IFieldValidator _validator = new FieldValidator();

    private static final Logger LOGGER = Logger.getLogger(MetafieldDictionary.class);
}

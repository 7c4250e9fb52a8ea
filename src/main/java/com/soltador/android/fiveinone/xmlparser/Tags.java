/*
 * Holds the element and attribute names that the XML parsers compare against, so each name is
 * spelled in one place. Of these, the parsing code shown reads only the Version, Protocol and
 * Android names. The rest are grouped by the part of a document they name.
 */
package com.soltador.android.fiveinone.xmlparser;

/**
 * Recognisable XML Tags
 */
public class Tags {

    public static final String TAG_TYPE = "type";
    public static final String TAG_PRODUCTS = "products";
    public static final String TAG_PRODUCT = "product";

    /**
     * These are attribute names, not element names. "description" is also the value of
     * TAG_DESCRIPTION, so the same string matches in both roles.
     */
    public static final String ATTR_ID = "id";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_DESCRIPTION = "description";

    /**
     * These are capitalised, unlike most names here. VersionParser matches Protocol and Android
     * ignoring case, but it ends its loop on Version only with an exact, case-sensitive match.
     */
    public static final String TAG_VERSION = "Version";
    public static final String TAG_PROTOCOL = "Protocol";
    public static final String TAG_ANDROID = "Android";

    /**
     * Element names describing one calculation, such as its family, ids, icon and calculation URL.
     */
    public static final String TAG_FAMILY = "family";
    public static final String TAG_Report_ID = "reportId";
    public static final String TAG_TYPE_ID = "typeId";
    public static final String TAG_TYPES_TEXT = "typestext";
    public static final String TAG_ICON_URL = "iconUrl";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_EXPLORER = "explorer";
    public static final String TAG_PRESENTATION = "presentation";
    public static final String TAG_PROPERTY = "property";
    public static final String TAG_CALCULATIONS = "calculations";
    public static final String TAG_CALCULATION = "calculation";
    public static final String TAG_CALCULATION_URL = "calculationUrl";

    public static final String TAG_SUB_CALCULATION = "subCalculation";
    public static final String TAG_DATATYPE = "dataType";
    public static final String TAG_UOM = "uom";
    public static final String TAG_DEPENDS_ON = "dependsOn";
    public static final String TAG_DEPENDS_VALUE = "dependsOnValue";
    public static final String TAG_SKIP = "skip";

    /**
     * These names are hyphenated and are compared as whole strings, so the hyphen must appear in
     * the XML as written.
     */
    public static final String TAG_VALUE_DEFAULT = "value-default";
    public static final String TAG_VALUE_MIN = "value-min";
    public static final String TAG_VALUE_MAX = "value-max";

    public static final String TAG_BIGGER_THAN = "bigger-than";
    public static final String TAG_SMALLER_THAN = "smaller-than";

    public static final String TAG_OPTION = "option";
    public static final String TAG_VALUE = "value";
    public static final String TAG_KEY = "key";

    public static final String TAG_PARAMETERS_AVAILABLE = "parameters-available";
    public static final String TAG_PARAMETERS_REQUIRED = "parameters-required";
    public static final String TAG_PARAMETERS_MISSING = "parameters-missing";
    public static final String TAG_PARAMETERS_RESULT = "parameters-result";
    public static final String TAG_PARAMETERS_DATABASE = "parameters-database";
    /**
     * Holds "errors", the same string as TAG_ERRORS, so a parser that matches on the name alone
     * can't tell the two apart.
     */
    public static final String TAG_PARAMETERS_UNSUPPORTED_CALCULATIONS = "errors";

    /**
     * Plural and singular pairs follow: one name for the container element and one for each entry
     * in it.
     */
    public static final String TAG_BEARING_GROUP = "bearing-group";
    public static final String TAG_BEARING_GROUPS = "bearing-groups";

    public static final String TAG_DESIGNATION = "designation";
    public static final String TAG_LEVEL = "level";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_MESSAGES = "messages";
    public static final String TAG_WARNING = "warning";
    public static final String TAG_WARNINGS = "warnings";
    public static final String TAG_ERROR = "error";
    public static final String TAG_ERRORS = "errors";

    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_LANGUAGES = "languages";
    public static final String TAG_TRANSLATION = "translation";

    public static final String TAG_PHRASE = "phrase";
    public static final String TAG_PHRASES = "phrases";

    public static final String TAG_MEASUREMENT = "measurement";
    public static final String TAG_MEASUREMENTS = "measurements";

    /**
     * The private constructor keeps the class from being instantiated, since it only supplies
     * constants.
     */
    private Tags() {
        // constants only
    }
}

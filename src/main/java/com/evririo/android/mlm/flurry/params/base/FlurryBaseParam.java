/*
 * Base type for analytics event parameters, each holding a name and a string value. The value
 * comes from the FlurryBaseParamValue wrapper handed to the constructor. The name is built from
 * the concrete subclass's simple name by a field initializer, so it is fixed once the object
 * exists. A subclass whose simple name lacks "Flurry" or "Param" throws during construction.
 */
package com.evririo.android.mlm.flurry.params.base;

import com.google.common.base.CaseFormat;

import java.io.Serializable;

public abstract class FlurryBaseParam implements Serializable {

    /**
     * Field initializers run before the constructor body, and getClass() already reports the
     * runtime subclass here. FlurryWallpaperParam therefore gets the name WALLPAPER.
     */
    private String name = convertClassNameToParamName();
    private String value;

    public static class FlurryBaseParamValue implements Serializable{

        private String value;

        public FlurryBaseParamValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public FlurryBaseParam(FlurryBaseParamValue flurryBaseParamValue) {
        this.value = flurryBaseParamValue.toString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return Example:<br/>For class with name: <code>FlurryCreateEventNameParam</code> this method will return param name: <code>CREATE_EVENT_NAME</code>.
     * Means all letters are uppercase and to separate words underscore is used "_".
     */
    protected String convertClassNameToParamName() {

        String simpleClassName = this.getClass().getSimpleName();

        if (simpleClassName.contains("Flurry") && simpleClassName.contains("Param")) {
            // replace strips every occurrence, not only a prefix or suffix, and the remainder is
            // converted from UpperCamel to UPPER_UNDERSCORE. For example, TutorialEnabled becomes
            // TUTORIAL_ENABLED.
            String upperCamelCaseParamName = simpleClassName.replace("Flurry", "").replace("Param", "");
            return CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, upperCamelCaseParamName);
        } else {
            // Because this runs from the field initializer, a misnamed subclass can never be
            // instantiated.
            throw new RuntimeException("All classes which inherit from FlurryBaseParam must keep following naming convention [Flurry][ParamName][Param]. In case of refactoring you can change this behaviour in FlurryBaseParam#convertClassNameToParamName method.");
        }
    }
}

package com.g1.dcg.stage;

/**
 * Base of a stage's settings.
 */
public abstract class Settings {

    /**
     * @return the settings as XML, or null where JAXB marshals them
     */
    public String asXML() {
        return null;
    }
}

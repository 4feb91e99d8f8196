package com.meldelia.levelup.ui.view;

import java.util.Map;

/**
 * A view that shows and edits the user's custom attributes.
 */
public interface CustomAttributesView {

    void setUserCustomAttributes(Map<String, String> customAttributes);

    Map<String, String> getUserCustomAttributes();
}

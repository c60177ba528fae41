/*
 * Abstract Template that takes on the IPageTemplate contract and stores its key in the key field
 * it inherits.
 */
package com.welritor.android.ui.input.template;

/**
 * A template that input pages edit, created with its key.
 */
public abstract class InputTemplate<V> extends Template<V> implements IPageTemplate {

    public InputTemplate(String key) {
        this.key = key;
    }
}

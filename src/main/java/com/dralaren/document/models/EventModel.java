package com.dralaren.document.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the models: keeps listeners of any type; each model calls those of its listener type.
 */
public abstract class EventModel {

    protected final List<Object> listeners = new ArrayList<Object>();

    public void addEventListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}

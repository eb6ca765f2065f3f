/*
 * Supplies a fixed set of encoding options given at construction.
 */
package app.vision.legacy;

import app.components.ComponentSource;

import app.encoding.EncodingOption;

public final class ComponentHolder implements ComponentSource {
    public final EncodingOption[] components;

    public ComponentHolder(EncodingOption[] components) {
        this.components = components;
    }

    @Override // app.components.ComponentSource
    public final EncodingOption[] getComponents() {
        EncodingOption[] defaults = ComponentSets.DEFAULT;
        // Returns the stored array itself, so callers share it and any change to it shows in later
        // calls.
        return this.components;
    }
}

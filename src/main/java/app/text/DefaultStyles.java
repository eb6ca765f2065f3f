/*
 * Exposes RegisteredType.DEFAULT through a static field named defaultStyle.
 */
package app.text;

public abstract class DefaultStyles {

    public static final RegisteredType defaultStyle = RegisteredType.DEFAULT;
}

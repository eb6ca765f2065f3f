/*
 * Abstract HolderCallback that adds no members of its own.
 */
package app.math;

import ml.scan.holder.HolderCallback;

public abstract class ComponentBase implements HolderCallback {
}

/*
 * Marker that combines a receiver-taking getter with Member and declares nothing new.
 */
package reflect;

public interface ReceiverPropertyGetter extends ReceiverGetter, Member {
}

/*
 * Extends x_2 with a getter for the owner's SavedStateStore.
 */
package app.stream;

import androidx.lifecycle.x_2;

public interface SavedStateOwner extends x_2 {

    SavedStateStore getSavedStateRegistry();
}

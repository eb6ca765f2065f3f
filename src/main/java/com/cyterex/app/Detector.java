/*
 * Declares a detector that receives byte buffers along with length, width and a millisecond
 * timestamp; poll does nothing unless overridden.
 */
package com.cyterex.app;

import java.nio.ByteBuffer;

public interface Detector {

    boolean wanted();

    void offer(ByteBuffer buffer, int len, int width, long timestampMs);

    DetectorKind getKind();

    default void poll() {
    }

    void release();

    final class DefaultImpls {
    }
}

/*
 * Hands thread creation to EffectChain.newWorkerThread, so an executor built with this factory
 * gets threads made there.
 */
package com.cyterex.app;

// EffectChain 的线程工厂。
public final class EffectChainThreadFactory implements java.util.concurrent.ThreadFactory {
    @Override
    public final java.lang.Thread newThread(java.lang.Runnable runnable) {
        return com.cyterex.app.EffectChain.newWorkerThread(runnable);
    }
}

/*
 * Runnable that calls one of four EffectChain task methods on the bound chain, chosen by kind:
 * rebuildReplacementTask for 0, requestImageDropsTask for 1, releaseTask for 2 and sensorSyncTask
 * for anything else. Nothing is returned to the runner.
 */
package com.cyterex.app;

/** 按 kind 分派 EffectChain 任务的 Runnable。 */
public final class EffectChainTask implements java.lang.Runnable {
    public final int kind;
    public final EffectChain chain;

    public EffectChainTask(EffectChain chain, int n) {
        this.kind = n;
        this.chain = chain;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EffectChain.rebuildReplacementTask(this.chain);
                return;
            case 1:
                EffectChain.requestImageDropsTask(this.chain);
                return;
            case 2:
                EffectChain.releaseTask(this.chain);
                return;
            default:
                EffectChain.sensorSyncTask(this.chain);
                return;
        }
    }
}

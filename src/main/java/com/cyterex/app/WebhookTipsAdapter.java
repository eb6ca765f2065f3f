/*
 * Copies a string from a K3.g_2 holder to the clipboard through WebhookTipsKt.clipboardCopy, using
 * getFirst for kind 0 and getSecond for any other kind. The value is read when invoke runs, not at
 * construction, and a non-String value fails the cast.
 */
package com.cyterex.app;

// 按 kind 把第一个/第二个 URL 交给 clipboardCopy。
public final class WebhookTipsAdapter implements a4.a_2 {
    public final int kind;
    public final K3.g_2 store;
    public final android.content.Context context;

    public WebhookTipsAdapter(K3.g_2 store, android.content.Context context, int n) {
        this.kind = n;
        this.store = store;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                com.cyterex.app.WebhookTipsKt.clipboardCopy(this.context, (String) this.store.getFirst());
                return kotlin.Unit.INSTANCE;
            default:
                com.cyterex.app.WebhookTipsKt.clipboardCopy(this.context, (String) this.store.getSecond());
                return kotlin.Unit.INSTANCE;
        }
    }
}

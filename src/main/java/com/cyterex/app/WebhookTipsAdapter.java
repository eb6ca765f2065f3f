package com.cyterex.app;

// 按 kind 分派到 copyFirstUrl/copySecondUrl。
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
                return com.cyterex.app.WebhookTipsKt.copyFirstUrl(this.store, this.context);
            default:
                return com.cyterex.app.WebhookTipsKt.copySecondUrl(this.store, this.context);
        }
    }
}

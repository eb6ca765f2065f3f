package com.cyterex.app;

public final class ChatPostState {
    public static final int $stable = 0;
    private final T.a0_2 deleted$delegate = T.b_2.u(Boolean.FALSE);

    public final boolean getDeleted() {
        return ((Boolean) this.deleted$delegate.getValue()).booleanValue();
    }

    public final void setDeleted(boolean z) {
        this.deleted$delegate.setValue(Boolean.valueOf(z));
    }
}

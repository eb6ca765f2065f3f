package com.cyterex.app;

public final class ChatPostState {
    public static final int $stable = 0;
    private final androidx.compose.runtime.MutableState<Boolean> deleted$delegate = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    public final boolean getDeleted() {
        return ((Boolean) this.deleted$delegate.getValue()).booleanValue();
    }

    public final void setDeleted(boolean z) {
        this.deleted$delegate.setValue(Boolean.valueOf(z));
    }
}

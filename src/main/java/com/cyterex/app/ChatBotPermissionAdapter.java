/*
 * Turns a one-argument callback into a call on ChatBotSettingsKt that also receives the captured
 * handler and BotPermission, with kind choosing among seven target functions. Each case unboxes
 * the argument before the call. Kinds 0, 1, 3 and 4 expect a Boolean, while 2, 5 and any other
 * kind expect an Integer.
 */
package com.cyterex.app;

// 适配 permission/handler 局部捕获的权限回调参数。
public final class ChatBotPermissionAdapter implements a4.c_2 {
    public final int kind;
    public final a4.c_2 handler;
    public final com.cyterex.app.BotPermission permission;

    public ChatBotPermissionAdapter(a4.c_2 handler, com.cyterex.app.BotPermission permission, int n) {
        this.kind = n;
        this.handler = handler;
        this.permission = permission;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                {
                    // The cast throws ClassCastException for a non-Boolean argument, and unboxing
                    // throws NullPointerException for null, so the target is never reached with a
                    // bad value.
                    boolean value = ((java.lang.Boolean) arg).booleanValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionRowFlag(this.handler, this.permission, value);
                }
            case 1:
                {
                    boolean value = ((java.lang.Boolean) arg).booleanValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionToggle(this.handler, this.permission, value);
                }
            case 2:
                {
                    int value = ((java.lang.Integer) arg).intValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionRowIndex(this.handler, this.permission, value);
                }
            case 3:
                {
                    boolean value = ((java.lang.Boolean) arg).booleanValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionRowToggle(this.handler, this.permission, value);
                }
            case 4:
                {
                    boolean value = ((java.lang.Boolean) arg).booleanValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionToggleAll(this.handler, this.permission, value);
                }
            case 5:
                {
                    int value = ((java.lang.Integer) arg).intValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionRowSlider(this.handler, this.permission, value);
                }
            // Any kind other than 0 to 5 ends here and needs an Integer, e.g. kind 9 invoked with
            // 3 calls permissionRowCheck(handler, permission, 3).
            default:
                {
                    int value = ((java.lang.Integer) arg).intValue();
                    return com.cyterex.app.ChatBotSettingsKt.permissionRowCheck(this.handler, this.permission, value);
                }
        }
    }
}

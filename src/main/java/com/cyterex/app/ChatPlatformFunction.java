/*
 * Holds a chat platform and a kind, and on invoke draws either a slot dot (kind 0) or a dropdown
 * dot (any other kind) through ChatComposeKt.
 */
package com.cyterex.app;

import a4.e_2;
import T.l_2;

public final class ChatPlatformFunction implements e_2 {
   public final ChatPlatform platform;
   // Selects which platform dot invoke() forwards to.
   public final int kind;

   public ChatPlatformFunction(ChatPlatform platform, int kind) {
      this.kind = kind;
      this.platform = platform;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The second argument is unboxed with intValue, so a null value or a non-Integer throws
      // before any drawing happens.
      switch(this.kind) {
      case 0:
         return ChatComposeKt.platformDotSlot(this.platform, (l_2)composer, ((Integer)changed).intValue());
      default:
         return ChatComposeKt.dropdownPlatformDot(this.platform, (l_2)composer, ((Integer)changed).intValue());
      }
   }
}

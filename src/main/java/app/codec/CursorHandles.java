/*
 * Draws one text-field selection handle inside a restartable composition group, and tests whether
 * a handle lies within the field's visible bounds. drawCursorHandle first works out change bits
 * for its three arguments. It then remembers a drag observer, an offset provider and a pointer
 * handler keyed on those changes, and measures the height of the line that holds the handle's
 * offset. Everything is passed to SelectionHandles.selectionHandle. When no argument changed, the
 * body is skipped, and on exit a restarter is left behind so the call can run again.
 */
package app.codec;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.geometry.FloatRect;
import app.gesture.DragHandler;
import app.math.ParagraphLookup;
import app.modifier.EmptyModifier;
import app.node.Coordinates;
import app.pointer.PointerInputs;
import app.runtime.ComposeContext;
import app.runtime.ComposeContextImpl;
import app.runtime.EmptyMarker;
import app.runtime.ScopeUpdateScope;
import app.runtime.SlotMarkers;
import app.selection.CursorHandleRestarter;
import app.selection.HandleDragObserver;
import app.selection.HandleOffsetProvider;
import app.selection.OffsetProvider;
import app.selection.SelectionManager;
import app.style.ResolvedDirection;
import app.textfield.DragObserver;
import app.textfield.LayoutResultProxy;
import app.textfield.TextFieldState;
import app.textlayout.LayoutResult;
import app.textlayout.ParagraphInfo;
import app.textlayout.ParagraphSet;
import app.textlayout.TextRanges;

import java.util.ArrayList;

public abstract class CursorHandles {
    public static final void drawCursorHandle(boolean isStart, ResolvedDirection direction, SelectionManager manager, ComposeContext context, int flags) {
        ComposeContextImpl composer = (ComposeContextImpl) context;
        composer.startRestartGroup(-1344558920);
        int dirty;
        // Bits 1–2 of flags describe isStart. When the caller left them at 0, the composer is
        // asked, giving 4 for changed or 2 for unchanged. In the same way, bits 4–5 get 32 or 16
        // for direction and bits 7–8 get 256 or 128 for manager.
        if ((flags & 6) == 0) {
            dirty = (composer.changedBoolean(isStart) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(direction) ? 32 : 16;
        }
        if ((flags & 384) == 0) {
            dirty |= composer.changedInstance(manager) ? 256 : 128;
        }
        // 147 selects bit 0 plus the "unchanged" bit of each argument (2, 16, 128). The masked
        // value equals 146 only when every argument reported unchanged and bit 0 is clear; any
        // other pattern runs the body.
        if (composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // (dirty & 14) == 4 holds when isStart was reported changed. So the observer is
            // rebuilt when the manager or the handle side changes, or on the first pass, while the
            // slot still holds SlotMarkers.EMPTY.
            boolean changed = composer.changed(manager) | ((dirty & 14) == 4);
            Object rememberedValue = composer.rememberedValue();
            EmptyMarker obj = SlotMarkers.EMPTY;
            if (changed || rememberedValue == obj) {
                rememberedValue = new HandleDragObserver(manager, isStart);
                composer.updateRememberedValue(rememberedValue);
            }
            DragObserver dragObserver = (DragObserver) rememberedValue;
            boolean changedInstance = composer.changedInstance(manager) | ((dirty & 14) == 4);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == obj) {
                rememberedValue2 = new HandleOffsetProvider(manager, isStart);
                composer.updateRememberedValue(rememberedValue2);
            }
            OffsetProvider offsetProvider = (OffsetProvider) rememberedValue2;
            boolean reversed = TextRanges.isReversed(manager.getValue().selection);
            // The selection packs the start offset in the high 32 bits and the end offset in the low 32 bits.
            long selection = manager.getValue().selection;
            int offset = (int) (selection >> 32);
            if (!isStart) {
                offset = (int) (selection & 4294967295L);
            }
            TextFieldState state = manager.state;
            float lineHeight = 0.0f;
            if (state != null) {
                LayoutResultProxy proxy = state.layoutResult();
                if (proxy != null) {
                    LayoutResult layoutResult = proxy.value;
                    if (offset >= 0 && layoutResult.input.text.value.length() != 0) {
                        ParagraphSet paragraphs = layoutResult.paragraphs;
                        // The line is clamped to both the last laid-out line and maxLines − 1, so
                        // an offset past the end still maps to a real line. For example, lineCount
                        // 4 with maxLines 3 caps the line at 2.
                        int line = Math.min(paragraphs.lineForOffset(offset), Math.min(paragraphs.lineCount - 1, paragraphs.maxLines - 1));
                        // An offset beyond the clamped line's end leaves lineHeight at 0. A null
                        // state, no layout, a negative offset or empty text leave it at 0 as well.
                        if (offset <= paragraphs.lineEnd(line, false)) {
                            paragraphs.checkLine(line);
                            ArrayList arrayList = paragraphs.infos;
                            ParagraphInfo info = (ParagraphInfo) arrayList.get(ParagraphLookup.indexForLine(line, arrayList));
                            lineHeight = info.paragraph.layout.lineBottom(line - info.startLine) - info.paragraph.layout.lineTop(line - info.startLine);
                        }
                    }
                }
            }
            EmptyModifier modifier = EmptyModifier.INSTANCE;
            boolean changedInstance2 = composer.changedInstance(dragObserver);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue3 == obj) {
                rememberedValue3 = new DragHandler(1, dragObserver);
                composer.updateRememberedValue(rememberedValue3);
            }
            // dirty << 3 moves the isStart bits to 4–5 and the direction bits to 7–8. The mask
            // 1008 keeps bits 4–9, so manager's bits, now at 10–11, are dropped.
            SelectionHandles.selectionHandle(offsetProvider, isStart, direction, reversed, 0L, lineHeight, PointerInputs.pointerInput(modifier, dragObserver, (PointerInputEventHandler) rememberedValue3), composer, dirty << 3 & 1008);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restarter captures the caller's original flags, not dirty, so a rerun works out
            // the change bits again.
            scope.block = new CursorHandleRestarter(isStart, direction, manager, flags);
        }
    }

    public static final boolean isHandleVisible(SelectionManager manager, boolean isStart) {
        Coordinates coordinates;
        TextFieldState state = manager.state;
        // Without a state or layout coordinates there is nothing to measure against, so the handle
        // counts as hidden.
        if (state == null || (coordinates = state.layoutCoordinates()) == null) {
            return false;
        }
        FloatRect bounds = VisibleBounds.of(coordinates);
        // The position packs the x and y float bits into one long.
        long position = manager.handlePosition(isStart);
        float x = Float.intBitsToFloat((int) (position >> 32));
        float y = Float.intBitsToFloat((int) (position & 4294967295L));
        // All four edges are inclusive, so a handle exactly on the boundary counts as visible.
        return bounds.left <= x && x <= bounds.right && bounds.top <= y && y <= bounds.bottom;
    }
}

/*
 * Semantics node for a text field. It writes the field's text, editable text, selection, role and
 * line mode into a SettingsState, and adds a read-only marker when that applies. It also registers
 * action entries whose bodies are SemanticsLambda, TextActionLambda and ActionHandler objects,
 * each built with this node and a kind. Some entries are always added, while others depend on
 * singleLine, readOnly and whether the selection is collapsed. The static handleEditAction
 * replaces the text. When an input session exists, it runs an edit through the state's processor;
 * otherwise it reports a plain value with the cursor at the end. shouldMeasure returns true
 * unconditionally.
 */
package app.text;

import app.codec.ArrayUtils;

import app.math.TextRangeFactory;

import app.node.SemanticsNodeBase;
import app.node.ShouldMeasureNode;

import app.field.ActionHandler;
import app.field.LogEventData;
import app.field.TextCallback;

import app.layout.TextLayoutResult;

import app.textmodel.AnnotatedString;
import app.textmodel.TextRangeValue;

import app.input.CommitText;
import app.input.Density;
import app.input.ModuleOptions;
import app.input.NoOpEdit;
import app.input.ScrollState;
import app.input.TextFieldValue;
import app.input.TextInputSession;
import app.input.UndoManager;
import app.input.ScrollPosition;

import app.base.Unit;

import app.settings.ActionSettingsKeys;
import app.settings.SettingsBuilder;
import app.settings.SettingsEntry;
import app.settings.SettingsKey;
import app.settings.SettingsKeys;
import app.settings.SettingsState;
import app.settings.TextSettingsKeys;

import app.role.Role;
import app.role.RoleValues;

import app.reflect.KProperty;

import app.keyboard.KeyboardOptions;

public final class TextFieldSemanticsNode extends SemanticsNodeBase implements ShouldMeasureNode {

    public LogEventData textFieldState;

    /**
     * Read in applySemantics only for its text, which is published as EDITABLE_TEXT.
     */
    public Density density;
    public TextLayoutResult textLayoutResult;

    public ScrollState scrollState;
    /**
     * Decides MULTI_LINE versus SINGLE_LINE, and whether the paste, cut, IME-action and paste-text
     * entries are registered.
     */
    public boolean singleLine;
    public boolean readOnly;
    /**
     * Source of the TEXT property and of the packed selection published as SELECTION.
     */
    public TextFieldValue textState;
    public UndoManager undoManager;
    public KeyboardOptions keyboardOptions;

    public static final void handleEditAction(TextFieldSemanticsNode $this, LogEventData state, String newText,
                                              boolean offset) {
        // Nothing happens when the flag is false, not even a call to onValueChange.
        if (offset) {
            TextInputSession ts = state.inputSession;
            TextCallback handler = state.onValueChange;
            // unit stays null only when there is no input session, and that selects the fallback
            // below.
            Unit unit = null;
            if (ts != null) {
                // Runs NoOpEdit and then CommitText(newText, 1) through the state's processor. The
                // resulting value goes first to the session's onEdit and then to onValueChange.
                TextFieldValue result = state.processor.apply(ArrayUtils.asList(new ModuleOptions[]{new NoOpEdit(),
                        new CommitText(newText, 1)}));
                ts.onEdit(null, result);
                handler.invoke(result);
                unit = Unit.INSTANCE;
            }
            // no active input session: report the new text with the cursor at its end
            if (unit == null) {
                // For newText "abc", the length is 3, so the reported range is create(3, 3).
                int length = newText.length();
                handler.invoke(new TextFieldValue(4, newText, TextRangeFactory.create(length, length)));
            }
        }
    }

    @Override
    public void applySemantics(SettingsState state) {
        AnnotatedString text = TextFieldSemanticsNode.this.textState.text;
        KProperty[] propArr = SettingsKeys.keys;
        SettingsKey key = TextSettingsKeys.TEXT;
        KProperty[] propArr2 = SettingsKeys.keys;
        KProperty prop2 = propArr2[16];
        key.set(state, text);
        // EDITABLE_TEXT comes from the density field's text, while TEXT above comes from
        // textState.
        AnnotatedString text2 = TextFieldSemanticsNode.this.density.text;
        SettingsKey key2 = TextSettingsKeys.EDITABLE_TEXT;
        KProperty prop3 = propArr2[17];
        key2.set(state, text2);
        // The selection is held as a packed long and wrapped in a TextRangeValue before it is
        // published.
        long packedValue = TextFieldSemanticsNode.this.textState.selection;
        SettingsKey key3 = TextSettingsKeys.SELECTION;
        KProperty prop4 = propArr2[18];
        key3.set(state, new TextRangeValue(packedValue));
        Role role = RoleValues.role;
        SettingsKey key4 = TextSettingsKeys.ROLE;
        KProperty prop5 = propArr2[8];
        key4.set(state, role);

        SemanticsLambda action = new SemanticsLambda(this, 0);
        ((SettingsBuilder) state).add(ActionSettingsKeys.GET_TEXT_LAYOUT, new SettingsEntry(null, action));

        // MULTI_LINE is added only for fields that are not single-line, while SINGLE_LINE below is
        // set in every case to the flag's value.
        if (!singleLine) {
            ((SettingsBuilder) state).add(TextSettingsKeys.MULTI_LINE, Unit.INSTANCE);
        }

        // READ_ONLY is added as a marker only when the flag is set. It is never written as false.
        if (readOnly) {
            ((SettingsBuilder) state).add(TextSettingsKeys.READ_ONLY, Unit.INSTANCE);
        }

        {
            boolean it = TextFieldSemanticsNode.this.singleLine;
            SettingsKey key5 = TextSettingsKeys.SINGLE_LINE;
            KProperty prop6 = propArr2[24];
            key5.set(state, it);
        }
        SemanticsLambda action2 = new SemanticsLambda(this, 1);
        SettingsKeys.addFocusAction(state, action2);

        // PASTE and CUT are registered only for single-line fields. The CUT lambda is built with
        // the settings state instead of an integer kind.
        if (singleLine) {
            SemanticsLambda action3 = new SemanticsLambda(this, 2);
            ((SettingsBuilder) state).add(ActionSettingsKeys.PASTE, new SettingsEntry(null, action3));

            SemanticsLambda action4 = new SemanticsLambda(this, state);
            ((SettingsBuilder) state).add(ActionSettingsKeys.CUT, new SettingsEntry(null, action4));
        }

        // SET_TEXT is backed by an ActionHandler of kind 2 bound to this node.
        ActionHandler param1 = new ActionHandler(2, this);
        ((SettingsBuilder) state).add(ActionSettingsKeys.SET_TEXT, new SettingsEntry(null, param1));

        // The scroll position is read once here, so the published SCROLL_POSITION is a snapshot
        // taken during this call.
        int pos = scrollState.position;
        TextActionLambda action5 = new TextActionLambda(this, 3);
        ((SettingsBuilder) state).add(TextSettingsKeys.SCROLL_POSITION, new ScrollPosition(pos));
        ((SettingsBuilder) state).add(ActionSettingsKeys.SCROLL_BY, new SettingsEntry(null, action5));

        TextActionLambda action6 = new TextActionLambda(this, 4);
        ((SettingsBuilder) state).add(ActionSettingsKeys.SET_SELECTION, new SettingsEntry(null, action6));

        TextActionLambda action7 = new TextActionLambda(this, 5);
        ((SettingsBuilder) state).add(ActionSettingsKeys.CLEAR, new SettingsEntry(null, action7));

        // SELECT_ALL, and IME_ACTION for single-line fields, are added only when the selection is
        // not collapsed and the field is editable. For example, a selection from 2 to 5 in an
        // editable field qualifies, but a caret at 3 does not.
        if (!TextRangeValue.isCollapsed(TextFieldSemanticsNode.this.textState.selection)) {
            if (!readOnly) {
                TextActionLambda action8 = new TextActionLambda(this, 6);
                ((SettingsBuilder) state).add(ActionSettingsKeys.SELECT_ALL, new SettingsEntry(null, action8));

                if (singleLine) {
                    TextActionLambda action9 = new TextActionLambda(this, 1);
                    ((SettingsBuilder) state).add(ActionSettingsKeys.IME_ACTION, new SettingsEntry(null, action9));
                }
            }
        }
        // PASTE_TEXT depends only on singleLine. Neither the selection nor readOnly affects it.
        if (singleLine) {
            TextActionLambda action10 = new TextActionLambda(this, 2);
            ((SettingsBuilder) state).add(ActionSettingsKeys.PASTE_TEXT, new SettingsEntry(null, action10));
        }
    }

    @Override
    public boolean shouldMeasure() {
        return true;
    }
}

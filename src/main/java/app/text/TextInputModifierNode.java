/*
 * Modifier node that links itself into a TextInputSessionHolder while it is attached. onAttach
 * stores the node in the holder's node slot, and onDetach passes the node to the holder's
 * unregister. Value changes are written into a state object created with mutableStateOf(null), so
 * valueState holds null until the first onValueChanged call.
 */
package app.text;

import app.node.FocusNode;
import app.node.LayoutNode;
import app.node.TextValue;
import app.node.ValueNode;

import app.field.LogEventData;

import app.layout.TextLayoutResult;

import app.runtime.ComposerKt;
import app.runtime.InferenceEventRecord;

import app.modifier.ModifierNodeBase;

import app.log.Logger;

public final class TextInputModifierNode extends ModifierNodeBase
        implements LayoutNode,
        ValueNode,
        FocusNode {

    public TextInputSessionHolder session;

    /**
     * Created once in the constructor. Later values replace its contents and never the object
     * itself.
     */
    public final InferenceEventRecord valueState;

    public TextLayoutResult layoutResult;

    public LogEventData layoutState;

    public TextInputModifierNode(TextInputSessionHolder session, LogEventData layoutState,
                                 TextLayoutResult layoutResult) {
        this.session = session;
        this.layoutState = layoutState;
        this.layoutResult = layoutResult;
        this.valueState = ComposerKt.mutableStateOf(null);
    }

    @Override
    public void onAttach() {
        TextInputSessionHolder myS = session;
        // The warning does not stop attachment: a node already registered is overwritten by this
        // one.
        if (myS.node != null) {
            Logger.warn("Expected textInputModifierNode to be null");
        }
        myS.node = this;
    }

    @Override
    public void onDetach() {
        session.unregister(this);
    }

    @Override
    public void onValueChanged(TextValue result) {
        valueState.setValue(result);
    }
}

/*
 * Binds one label string to a two-argument callback that renders it through one of ten text
 * functions in capture, translation, donation, effects, main, OBS, board and widget code. Unlike
 * the other dispatchers, invoke casts its arguments before the switch, so a wrong argument type
 * fails before any branch is chosen.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class PanelDispatcher implements a4.e_2 {
    public final int caseIndex;
    public final String label;

    public PanelDispatcher(final String label, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.label = label;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // These casts run for every caseIndex; a null o2 throws NullPointerException when it is
        // unboxed to int.
        final T.l_2 composer = (T.l_2)o;
        final int intValue = (int)o2;
        // Cases 0 to 8 each map to one function below; 9 or any other index uses
        // TextWidgetKt.varLabel.
        switch (this.caseIndex) {
            default: {
                return TextWidgetKt.varLabel(this.label, composer, intValue);
            }
            case 0: {
                return CapturePanelsKt.textContent(this.label, composer, intValue);
            }
            case 1: {
                return ChatTranslationKt.translationText(this.label, composer, intValue);
            }
            case 2: {
                return DonationsKt.countryItemLabel(this.label, composer, intValue);
            }
            case 3: {
                return EffectsPanelKt.choiceChip(this.label, composer, intValue);
            }
            case 4: {
                return MainActivityKt.line(this.label, composer, intValue);
            }
            case 5: {
                return MainActivityKt.cycleOptionNameOrId(this.label, composer, intValue);
            }
            case 6: {
                return ObsPanelKt.sceneChipLabel(this.label, composer, intValue);
            }
            case 7: {
                return ObsPanelKt.sceneMenuLabel(this.label, composer, intValue);
            }
            case 8: {
                return StreamBoardKt.labelText(this.label, composer, intValue);
            }
        }
    }
}

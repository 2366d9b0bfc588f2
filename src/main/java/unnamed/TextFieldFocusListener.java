/*
 * Records a field's text when it gains permanent focus and commits the value when it loses
 * permanent focus; temporary focus changes are ignored.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class TextFieldFocusListener implements FocusListener {
    private ConnectionSettingsDialog dialog;
    private ValidatingTextField field;

    TextFieldFocusListener(ValidatingTextField field) {
        this.field = field;
    }
    
    @Override
    public final void focusGained(FocusEvent event) {
        if (event.isTemporary() == false) {
            this.field.previousValue = this.field.getText();
        }
    }

    @Override
    public final void focusLost(FocusEvent event) {
        if (event.isTemporary() == false) {
            this.field.commitValue();
        }
    }
}

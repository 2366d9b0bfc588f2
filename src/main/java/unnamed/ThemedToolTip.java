/*
 * Tool tip on the theme's light background whose UI delegate comes from MultiLineToolTipUI;
 * updateUI is overridden so look-and-feel updates keep that delegate.
 */
package unnamed;

import javax.swing.JToolTip;

/**
 * Tool tip using the theme background.
 */
public final class ThemedToolTip extends JToolTip
    {
    public ThemedToolTip()
        {
        setBackground(Theme.getLightBackground());

        updateUI();
        }

    /**
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public final void updateUI()
        {
        setUI(MultiLineToolTipUI.createUI(this));
        }
    }

package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FilterItemListener implements ItemListener
{
    private FilterPanel owner;

    FilterItemListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        // Any change of item state makes the owning FilterPanel update its highlight.
        owner.updateHighlight();
    }
}

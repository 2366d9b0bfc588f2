package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to the owner's applyPreset.
 */
public final class ActionForwarder implements ActionListener {

	/**
	 * The preset to apply.
	 */
	private ItemSource target;

	/**
	 * The controller that applies the preset.
	 */
	private ChartController owner;

	/**
	 * Constructor.
	 * @param owner the controller that applies the preset.
	 * @param target the preset to apply.
	 */
	public ActionForwarder(ChartController owner, ItemSource target) {
		this.owner = owner;
		this.target = target;
	}

	/**
	 * Applies the preset.
	 * @param event the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.applyPreset(target);
	}

}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 把按钮事件转发给所属对象的 applyPreset.
 */
public final class ActionForwarder implements ActionListener {

	/**
	 * 要调用方法的 Action.
	 */
	private ItemSource target;

	/**
	 * 该类所属对象..
	 */
	private ChartController owner;

	/**
	 * 构造函数.
	 * @param owner 该类所属对象.
	 * @param target 要调用方法的 Action.
	 */
	public ActionForwarder(ChartController owner, ItemSource target) {
		this.owner = owner;
		this.target = target;
	}

	/**
	 * 实现接口性的方法.
	 * @param event 事件
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.applyPreset(target);
	}

}

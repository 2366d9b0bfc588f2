package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableActionListener implements ActionListener {
	/**
	 * 当前持有者对象.
	 */
	private ExplainDialog owner;

	/**
	 * 构造函数.
	 * @param owner 当前持有者对象.
	 */
	EnableActionListener(ExplainDialog owner) {
		this.owner = owner;
	}

	/**
	 * 事件调用.
	 * @param evt 事件
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		this.owner.runExplain(true);
	}
}

package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SplitSaveListener extends WindowAdapter {
	/**
	 * 定义的当前对象.
	 */
	private ExplainDialog owner;

	/**
	 * 构造函数.
	 * @param owner 定义的当前对象
	 */
	SplitSaveListener(ExplainDialog owner) {
		this.owner = owner;
	}

	/**
	 * 保存分割面板的位置到设置中.
	 */
	@Override
	public final void windowClosed(WindowEvent evt) {
		owner.saveSetting("split1",
			String.valueOf(this.owner.querySplit.getDividerLocation()));
		owner.saveSetting("split2",
			String.valueOf(this.owner.mainSplit.getDividerLocation()));
	}
}

package unnamed;

import java.util.Date;

/**
 * 保存状态、日期、两个时长和配置.
 */
public final class SessionInfo {

	/**
	 * 表示当前状态.
	 */
	public StateId state;

	/**
	 * 活动的时间间隔.
	 */
	public long elapsed;

	/**
	 * 日期.
	 */
	public Date date;

	/**
	 * 总的时间间隔.
	 */
	public long total;

	/**
	 * Has no Javadoc; reached through getConfig and setConfig.
	 */
	public QueryExampleId config;

	public final StateId getState() {
		return state;
	}

	public final void setState(StateId state) {
		this.state = state;
	}


	public final long getElapsed() {
		return elapsed;
	}

	public final void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public final Date getDate() {
		return date;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	public final long getTotal() {
		return total;
	}

	public final void setTotal(long total) {
		this.total = total;
	}

	public final void setConfig(QueryExampleId config) {
		this.config = config;
	}

	public final QueryExampleId getConfig() {
		return config;
	}
}

package unnamed;

import foxtrot.Job;

/**
 * Updates an existing QueryExample in the database.
 * The example must already have an id.
 */
final class UpdateQueryExampleJob extends Job {
	
	/**
	 * Constructor.
	 * @param controller
	 * @param qe
	 */
	UpdateQueryExampleJob(ExplainController controller, QueryExample qe) {
		this.controller = controller;
		this.example = qe;
	}
	
	/**
	 * Executes the job asynchronously.
	 */
	public final Object run() {
		// The id check runs before any statement is sent, so an example without an id fails fast
		// instead of running an UPDATE that cannot match a row.
		QueryExampleDao dao = controller.historyStore;
		if (example.getId() == null) {
			throw new IllegalArgumentException("qe must have an id: " + example);
		}
		dao.template.update("UPDATE query_example SET query_id=?, query_text=?, schema_id=?, millis=?, rating=?, execution_date=?, rate_date=? WHERE query_example_id=?",
				example.getQuery().value, example.getQueryText(), example.getSchema().value, example.getMillis(),
				QueryExampleDao.ratingToString(example.getRating()), example.getExecutionDate(),
				example.getRateDate(), example.getId().value);
		return null;
	}
	
	/**
	 * References from constructor
	 */
	private QueryExample example;
	private ExplainController controller;
	
}

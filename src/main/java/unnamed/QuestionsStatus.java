/*
 * Preset named "Questions" that selects the single Questions series, whatever time range it is
 * given.
 */
package unnamed;

import java.util.List;

public class QuestionsStatus extends Preset {
    private static String QUESTIONS_NAME = "Questions";

    @Override
    public final List findItems(TimeRange range) {
        return SeriesName.of("Questions");
    }


    @Override
    public final String getUrl() {
        return QUESTIONS_NAME;
    }

}

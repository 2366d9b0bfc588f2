package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SchemaProvider extends Preset {

    private static String label = "Schemas";
    ChartDataProvider schemaService;

    @Injectable
    public void setSchemaService(ChartDataProvider schemaService) {
        this.schemaService = schemaService;
    }

    @Override
    public final List findItems(TimeRange range) {
        // Blocks on a background job with a progress display; the result is expected to be a list
        // of SchemaHit.
        List items = (List) SwingTasks.postJobWithProgress(new SchemasPresetJob(
                this, range));
        List results = new ArrayList();
        // The unchecked cast assumes the job returned SchemaHit elements; any other element type
        // fails here with ClassCastException.
        for (SchemaHit item : (List<SchemaHit>) items) {
            // A schema named test gives the series "Schema test".
            results.add(new SeriesName("Schema " + item.schema.name));
        }
        return results;
    }

    @Override
    public final String getUrl() {
        return "Schemas";
    }
    private static final int MAX_ITEMS = 5;
}

package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that fetches the top five schemas for the range off the event thread. The value
 * returned from run is the job's result.
 */
final class SchemasPresetJob extends Job
{
    private TimeRange range;
    private SchemaProvider owner;
    
    SchemasPresetJob(final SchemaProvider owner, final TimeRange range) {
        this.owner = owner;
        this.range = range;
    }
    
    @Override
    public final Object run() {
        // The limit of 5 matches MAX_ITEMS in SchemaProvider, but it is written here separately.
        return this.owner.schemaService.topSchemas(this.range, 5);
    }
}

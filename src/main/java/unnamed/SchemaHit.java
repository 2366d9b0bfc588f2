package unnamed;

/**
 * The hits of one schema and their ratio to the sampled intervals; the hit count is only reachable
 * inside this class.
 */
public final class SchemaHit {
   public final SchemaEntry schema;
   public final double ratio;
   private final double hits;

   /**
    * Arguments are ordered schema, hits, ratio, unlike the fields; swapping the two doubles still
    * compiles.
    */
   public SchemaHit(SchemaEntry schema, double hits, double ratio) {
      this.schema = schema;
      this.hits = hits;
      this.ratio = ratio;
   }

   private double getHits() {
      return this.hits;
   }

   public final double getRatio() {
      return this.ratio;
   }

   public final SchemaEntry getSchema() {
      return this.schema;
   }
}

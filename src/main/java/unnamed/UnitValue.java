package unnamed;

/**
 * A value paired with its unit and a scale; the raw value is only reachable inside this class.
 */
public final class UnitValue {
   public final SchemaEntry unit;
   public final double scale;
   private final double value;

   public UnitValue(SchemaEntry unit, double value, double scale) {
      this.unit = unit;
      this.value = value;
      this.scale = scale;
   }

   private double getValue() {
      return this.value;
   }

   public final double getScale() {
      return this.scale;
   }

   public final SchemaEntry getUnit() {
      return this.unit;
   }
}

/*
 * A named number that can be accumulated and scaled in place.
 */
package unnamed;

public final class NamedValue {
   public final String name;
   public double value;

   public NamedValue(String name, double value) {
      this.name = name;
      this.value = value;
   }

   public final void add(double amount) {
      this.value += amount;
   }

   public final void divide(double divisor) {
      // Follows floating-point rules: dividing 3 by 0 gives Infinity, and 0 by 0 gives NaN.
      this.value /= divisor;
   }

   public final String getName() {
      return this.name;
   }

   public final double getValue() {
      return this.value;
   }

   @Override
   public final String toString() {
      return this.name + "=" + this.value;
   }

   @Override
   public final int hashCode() {
      // Hash and equality depend only on name, so changing value never moves an entry between hash
      // buckets; a null name hashes to 31.
      return 31 + (this.name == null ? 0 : this.name.hashCode());
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else if (this.getClass() != other.getClass()) {
         return false;
      } else {
         NamedValue that = (NamedValue)other;
         if (this.name == null) {
            if (that.name != null) {
               return false;
            }
         } else if (!this.name.equals(that.name)) {
            return false;
         }

         return true;
      }
   }
}

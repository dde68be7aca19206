/*
 * Wraps a single int as an immutable value type. Equality, hashing and the string form each read
 * only that int.
 */
package unnamed;

public final class AutoClearFocusBehavior {
   public final int value;

   public AutoClearFocusBehavior(int value) {
      this.value = value;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof AutoClearFocusBehavior) {
         int otherValue = ((AutoClearFocusBehavior)other).value;
         return value == otherValue;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Equal wrappers always hash alike because both methods depend on value alone.
      return Integer.hashCode(value);
   }

   @Override
   public final String toString() {
      return "AutoClearFocusBehavior(value=" + value + ")";
   }
}

/*
 * Holds four mutable drawing objects (bitmap, canvas, draw scope, border path) that start null and
 * are filled in by callers. Equality, hashing and toString all read the same four fields, so two
 * caches holding equal objects, or both unset, compare equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class BorderCache {
   public ImageBitmap imageBitmap = null;
   public Canvas canvas = null;
   public CanvasDrawScope canvasDrawScope = null;
   public Path borderPath = null;

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         if (other instanceof BorderCache) {
            BorderCache that = (BorderCache)other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so fields
            // left unset on both sides still match.
            if (Intrinsics.areEqual(imageBitmap, that.imageBitmap) && Intrinsics.areEqual(canvas, that.canvas) && Intrinsics.areEqual(canvasDrawScope, that.canvasDrawScope) && Intrinsics.areEqual(borderPath, that.borderPath)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      ImageBitmap bitmap = imageBitmap;
      int pathHash = 0;
      int bitmapHash;
      if (bitmap == null) {
         bitmapHash = 0;
      } else {
         bitmapHash = bitmap.hashCode();
      }

      Canvas currentCanvas = canvas;
      int canvasHash;
      if (currentCanvas == null) {
         canvasHash = 0;
      } else {
         canvasHash = currentCanvas.hashCode();
      }

      CanvasDrawScope drawScope = canvasDrawScope;
      int drawScopeHash;
      if (drawScope == null) {
         drawScopeHash = 0;
      } else {
         drawScopeHash = drawScope.hashCode();
      }

      Path path = borderPath;
      if (path != null) {
         pathHash = path.hashCode();
      }

      // Folds the hashes with multiplier 31 in the order bitmap, canvas, draw scope, path, and
      // null fields contribute 0; e.g. bitmap hash 1 with the rest null gives 29791. Because the
      // fields are mutable, changing one while the cache sits in a hash set alters its hash.
      return ((canvasHash + bitmapHash * 31) * 31 + drawScopeHash) * 31 + pathHash;
   }

   @Override
   public final String toString() {
      return "BorderCache(imageBitmap=" + imageBitmap + ", canvas=" + canvas + ", canvasDrawScope=" + canvasDrawScope + ", borderPath=" + borderPath + ")";
   }
}

/*
 * Applies a fixed Shader to an AndroidPaint, caching it in a PaintHolder tied to the last size. On
 * a size change, or when no holder exists yet, m31.c decides whether the cache is cleared and the
 * paint gets no shader, or the holder is created once and refilled with the shader. Then mh.b is
 * set when ce1.a reports a difference, and the shader and alpha are written only when they differ
 * from the paint's.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Shader;
import kotlin.jvm.internal.Intrinsics;

public final class ShaderPainter extends ShaderBrush {
   public PaintHolder paintHolder;
   public final Shader shader;
   public long cachedSize;

   public ShaderPainter(Shader shader) {
      this.shader = shader;
      // Starts at the same constant that is written back when the cache is cleared.
      this.cachedSize = 9205357640488583168L;
   }

   @Override
   public final void a(float alpha, long size, AndroidPaint paint) {
      Paint androidPaint = paint.a;
      PaintHolder holder = this.paintHolder;
      if (holder == null || !m31.a(this.cachedSize, size)) {
         if (m31.c(size)) {
            this.paintHolder = null;
            this.cachedSize = 9205357640488583168L;
            holder = null;
         } else {
            holder = this.paintHolder;
            if (holder == null) {
               holder = new PaintHolder((byte) 29, false);
               this.paintHolder = holder;
            }

            holder.value = this.shader;
            this.paintHolder = holder;
            this.cachedSize = size;
         }
      }

      if (!ce1.a(paint.a(), mh.b)) {
         paint.f(mh.b);
      }

      if (!Intrinsics.areEqual(paint.c, holder != null ? (Shader) holder.value : null)) {
         Shader newShader;
         if (holder != null) {
            newShader = (Shader) holder.value;
         } else {
            newShader = null;
         }

         paint.c = newShader;
         androidPaint.setShader(newShader);
      }

      // The paint's 0–255 alpha is scaled to 0..1 (255 gives 1.0), and exact float equality
      // decides whether paint.d runs.
      if (androidPaint.getAlpha() / 255.0F == alpha) {
         return;
      }

      paint.d(alpha);
   }
}

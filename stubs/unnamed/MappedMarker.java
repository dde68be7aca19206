// Stand-in name: kotlin's KMappedMarker, the marker of a Kotlin read-only collection type seen
// from Java.
package unnamed;

public interface MappedMarker {
}

// Stand-in for Jetpack Compose runtime's state types (not served): a MutableState holds a value
// that composables read and write.
package unnamed

interface MutableState<T> {
    var value: T
}

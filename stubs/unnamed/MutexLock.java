// Stand-in name: kotlinx.coroutines' Mutex as ChannelCollector names it: a SimpleMutex.
package unnamed;

public final class MutexLock extends SimpleMutex {
}

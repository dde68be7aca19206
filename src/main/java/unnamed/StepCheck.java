/*
 * Performs one step for a yt0 channel. Once channel.t is true, the method returns it without
 * changing anything. Otherwise it advances counter.value through Counter.next and sets channel.t
 * when channel.g rejects that time plus offset.
 */
package unnamed;

public final class StepCheck implements i31 {
    public final Object target;
    public final Object state;

    public StepCheck(Object target, Object state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public final boolean a() {
        yt0 channel = (yt0) this.target;
        Counter counter = (Counter) this.state;
        boolean done = channel.t;
        if (!done) {
            channel.h();
            long time = Counter.next(channel.r, counter.value);
            counter.value = time;
            channel.t = !channel.g(channel.q, time + counter.offset);
            return channel.t;
        }
        return done;
    }
}

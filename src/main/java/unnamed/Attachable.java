/*
 * Base for objects that record an Owner and can detach themselves from it, doing nothing when no
 * owner is set.
 */
package unnamed;

public abstract class Attachable {
    public Owner owner;

    public abstract void onEvent(Event event);

    public Owner getOwner() {
        return this.owner;
    }

    public final void detach() {
        Owner callback = getOwner();
        if (callback != null) {
            callback.remove(this);
        }
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }
}

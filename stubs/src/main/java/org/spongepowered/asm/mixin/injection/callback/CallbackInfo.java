// Stand-in for Mixin's CallbackInfo, written from the mod's calls.
package org.spongepowered.asm.mixin.injection.callback;

// Handed to an injected method; cancel() tells the caller to skip the rest of the target method.
public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("Callback " + name + " is not cancellable");
        }
        cancelled = true;
    }
}

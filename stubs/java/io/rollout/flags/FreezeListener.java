/*
 * Stand-in for the Rollout SDK's listener that gives a newly registered flag the freeze option.
 */
package io.rollout.flags;

import io.rollout.events.EventListener;

class FreezeListener implements EventListener<BaseVariant> {
    private final FlagFreezeDispatcher dispatcher;

    FreezeListener(FlagFreezeDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onEventReceived(BaseVariant flag) {
        flag.setFreeze(dispatcher.freeze);
    }
}

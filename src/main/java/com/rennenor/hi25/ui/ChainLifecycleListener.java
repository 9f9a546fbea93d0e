/*
 * Fans one lifecycle event out to several listeners. Setup events go in array order and teardown
 * events in reverse: with listeners [a, b], Start reaches a then b, and Stop reaches b then a.
 * Create, CreateView, HiddenChanged and DestroyView match no case and reach no listener.
 */
package com.rennenor.hi25.ui;

public class ChainLifecycleListener<V> implements LifecycleListener<V> {

    private final LifecycleListener<V>[]  chains;

    @SafeVarargs
    public ChainLifecycleListener(LifecycleListener<V>... chains) {
        this.chains = chains;
    }

    @Override
    public void onLifecycleEvent(V v, Event event) {
        switch (event) {
            // teardown events are delivered in reverse order
            case Pause:
            case Stop:
            case Destroy:
            case Detach:
                for (int i=chains.length - 1; i>=0; --i) {
                    chains[i].onLifecycleEvent(v, event);
                }
                break;
            case Attach:
            case Start:
            case Resume:
            case Restart:
                for (LifecycleListener<V> chain : chains) {
                    chain.onLifecycleEvent(v, event);
                }
                break;
        }
    }
}

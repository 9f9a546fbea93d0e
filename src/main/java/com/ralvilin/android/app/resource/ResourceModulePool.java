/*
 * Spreads resource transfers over a fixed set of modules, each owning its own resource connector
 * from the client facade. start and stop connect or disconnect every connector while holding the
 * pool's lock. get hands out modules in rotation, preferring one whose connector is connected.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.app.net.ClientFacade;
import com.ralvilin.commons.resource.pool.IResourceModule;
import com.ralvilin.commons.resource.pool.IResourceModuleFactory;
import com.ralvilin.net.client.IConnector;

public class ResourceModulePool implements IResourceModuleFactory<ResourceId>
{
    /**
     * Must hold at least one entry: get falls back to index 0 and isStarted reads the last index.
     */
    private final ResourceModule[] resourceModules;

    private volatile int seq;

    public ResourceModulePool(ClientFacade facade, int modulesCount, long screenType,
                              ResourceModule.CommandIdResolver commandIdResolver)
    {
        resourceModules = new ResourceModule[modulesCount];
        for (int i = 0; i < modulesCount; i++)
        {
            resourceModules[i] = new ResourceModule(facade.createResourceConnector(), screenType, commandIdResolver);
        }
    }

    public final void start()
    {
        synchronized (this)
        {
            // Walks from the last module to the first, so the module isStarted checks is the first
            // one asked to connect.
            for (int i = resourceModules.length; --i >= 0; )
            {
                resourceModules[i].getConnector().connect();
            }
        }
    }

    public final synchronized boolean isStarted()
    {
        return resourceModules[resourceModules.length - 1].getConnector().getState() != IConnector.State.Disconnected;
    }

    public final void stop()
    {
        synchronized (this)
        {
            for (int i = resourceModules.length; --i >= 0; )
            {
                resourceModules[i].getConnector().disconnect();
            }
        }
    }

    // Round-robin over the modules, picking the first ready one; falls back to the first module.
    @Override
    public final IResourceModule<ResourceId> get()
    {
        // The counter advances by one per call, whichever module ends up chosen. With three
        // modules and seq at 4, checks go to indexes 1, 2 and 0, and the first connected one is
        // returned.
        int s = seq;
        seq = s + 1;

        int checks = resourceModules.length;

        while (--checks >= 0)
        {
            ResourceModule xm = resourceModules[s++ % resourceModules.length];

            if (xm.isReady())
            {
                return xm;
            }
        }

        return resourceModules[0];
    }
}

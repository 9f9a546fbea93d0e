/*
 * Immutable triple of module, number in module and version, packed into one long by getCommandId.
 */
package com.ralvilin.app.model.request;

public class CommandId {

    private final int module;
    private final int numInModule;
    private final int version;
    
    public CommandId(int module, int numInModule, int version) {
        this.module = module;
        this.numInModule = numInModule;
        this.version = version;
    }
    
    public final int getModule() {
        return module;
    }
    
    public final long getCommandId() {
        // With module 1, numInModule 2 and version 3, this gives ((1<<16|2)<<16)|3 = 0x100020003.
        // The int cast keeps only the low 32 bits of module<<16|numInModule.
        return (((long)(int)((long)module << 16 | numInModule)) << 16) | version;
    }
    
}

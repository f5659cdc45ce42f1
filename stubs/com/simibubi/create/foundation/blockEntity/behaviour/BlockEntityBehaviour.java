// Stand-in for Create, which can't be had here: only what VendorFlow and the example host call.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity blockEntity) { this.blockEntity = blockEntity; }
}

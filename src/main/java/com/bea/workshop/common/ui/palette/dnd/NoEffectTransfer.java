package com.bea.workshop.common.ui.palette.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;

/**
 * A transfer type registered under its own name that carries no data of its own.
 */
public final class NoEffectTransfer extends ByteArrayTransfer {
    /**
     * Instance fields, so every new instance calls registerType again with the same name.
     */
    final String NO_EFFECT_TRANSFER_NAME = "com.bea.workshop.common.ui.palette.NoEffectTransfer";

    final int NO_EFFECT_TRANSFER_ID = registerType(NO_EFFECT_TRANSFER_NAME);

    @Override
    protected int[] getTypeIds() {
        return new int[] {
            NO_EFFECT_TRANSFER_ID
        };
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] {
            NO_EFFECT_TRANSFER_NAME
        };
    }
}

/*
 * Builds, but does not send, the Star command bytes that fire a cash drawer on the given
 * peripheral channel, using a fresh builder for each call.
 */
package com.lorrivo.manuelbustamante.starprint.portsearch;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

public class CashDrawerFunctions {

    /**
     * The command that opens the cash drawer on the channel.
     */
    public static byte[] createData(StarIoExt.Emulation emulation, ICommandBuilder.PeripheralChannel channel) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.appendPeripheral(channel);
        return builder.getCommands();
    }
}

/*
 * Builds the SSH keyboard-interactive user-authentication request message from a service, a user
 * name and response strings, serialising it once.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class KeyboardInteractiveRequest
{

    public KeyboardInteractiveRequest(final String service, final String username, final String[] responses)
    {
        this.service = service;
        this.username = username;
        this.responses = responses;
    }

    public final byte[] getPayload()
    {
        // The bytes are built on the first call and cached in packet, so changing the public
        // fields afterwards does not alter later results unless packet is reset to null.
        if(packet == null)
        {
            final PacketWriter writer;
            (writer = new PacketWriter()).writeByte(Packets.SSH_MSG_USERAUTH_REQUEST);
            writer.writeString(username);
            writer.writeString(service);
            writer.writeString("keyboard-interactive");
            writer.writeString("");
            writer.writeStrings(responses);
            packet = writer.toByteArray();
        }
        return packet;
    }

    public byte packet[];
    public String username;
    public String service;
    public String responses[];
}

package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class ShellRequest
{
    public byte[] payload;
    public int channel;
    public boolean withPty;

    /**
     * Constructs an instance of ShellRequest.
     * @param channel The channel number
     */
    public ShellRequest( int channel )
    {
        this.channel = channel;
        withPty = true;
    } //ShellRequest

    /**
     * Gets the payload.
     * @return The payload
     */
    public final byte[] getPayload()
    {
        if( payload == null )
        {
            PacketWriter writer = new PacketWriter();
            writer.writeByte( Packets.SSH_MSG_CHANNEL_REQUEST );
            writer.writeInt( channel );
            writer.writeString( "shell" );
            // The boolean written is withPty, which the constructor sets to true.
            writer.writeBoolean( withPty );
            payload = writer.toByteArray();
        } //if
        return payload;
    } //getPayload
}

/*
 * Parses an SSH keyboard-interactive SSH_MSG_USERAUTH_INFO_REQUEST message. It reads a type byte,
 * then name, instruction and language strings, a prompt count, and one prompt string plus an echo
 * flag per prompt. The raw bytes are also copied into packet. Any wrong type, out-of-range count
 * or trailing byte raises IOException, so a constructed object always holds exactly promptCount
 * prompts and echo flags.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

public final class UserAuthInfoRequest {
   private boolean[] echo;
   private byte[] packet;
   public int promptCount;
   public String name;
   public String instruction;
   private String language;
   public String[] prompts;

   public UserAuthInfoRequest(byte[] data, int offset, int length) throws IOException {
      this.packet = new byte[length];
      System.arraycopy(data, offset, this.packet, 0, length);
      ch.ethz.ssh2.packets.TypesReader reader;
      int messageType;
      // The reader starts at offset over the caller's array, not the copy, and the first byte must
      // be the message type.
      if ((messageType = (reader = new ch.ethz.ssh2.packets.TypesReader(data, offset, length)).readByte()) != Packets.SSH_MSG_USERAUTH_INFO_REQUEST) {
         throw new IOException(new StringBuffer("This is not a SSH_MSG_USERAUTH_INFO_REQUEST! (")
                 .append(messageType).append(")").toString());
      } else {
         this.name = reader.readString();
         this.instruction = reader.readString();
         this.language = reader.readString();
         // promptCount is a signed int, so the range test below also rejects negative values; e.g.
         // a 100-byte message allows at most 20 prompts.
         this.promptCount = reader.readUINT32();
         // every prompt takes at least a 4-byte string length and a 1-byte echo flag
         if (this.promptCount < 0 || this.promptCount > length / 5) {
            throw new IOException("Illegal prompt count in SSH_MSG_USERAUTH_INFO_REQUEST packet: " + this.promptCount);
         }
         this.prompts = new String[this.promptCount];
         this.echo = new boolean[this.promptCount];

         for(int i = 0; i < this.promptCount; ++i) {
            this.prompts[i] = reader.readString();
            // The echo flag tells whether the answer to prompt i may be shown as it is typed.
            this.echo[i] = reader.readBoolean();
         }

         // After the last echo flag, no bytes may remain; any extra data is rejected rather than
         // ignored.
         if (reader.remain() != 0) {
            throw new IOException("Padding in SSH_MSG_USERAUTH_INFO_REQUEST packet!");
         }
      }
   }

   public final boolean[] getEcho() {
      return this.echo;
   }

   public final String getInstruction() {
      return this.instruction;
   }

   private String getLanguage() {
      return this.language;
   }

   public final String getName() {
      return this.name;
   }

   public final int getPromptCount() {
      return this.promptCount;
   }

   public final String[] getPrompts() {
      return this.prompts;
   }
}

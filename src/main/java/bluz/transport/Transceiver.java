/*
 * Declares the callback that gets each received packet's key, args and payload.
 */
package bluz.transport;

public interface Transceiver {

    public interface PacketListener {

        public void onPacket(int key, int arg1, int arg2, byte[] payload);
    }

}

/*
 * Writes whole buffers to an IBluzIO and reads fixed-length blocks byte by byte.
 */
package bluz.transport;

import com.actions.ibluz.factory.IBluzIO;

public class BluzStream {
  private IBluzIO io = null;
  private boolean enabled = true;

  public BluzStream(IBluzIO io) {
    this.io = io;
  }

  private void handleError(Exception ex) {
    ex.printStackTrace();
    enabled = false;
  }

  public void readFully(byte[] data, int length) throws Exception {
    for (int i = 0; i < length; i++) {
      data[i] = (byte) io.read();
    }
  }

  /**
   * After the first failed write, enabled stays false and later writes are dropped.
   */
  public void write(byte[] data) {
    if (enabled) {
      try {
        io.flush();
        io.write(data);
        io.flush();
      } catch (Exception ex) {
        handleError(ex);
      }
    }
  }
}

/*
 * IOException subtype that carries only a message string and takes no cause.
 */
package app.protocol;

import java.io.IOException;

public class ProtocolIOException extends IOException {
	private static final long serialVersionUID = 5688274878755654335L;

  public ProtocolIOException(String msg) {
    super(msg);
  }
}

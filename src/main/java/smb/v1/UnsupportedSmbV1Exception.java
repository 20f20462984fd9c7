/*
 * Transport exception with a fixed message reporting that SMBv1 is unsupported.
 */
package smb.v1;

import com.hierynomus.protocol.transport.TransportException;

public final class UnsupportedSmbV1Exception extends TransportException {

    public UnsupportedSmbV1Exception() {
        super("SMBv1 is not supported by SMBJ");
    }
}

package smb.v1;

import errors.SmbException;

/**
 * Always carries the same fixed message; no cause or details are attached.
 */
public final class UnsupportedSmbV1Exception extends SmbException {

    public UnsupportedSmbV1Exception() {
        super("SMBv1 is not supported by SMBJ");
    }
}

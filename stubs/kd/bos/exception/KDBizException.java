package kd.bos.exception;

/** Stand-in for the host platform: a business error. */
public class KDBizException extends KDException {

    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}

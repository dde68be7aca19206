package unnamed;

public final class HttpErrors {
    private HttpErrors() {}

    /** The error for a link that answered with an HTTP status other than success. */
    public static ApiException forStatus(int status) {
        return new ApiException(status, (byte) 3);
    }
}

/* Part of the stand-in server (see StubServer): one area's endpoints. */
package stub.server;

public interface Handler {
    /** The answer to a request of this area, or null when the request is not this area's. */
    Response handle(Request req) throws Exception;
}

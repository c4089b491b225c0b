/* Part of the stand-in server (see StubServer): the endpoints of citizen reports. */
package stub.server;

public class DisclosureHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

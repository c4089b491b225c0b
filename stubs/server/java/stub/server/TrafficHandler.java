/* Part of the stand-in server (see StubServer): the endpoints of road traffic reports. */
package stub.server;

public class TrafficHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

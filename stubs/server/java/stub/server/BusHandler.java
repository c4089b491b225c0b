/* Part of the stand-in server (see StubServer): the endpoints of bus lines, stops, transfers, subway and polls. */
package stub.server;

public class BusHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

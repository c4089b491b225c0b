/* Part of the stand-in server (see StubServer): the endpoints of electricity. */
package stub.server;

public class ElectricityHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

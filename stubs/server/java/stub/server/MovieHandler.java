/* Part of the stand-in server (see StubServer): the endpoints of movie tickets. */
package stub.server;

public class MovieHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

/* Part of the stand-in server (see StubServer): the endpoints of coach tickets. */
package stub.server;

public class CoachHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

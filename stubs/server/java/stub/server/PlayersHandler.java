/* Part of the stand-in server (see StubServer): the endpoints of the video player's ad server and the radio. */
package stub.server;

public class PlayersHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

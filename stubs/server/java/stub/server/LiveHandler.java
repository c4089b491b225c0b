/* Part of the stand-in server (see StubServer): the endpoints of live TV and the weibo circle. */
package stub.server;

public class LiveHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

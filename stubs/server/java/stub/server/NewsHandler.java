/* Part of the stand-in server (see StubServer): the endpoints of news and water. */
package stub.server;

public class NewsHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

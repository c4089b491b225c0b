/* Part of the stand-in server (see StubServer): the endpoints of the start-up area: icon modules, home feed, channel list, loading image, app config, user info. */
package stub.server;

public class CoreHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

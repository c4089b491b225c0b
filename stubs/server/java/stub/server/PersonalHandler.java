/* Part of the stand-in server (see StubServer): the endpoints of log in, register, personal centre and settings. */
package stub.server;

public class PersonalHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

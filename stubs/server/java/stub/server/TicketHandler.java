/* Part of the stand-in server (see StubServer): the endpoints of the ticket package: flights, trains, boats, violations, utilities, metro, shop, TV and on-demand. */
package stub.server;

public class TicketHandler implements Handler {
    @Override
    public Response handle(Request req) {
        return null;
    }
}

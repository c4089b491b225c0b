// Stand-in for the UCenter client (tool.Client) that signs a user in to the shop by encrypting
// the user's data with the shop's key. Sign-in is not rebuilt: it yields no code, so the shop
// page opens signed out.
package tool;

public class Client {
    public String uc_authcode(String data, String operation, String key) {
        return "";
    }
}

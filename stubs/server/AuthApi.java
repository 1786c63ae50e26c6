/* Part of the server stand-in (see Server): SMS codes and device authorization. */
package server;

public class AuthApi {
    static void register(Server server) {
    }
}

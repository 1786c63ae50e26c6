/* Part of the server stand-in (see Server): news and service points (the service tab). */
package server;

public class ServiceApi {
    static void register(Server server) {
    }
}

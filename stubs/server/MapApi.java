/* Part of the server stand-in (see Server): fences, addresses and tracks (the map). */
package server;

public class MapApi {
    static void register(Server server) {
    }
}

/* Part of the server stand-in (see Server): alarm settings and alarms (the message centre). */
package server;

public class AlarmApi {
    static void register(Server server) {
    }
}

/* Part of the server stand-in (see Server): the member tab's calls. */
package server;

public class MemberApi {
    static void register(Server server) {
    }
}

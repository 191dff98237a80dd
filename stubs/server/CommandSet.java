/* Part of the stand-in for the app's server (see AppServer), which can't be had. */
package server;

/**
 * The commands of one part of the app. A part's class (named in AppServer.PARTS, with a public
 * no-argument constructor) adds its commands with server.command(cmdId, command).
 */
public interface CommandSet {
    void register(AppServer server);
}

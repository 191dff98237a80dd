/* Part of the stand-in for the app's server (see AppServer), which can't be had. */
package server;

import org.json.JSONObject;

/**
 * One command of the app's server, keyed by its cmdId: computes the answer's fields (resCode "0"
 * is added when the answer names none) or throws Call.Failure for an error code.
 */
public interface Command {
    JSONObject run(Call call) throws Exception;
}

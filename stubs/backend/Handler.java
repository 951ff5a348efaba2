// Part of the backend stand-in for the app's servers: one endpoint's code.

/** Returns a String (sent as is) or a Map/List (sent as JSON); null sends an empty body. */
@FunctionalInterface
public interface Handler {
    Object handle(Request r) throws Exception;
}

package app.network;

/** Receives a server reply (empty when the server could not be reached) and the request's tag. */
public interface ResponseListener {
	/**
	 * Check for an empty response first: it means the server was not reached, not that it had
	 * nothing to say.
	 */
	String onServerResponse(String response, String tag);
}

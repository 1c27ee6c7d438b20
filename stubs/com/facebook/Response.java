package com.facebook;

import com.facebook.model.GraphObject;

/** Stand-in for the Facebook SDK's Response: the answer of one Request. */
public class Response {
	final GraphObject graphObject;
	final Exception error;

	Response(GraphObject graphObject, Exception error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Facebook's returns a FacebookRequestError, not an Exception.
	 */
	public Exception getError() {
		return error;
	}
}

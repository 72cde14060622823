/*
 * Receives a NowisHttpClient answer that starts with the expected prefix, on the client's worker
 * thread.
 */
package com.oblevel.game.NowisAdController;

public interface NowisResponseHandler {
	void handle(String received);
}

/*
 * Stand-in for the phone's SMS API (JSR-120, javax.wireless.messaging), which no registry serves.
 * Only the members the game calls.
 */
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}

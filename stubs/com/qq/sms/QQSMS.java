/*
 * Stand-in for the SMS billing SDK, which no registry serves. The game only constructs it; this
 * stand-in bills nothing, so every payment stays unpaid.
 */
package com.qq.sms;

import javax.microedition.midlet.MIDlet;

public class QQSMS {
	public QQSMS(MIDlet midlet) {
	}
}

// Stand-in for the IM SDK (com.hyphenate): the options EMClient is initialised with; the app sets none.
package com.hyphenate.chat;

public class EMOptions {
}

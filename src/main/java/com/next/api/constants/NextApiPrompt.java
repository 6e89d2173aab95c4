package com.next.api.constants;

public class NextApiPrompt {
    /** The stub server's session-expired message, encoded with EncryptionHandler.encode. */
    public static final String errorPrompt = "WW91ciBzZXNzaW9uIGhhcyBleHBpcmVkLCBwbGVhc2UgbG9naW4gYWdhaW4=";
}

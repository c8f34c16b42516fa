/*
 * Checked exception for a failed host authentication, with optional message text;
 * AUTHENTICATION_FAILED_PREFIX offers a fixed lead-in for that text.
 */
package com.lorsaza.management.common.auth;

/**
 * Thrown when a host authentication failure occured
 *
 */
public class AuthenticationFailedException extends Exception
{
    private static final long serialVersionUID = -8803596872300373058L;
    public static final String AUTHENTICATION_FAILED_PREFIX = "Failed to authenticate client ";
    
    public AuthenticationFailedException()
    {
    }
    
    public AuthenticationFailedException(String param)
    {
        super(param);
    }
}

package fad.messaging.config;

import fad.token.Token;

/**
 * The settings of a messaging service that signs in with a token: the user, the token of the
 * user and the type of token the service asks for.
 */
public abstract class AbstractMessagingConfiguration
{
	public abstract Token getToken();

	public abstract void setToken(Token token);

	public abstract String getUser();

	public abstract void setUser(String user);

	public abstract String getTokenType();

	public abstract void setTokenType(String token_type);
}

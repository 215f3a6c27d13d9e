/*
 * Stores the login, the token identifier and the token expiry as strings in the "INEX" child of
 * the application memento, which memento() fetches on every call, creating it if needed. getToken
 * rebuilds a Token from the stored identifier and encoded expiry. setUser and setToken keep the
 * three entries consistent: clearing either one removes all three, and switching to another login
 * drops the old token. The token type is fixed and cannot be set.
 */
package inex.messaging;

import fad.app.impl.Application;
import fad.messaging.config.AbstractMessagingConfiguration;
import fad.swingXt.Memento;
import fad.token.Token;
import fad.util.Assert;

import fusion.lang.Strings;

import java.text.ParseException;
import java.util.Date;

import net.evvemex.ima.InexMessageHandlers;

public class Inex_messaging_configuration extends AbstractMessagingConfiguration {

  public Inex_message_handler create_token_message_handler() {
    return InexMessageHandlers.createLiveInversInexTokenMessageHandler();
  }

  public Memento memento () {
    return Application.getInstance().getMemento().getChild("INEX", true );
  }

  @Override
  public Token getToken() {
    if ( memento() != null ) {
      try {
        String token = memento().getString("token");
        if (Strings.isEmpty(token)) return null;
        // An expiry that fails to parse is reported through Assert.debug and yields null, the same
        // as having no stored token.
        Date expires = Token.decodeDate(memento().getString( "expires"));
        return new Token (token, expires);
      } catch (ParseException pe) {
        Assert.debug( pe);
        return null;
      }
    } else return null;
  }

  @Override
  public void setToken(Token token) {
    if ( memento() != null ) {
      // Clearing the token also removes the login, so getUser and is_user_valid report no user
      // afterwards.
      if (token == null) {
        memento().remove( "login");
        memento().remove( "token");
        memento().remove( "expires");
      } else {
        String tokenStr = token.getIdentifier();
        String expiresStr = Token.encodeDate(token.getExpirationDate());
        memento().putString( "token", tokenStr);
        memento().putString( "expires", expiresStr);
      }
    }
  }

  @Override
  public String getUser() {
    if ( memento() != null ) {
      String user = memento().getString( "login");
      if (Strings.isEmpty(user)) return null;
      return user;
    } else return null;
  }

  @Override
  public void setUser(String user) {
    if ( memento() != null ) {
      if (Strings.isEmpty(user)) {
        memento().remove( "login");
        memento().remove( "token");
        memento().remove( "expires");
      } else {
        String oldUser = memento().getString( "login");
        // Setting the same login again keeps the stored token; only a different login removes it.
        if (!user.equals(oldUser)) {
          memento().putString( "login", user);
          memento().remove( "token");
          memento().remove( "expires");
        }
      }
    }
  }

  public boolean is_user_valid() {
    return getUser() != null;
  }

  @Override
  public String getTokenType() {
    return "http://messaging.example/token/app";
  }

  @Override
  public void setTokenType(String tokenType) {
    throw new UnsupportedOperationException("token type must not be changed");
  }
}

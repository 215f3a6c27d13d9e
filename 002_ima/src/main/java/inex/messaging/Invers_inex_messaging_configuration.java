/*
 * Variant of the INEX messaging configuration that stores the licensed login as the user when
 * constructed.
 */
package inex.messaging;

import fad.app.impl.Application;
import fad.swingXt.Memento;

import ima.license.IMA_license;

import net.evvemex.ima.InexMessageHandlers;

public class Invers_inex_messaging_configuration extends Inex_messaging_configuration {

  public Invers_inex_messaging_configuration () {
    super();
    setUser( IMA_license.ima_license().login());
  }

  @Override
  public Inex_message_handler create_token_message_handler() {
    return InexMessageHandlers.createLiveInversInexTokenMessageHandler();
  }

  @Override
  public Memento memento () {
    return Application.getInstance().getMemento().getChild("INEX", true );
  }

  @Override
  public boolean is_user_valid() {
    // The user counts as valid only while the stored login equals the license login, and a null
    // from getUser yields false.
    return  IMA_license.ima_license().login().equals( getUser());
  }

  @Override
  public String getTokenType() {
    return "http://messaging.example/token/app";
  }
}

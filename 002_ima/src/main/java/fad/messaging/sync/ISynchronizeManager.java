package fad.messaging.sync;

import fad.messaging.IMA_message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

/**
 * The key exchange with the licence server: a key pair per login, generated on this machine, its
 * public key sent to the server with the login's password, its private key signing the messages of
 * the secure message handler.
 */
public interface ISynchronizeManager
{
	/** The id of this machine and user, sent with each message. */
	String deviceId = UUID.nameUUIDFromBytes((System.getProperty("user.name") + "@" + System.getProperty("user.home") + "@"
			+ System.getProperty("os.name")).getBytes(StandardCharsets.UTF_8)).toString();

	static ISynchronizeManager getInstance()
	{
		return Key_synchronize_manager.instance;
	}

	/**
	 * Generates and stores a new key pair for the login.
	 */
	void generateKeys(String login, String email) throws IOException, GeneralSecurityException;

	/**
	 * Sends the login's public key with its password to the server.
	 */
	void synchronizeKeys(String login, String password) throws IOException;

	/**
	 * Signs the message's body with the key stored for its username; a message of a username
	 * without keys stays unsigned.
	 */
	void sign(IMA_message message) throws IOException, GeneralSecurityException;

	/**
	 * Moves the keys stored for the old login to the new one.
	 */
	void rename_keys(String old_login, String new_login) throws IOException;
}

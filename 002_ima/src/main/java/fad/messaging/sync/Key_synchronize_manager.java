/*
 * Generates, stores, renames and uses one RSA key pair per login, kept as a properties file named
 * after the login. synchronizeKeys reads the stored pair and sends its public key through the
 * application's message handler. sign() uses the private key to sign a message's body before the
 * handler sends it. A login without a stored file has no keys, so its messages stay unsigned.
 */
package fad.messaging.sync;

import fad.app.impl.Application;
import fad.messaging.IMA_message;
import fad.messaging.IMA_msg_handler;
import fad.messaging.InvedaMessageConstants;
import fad.messaging.MessagingFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

/**
 * Keeps each login's RSA key pair and e-mail address in &lt;LocalAppData&gt;/keys/&lt;login&gt;.keys
 * and sends the key exchange through the bean "evvemexSecureMessageHandler".
 */
final class Key_synchronize_manager implements ISynchronizeManager, InvedaMessageConstants
{
	/**
	 * Eager single instance, the one that ISynchronizeManager.getInstance() returns.
	 */
	static final Key_synchronize_manager instance = new Key_synchronize_manager();

	private Key_synchronize_manager()
	{
	}

	@Override
	public void generateKeys(String login, String email) throws IOException, GeneralSecurityException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		Properties keys = new Properties();
		keys.setProperty("email", email);
		// getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private key,
		// which is why sign() rebuilds the private key through PKCS8EncodedKeySpec.
		keys.setProperty("public", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
		keys.setProperty("private", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		File file = key_file(login);
		file.getParentFile().mkdirs();
		// The stream truncates an existing file, so generating again replaces the login's earlier
		// pair.
		try (OutputStream out = Files.newOutputStream(file.toPath()))
		{
			keys.store(out, "keys of " + login);
		}
	}

	@Override
	public void synchronizeKeys(String login, String password) throws IOException
	{
		Properties keys = keys(login);
		if (keys == null)
			throw new FileNotFoundException("no keys for " + login + " in " + key_file(login).getParent());
		IMA_message message = MessagingFactory.createMessage("", "", SYNCHRONIZE_KEYS);
		// The username lets a secure handler's sign() find this login's just-stored private key
		// and sign the exchange.
		message.setUsername(login);
		message.add_body_element("password", password);
		message.add_body_element("email", keys.getProperty("email"));
		message.add_body_element("public_key", keys.getProperty("public"));
		((IMA_msg_handler) Application.getInstance().getBean("evvemexSecureMessageHandler")).message(message);
	}

	@Override
	public void sign(IMA_message message) throws IOException, GeneralSecurityException
	{
		// Without a username or a key file there is nothing to sign with, and the message goes out
		// unsigned.
		Properties keys = message.getUsername() == null ? null : keys(message.getUsername());
		if (keys == null)
			return;
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("private")))));
		// The signature covers the UTF-8 bytes of the serialized body, so the body must not change
		// after this line.
		signature.update(message.body_xml().getBytes(StandardCharsets.UTF_8));
		message.setSignature(Base64.getEncoder().encodeToString(signature.sign()));
	}

	@Override
	public void rename_keys(String old_login, String new_login) throws IOException
	{
		File old_file = key_file(old_login);
		// Without a file for the old login nothing moves, and an existing file of the new login is
		// overwritten.
		if (old_file.isFile())
			Files.move(old_file.toPath(), key_file(new_login).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return the login's keys, null where none are stored
	 */
	private static Properties keys(String login) throws IOException
	{
		File file = key_file(login);
		if (!file.isFile())
			return null;
		Properties keys = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath()))
		{
			keys.load(in);
		}
		return keys;
	}

	private static File key_file(String login)
	{
		// The login goes into the file name unchanged, e.g. "anna" gives keys/anna.keys.
		return new File(new File(Application.app_advisor().getUserData().getLocalAppData(), "keys"), login + ".keys");
	}
}

package utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

// Login do Fisco: a data e hora correntes (ddMMyyyyHHmmss) cifradas com a chave publica
// RSA (X.509) do ECF, em hexadecimal maiusculo.
public final class FiscoCrypto {

	public String encrypt(byte[] publicKeyX509) throws NoSuchAlgorithmException, NoSuchProviderException,
			NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyX509));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		String login = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher.doFinal(login.getBytes(StandardCharsets.US_ASCII)))
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}
}

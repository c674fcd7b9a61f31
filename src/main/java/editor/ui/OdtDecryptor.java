/*
 * Turns one encrypted ODF package entry back into plain bytes. decrypt hashes the password with
 * SHA-256 or SHA-1, chosen by the start-key-generation name, stretches that hash with
 * PBKDF2-HMAC-SHA1 using the Base64 salt and iteration count, decrypts with AES-CBC or
 * Blowfish-CFB chosen by the algorithm name, then passes the plaintext to inflate to undo raw
 * deflate compression. Every exception inside decrypt is caught and reported as a null return.
 */
package editor.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import codec.base64.Base64;

public final class OdtDecryptor {
  public static byte[]
  decrypt(byte[] encryptedBytes,
          String password,
          String algorithmName,
          String ivBase64,
          String saltBase64,
          int keySize,
          int iterationCount,
          String startKeyGeneration) {
    try {
      // Runs on each call; adding a provider that is already installed leaves the provider list
      // unchanged.
      Security.addProvider(
              new BouncyCastleProvider());

      byte[]       decryptedBytes;
      StringBuilder sb=new StringBuilder();

      sb.append("encryptedBytes");
      sb.append(": ");
      sb.append(encryptedBytes.length);
      System.out.println(
              sb
              .toString());

      // Both values arrive Base64-encoded from the manifest attributes.
      byte[] iv=Base64.decode(ivBase64);
      byte[] salt=Base64.decode(saltBase64);

      byte[] passwordHash=null;

      // Matched by lowercase substring; a name containing neither sha256 nor sha1 leaves
      // passwordHash null.
      if (startKeyGeneration.toLowerCase()
              .contains("sha256")) {
        // Encoded with the platform's default charset, so the hash depends on that encoding.
        byte[] bytes=password.getBytes();

        MessageDigest digest=MessageDigest.
                getInstance(
                        "SHA-256");

        // At most the first 1024 password bytes enter the hash.
        digest.update(
                bytes,
                0,
                Math.min(bytes.length,
                         1024));

        passwordHash=digest
                .digest();

      }else if (startKeyGeneration
              .toLowerCase()
              .contains("sha1")) {
        byte[] bytes=password.getBytes();

        MessageDigest digest=MessageDigest
                .getInstance(
                        "SHA-1");
        digest.update(
                bytes,
                0,
                Math.min(bytes.length,
                         1024));

        passwordHash=digest
                .digest();
      }

      // PBKDF2 with HMAC-SHA1 derives the key from the password hash rather than from the raw
      // password.
      PKCS5S2ParametersGenerator generator=
              new PKCS5S2ParametersGenerator(
                      new SHA1Digest());

      generator.init(passwordHash, salt, iterationCount);

      KeyParameter keyParameter=(KeyParameter)
              generator.generateDerivedParameters(
                      keySize
                      *8);

      Cipher cipher=null;

      // Matched by lowercase substring, with AES tested before Blowfish.
      if (algorithmName
              .toLowerCase()
              .contains("aes".toLowerCase()))
      {
        SecretKeySpec secretKeySpec=
                new SecretKeySpec(
                        keyParameter.getKey(),
                        "AES");

        cipher=Cipher
                .getInstance(
                 "AES/CBC/ISO10126Padding");

        cipher.init(
                Cipher.DECRYPT_MODE,
                secretKeySpec,
                new IvParameterSpec(
                        iv));

      }else if (algorithmName
              .toLowerCase()
              .contains("blowfish"
                      .toLowerCase()))
      {
        SecretKeySpec secretKeySpec=
                new SecretKeySpec(
                        keyParameter.getKey(),
                        "Blowfish");

        cipher=Cipher
                .getInstance(
               "Blowfish/CFB/NoPadding");

        cipher.init(
                Cipher.DECRYPT_MODE,
                secretKeySpec,
                new IvParameterSpec(
                        iv));
      }

      // A name matching neither cipher returns null before any decryption.
      if (cipher!=null) {
        decryptedBytes=cipher
                .doFinal(
                        encryptedBytes);

        StringBuilder sizeMessage=
                new StringBuilder();

        sizeMessage.append("decryptedBytes_size");
        sizeMessage.append(": ");
        sizeMessage.append(decryptedBytes.length);

        System.out.println(sizeMessage
                .toString());

      }else{
        System.err.println("algorithmName NULL");
        return null;
      }

      // The decrypted data is still deflate-compressed and must be inflated before it is usable.
      byte[] inflated=inflate(decryptedBytes);

      StringBuilder sb2=
              new StringBuilder();

      sb2.append("inflatedDecryptedBytes_size");
      sb2.append(": ");
      sb2.append(inflated.length);

      System.out.println(sb2
              .toString());

      return inflated;
    }catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Decompresses the whole array in 1 KB chunks through an InflaterOutputStream into memory;
   * exceptions propagate to decrypt, which catches them.
   */
  public static byte[]
  inflate(byte[] compressed) throws Exception {
    InputStream input=new
            ByteArrayInputStream(compressed);
    ByteArrayOutputStream   output=
            new ByteArrayOutputStream();
    byte[]                buffer=new byte[1024];

    // nowrap set to true expects raw deflate data with no zlib header or checksum.
    Inflater inflater=new Inflater(
            true);

    InflaterOutputStream inflaterStream=
            new InflaterOutputStream(output,
                                     inflater);

    for (int read=input
            .read(buffer);read != -1;)
    {
      inflaterStream.write(buffer, 0, read);
      read=input
              .read(buffer);
    }

    input.close();
    // Closing the stream flushes remaining output before the inflater is ended and the buffer is
    // read.
    inflaterStream.close();
    inflater.end();

    byte[] result=output
            .toByteArray();

    output.flush();
    output.close();

    return result;
  }
}

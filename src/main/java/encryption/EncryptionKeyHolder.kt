package encryption

import java.security.MessageDigest
import javax.crypto.spec.SecretKeySpec

/**
 * The AES-256 key for stored values: the SHA-256 digest of an instance's encryption key.
 */
class EncryptionKeyHolder(encryptionKey: String) {
    val key = SecretKeySpec(
        MessageDigest.getInstance("SHA-256").digest(encryptionKey.toByteArray()), "AES"
    )
}

package manifest;

/**
 * The encryption parameters that META-INF/manifest.xml gives for one encrypted entry. ODF 1.1
 * files have no start-key-generation element and no key size: the start key is then SHA-1 and
 * the key 16 bytes, ODF's defaults.
 */
public final class ManifestEntry {
    public String initialisationVector;
    public String algorithmName;
    public String startKeyGenerationName = "http://www.w3.org/2000/09/xmldsig#sha1";
    public String salt;
    public int keySize = 16;
    public int iterationCount;
}
